package com.lanriza.union.token.ui;

import android.app.Activity;

import com.lanriza.union.util.PermissionUtils;
import com.lanriza.union.util.ScreenUtils;

class CameraPermissionCallback2 implements PermissionUtils.OnActivityCreateListener {
    final ScanClickListener2 owner;

    CameraPermissionCallback2(ScanClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
