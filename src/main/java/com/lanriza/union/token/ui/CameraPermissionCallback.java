/*
 * Permission-request hook for ScanClickListener: when PermissionUtils reports its activity as
 * created, that activity is switched to full screen.
 */
package com.lanriza.union.token.ui;

import android.app.Activity;

import com.lanriza.union.util.PermissionUtils;
import com.lanriza.union.util.ScreenUtils;

class CameraPermissionCallback implements PermissionUtils.OnActivityCreateListener {
    final ScanClickListener owner;

    CameraPermissionCallback(ScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
