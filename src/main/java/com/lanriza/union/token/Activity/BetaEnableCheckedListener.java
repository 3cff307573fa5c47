/*
 * Handles the confirm button of a beta-update dialog. If a network is present, it turns the beta
 * channel on and starts downloading the beta APK through the activity reached from the update
 * handler.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanriza.union.token.R;

import app.util.NetworkChecker;

class BetaEnableCheckedListener implements DialogInterface.OnClickListener {
    final MainActivity.UpdateHandler updateHandler;
    final String     urlPath;
    final String     versionName;

    BetaEnableCheckedListener(MainActivity.UpdateHandler updateHandler, String apkPath, String apkVersionName)
    {
        this.updateHandler = updateHandler;
        urlPath = apkPath;
        versionName = apkVersionName;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {

        // A network type of 0 is treated as no connection. The user gets a toast and neither the
        // flag nor the download is touched. Any exception from the preference write or the
        // download call is only printed.
        if (NetworkChecker.getNetworkType(updateHandler.mainActivity.context) ==  0) {
            android.widget.Toast.makeText(updateHandler.mainActivity.context, updateHandler.mainActivity.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            updateHandler.mainActivity.preferences.putString("isBeta", "true");
            updateHandler.mainActivity.downloadApk(VersionCheckTask.serverUrl() + urlPath, versionName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
