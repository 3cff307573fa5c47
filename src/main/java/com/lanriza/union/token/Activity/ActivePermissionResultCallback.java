/*
 * Turns the activation screen's camera permission result into a message, so the scanner is opened
 * through the activity's handler.
 */
package com.lanriza.union.token.Activity;

import com.lanriza.union.util.PermissionUtils;

import java.util.List;

/**
 * Camera permission result on the activation screen: granted opens the scanner, denied does
 * nothing.
 */
class ActivePermissionResultCallback implements PermissionUtils.PermissionCallback {
    final ActiveTokenActivity activity;

    ActivePermissionResultCallback(ActiveTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        // Message 0 makes ScanHandler open the capture screen.
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
    }
}
