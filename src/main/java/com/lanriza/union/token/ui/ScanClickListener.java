/*
 * Confirm-button handler for a newly added token that decides how to activate it. On API 23 and
 * later it requests camera access through PermissionUtils. PermissionResultListener handles the
 * outcome and CameraPermissionCallback handles the request activity. On older versions it probes
 * the camera directly and opens either the scanner or manual activation.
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

class ScanClickListener implements DialogInterface.OnClickListener {
    final AddTokenClickListener addListener;
    final Token token;

    ScanClickListener(AddTokenClickListener addListener, Token token) {
        this.addListener = addListener;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runtime permission requests apply only from API 23 (M); below that the camera is probed
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils permissionUtils = PermissionUtils.of(new String[]{Manifest.permission_group.CAMERA});
            permissionUtils.setRationaleListener(new PermissionEmptyListener(this));
            permissionUtils.setCallback(new PermissionResultListener(this));
            permissionUtils.setCreateListener(new CameraPermissionCallback(this));
            permissionUtils.request();
        } else {
            // isCameraAvailable opens and releases the camera as a probe; false sends the user to
            // manual activation.
            if (TokenListFragment.isCameraAvailable()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("token", token);
                Intent intent = new Intent(addListener.fragment.getActivity(), CaptureActivity.class);
                intent.putExtras(bundle);
                addListener.fragment.startActivity(intent);
                // Only the scanner path finishes the host activity; manual activation leaves it on
                // the back stack.
                addListener.fragment.getActivity().finish();
            } else {
                //直接激活
                Intent intent = new Intent(addListener.fragment.getActivity(), ActiveTokenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("token", token);
                intent.putExtras(bundle);
                addListener.fragment.startActivity(intent);
            }
        }
    }
}
