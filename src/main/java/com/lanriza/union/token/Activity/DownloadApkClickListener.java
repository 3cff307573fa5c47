/*
 * Dialog button handler that opens the release APK address in whatever app handles an ACTION_VIEW
 * intent for it. The address is the base from VersionCheckTask.serverUrl() with a fixed file name
 * appended, so the download itself is left to the chosen viewer.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadApkClickListener implements DialogInterface.OnClickListener {
    final TokenActivity.TokenUpdateHandler handler;
    final TokenActivity activity;
	DownloadApkClickListener(TokenActivity.TokenUpdateHandler handler, TokenActivity activity) {
      this.handler = handler;
      this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // The base returned by serverUrl() must end with a separator, because the file name is
      // appended directly with no slash added.
      Uri uri = Uri.parse(VersionCheckTask.serverUrl() + "UnionToken-release.apk");
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(uri);
      activity.startActivity(intent);
    }
}
