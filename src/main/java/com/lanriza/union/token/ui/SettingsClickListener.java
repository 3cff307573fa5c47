/*
 * Dialog button listener, wired by ScanPermissionResultListener to the system-settings button. It
 * opens this app's settings page through PermissionUtils so the camera permission can be granted
 * there.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;

import com.lanriza.union.util.PermissionUtils;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final ScanPermissionResultListener owner;

    SettingsClickListener(ScanPermissionResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings();
    }
}
