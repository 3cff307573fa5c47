/*
 * Handles the confirm button of a beta-update dialog with no network check and no exception guard.
 * It sets isBeta and starts the APK download.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;

class BetaEnableListener implements DialogInterface.OnClickListener {
    final MainActivity.UpdateHandler updateHandler;
    final String     urlPath;
    final String     versionName;

    BetaEnableListener(MainActivity.UpdateHandler updateHandler, String apkPath, String apkVersionName)
    {
        this.updateHandler = updateHandler;
        urlPath = apkPath;
        versionName = apkVersionName;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        updateHandler.mainActivity.preferences.putString("isBeta", "true");
        // The flag is written before the download starts. The download URL is serverUrl() with the
        // relative APK path appended.
        updateHandler.mainActivity.downloadApk(VersionCheckTask.serverUrl() + urlPath, versionName);
    }
}
