/*
 * Create listener for the list screen's camera permission request. It makes the activity that
 * PermissionUtils creates full screen, like ActivePermissionCallback does on the activation
 * screen.
 */
package com.lanriza.union.token.ui;

import android.app.Activity;

import com.lanriza.union.util.PermissionUtils;
import com.lanriza.union.util.ScreenUtils;

class ItemCameraPermissionCallback implements PermissionUtils.OnActivityCreateListener {
    final ItemScanClickListener owner;

    ItemCameraPermissionCallback(ItemScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        ScreenUtils.setFullScreen(activity);
    }
}
