/*
 * Shows a non-cancelable alert over the current top activity that explains the camera permission.
 * OK sends the user to app settings through SettingsPositiveListener, and Cancel does nothing.
 */
package com.lanriza.union.token.permission;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.lanriza.union.token.R;
import com.lanriza.union.util.TopActivityUtils;

public class PermissionDialog {
    public static void show() {
        Activity activity = TopActivityUtils.getTopActivity();
        // With no top activity there is no window to attach the dialog to, so nothing is shown.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.camera_permission)
                .setPositiveButton(android.R.string.ok, new SettingsPositiveListener())
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener())
                .setCancelable(false)
                .create()
                .show();
    }

}
