/*
 * Starts activation of a token from the list screen's dialog. From Android M on, it asks for
 * camera access through PermissionUtils and leaves the next step to ScanPermissionResultListener.
 * Below M, where permissions come with installation, it only checks that a camera exists. With a
 * camera the QR scanner opens and the host activity finishes, since CaptureActivity moves on to
 * ActiveTokenActivity itself. Without a camera the code is typed in ActiveTokenActivity and the
 * host stays open.
 */
package com.lanriza.union.token.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.zxing.activity.CaptureActivity;
import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.util.PermissionUtils;

class ItemScanClickListener implements DialogInterface.OnClickListener {
    final TokenListFragment fragment;
    final Token token;

    ItemScanClickListener(TokenListFragment fragment, Token token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils permissionUtils = PermissionUtils.of(new String[]{Manifest.permission_group.CAMERA});
            permissionUtils.setRationaleListener(new ScanPermissionListener(this));
            permissionUtils.setCallback(new ScanPermissionResultListener(this));
            permissionUtils.setCreateListener(new ItemCameraPermissionCallback(this));
            // Runs only after all three listeners are set, so each of them is in place when the
            // request proceeds.
            permissionUtils.request();
        } else {
            if (TokenListFragment.isCameraAvailable()) {
                Bundle data = new Bundle();
                data.putSerializable("token", token);
                Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
                intent.putExtras(data);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            } else {
                Intent intent = new Intent(fragment.getActivity(), ActiveTokenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("token", token);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
    }
}
