/*
 * Dialog button listener that sends the user to this app's system settings page through
 * PermissionUtils.
 */
package com.lanriza.union.token.permission;

import android.content.DialogInterface;

import com.lanriza.union.util.PermissionUtils;

final class SettingsPositiveListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings();
    }
}
