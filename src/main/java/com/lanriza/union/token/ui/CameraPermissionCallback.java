package com.lanriza.union.token.ui;

import android.app.Activity;

import com.lanriza.union.util.PermissionUtils;
import com.lanriza.union.util.ScreenUtils;

/**
 * Puts the permission request activity into full screen when it is created.
 */
class CameraPermissionCallback implements PermissionUtils.OnActivityCreateListener {
    final ScanClickListener snIn;

    CameraPermissionCallback(ScanClickListener ofThis) {
        snIn = ofThis;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
