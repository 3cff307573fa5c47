package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.zxing.activity.CaptureActivity;
import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.util.PermissionUtils;

class ScanClickListener2 implements DialogInterface.OnClickListener {
    final TokenListFragment fragment;
    final Token token;

    ScanClickListener2(TokenListFragment fragment, Token token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionUtils permissionUtils = PermissionUtils.of(new String[]{"android.permission-group.CAMERA"});
            permissionUtils.setRationaleListener(new ScanPermissionListener(this));
            permissionUtils.setCallback(new ScanPermissionResultListener(this));
            permissionUtils.setCreateListener(new CameraPermissionCallback2(this));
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
