/*
 * Built with an ActiveTokenActivity as its owner. Its only work is on the activity that
 * PermissionUtils hands to onActivityCreate for the request.
 */
package com.lanriza.union.token.Activity;

import android.app.Activity;

import com.lanriza.union.util.PermissionUtils;
import com.lanriza.union.util.ScreenUtils;

/**
 * Puts the permission request activity into full screen when it is created.
 */
class ActivePermissionCallback implements PermissionUtils.OnActivityCreateListener {
    final ActiveTokenActivity owner;

    ActivePermissionCallback(ActiveTokenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
