/*
 * Dialog button handler used after a permanent camera denial; it opens the app's system settings
 * through PermissionUtils.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;

import com.lanriza.union.util.PermissionUtils;

class PermissionDenyListener implements DialogInterface.OnClickListener {
    final PermissionResultListener owner;

    PermissionDenyListener(PermissionResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.openAppSettings();
    }
}
