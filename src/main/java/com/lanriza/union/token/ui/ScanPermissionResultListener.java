/*
 * Handles the result of the camera permission request started by an ItemScanClickListener. On
 * grant, it posts empty message 0 to the owning fragment's handler. On denial, it either offers
 * settings or manual input in a dialog, or opens ActiveTokenActivity for the owner's token.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.util.PermissionUtils;

import java.util.List;

class ScanPermissionResultListener implements PermissionUtils.PermissionCallback {
    final ItemScanClickListener owner;

    ScanPermissionResultListener(ItemScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        owner.fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // Permanent denial is checked first. If any permission was denied forever, the user gets a
        // two-choice dialog: system settings sends which = 1 to SettingsClickListener, and manual
        // input sends which = 0 to ItemActivateTokenClickListener. The iknow string is used as the
        // title and camera_permission as the message.
        if (!permissionsDeniedForever.isEmpty()) {
            Resources resources = owner.fragment.getResources();
            DialogFactory.createThreeButtonDialog(
                    owner.fragment.getActivity(),
                    resources.getString(R.string.iknow),
                    resources.getString(R.string.camera_permission),
                    resources.getString(R.string.system_settings),
                    resources.getString(R.string.manual_input),
                    new SettingsClickListener(this),
                    new ItemActivateTokenClickListener(this));
        } else if (!permissionsDenied.isEmpty()) {
            // An ordinary denial goes straight to ActiveTokenActivity with the owner's token as
            // the Serializable extra "token". If both lists are empty, nothing happens.
            Intent intent = new Intent(owner.fragment.getActivity(), ActiveTokenActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("token", owner.token);
            intent.putExtras(bundle);
            owner.fragment.startActivity(intent);
        }
    }
}
