/*
 * Receives the camera permission result for ScanClickListener. A grant sends message 0 to
 * TokenListFragment's handler, which opens the scanner for the selected token. A permanent denial
 * shows a three-button dialog offering settings or activation without the camera. An ordinary
 * denial goes straight to ActiveTokenActivity.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.util.PermissionUtils;

import java.util.List;

class PermissionResultListener implements PermissionUtils.PermissionCallback {
    final ScanClickListener listener;

    PermissionResultListener(ScanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        // Message 0 is the only one ScanHandler acts on; it reads fragment.selectedToken, which
        // AddTokenClickListener set when the token was added.
        listener.addListener.fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // Permanent denials are checked first, so when both lists are non-empty the dialog wins
        // over direct activation.
        if (!permissionsDeniedForever.isEmpty()) {
            DialogFactory.createThreeButtonDialog(listener.addListener.fragment.getActivity(), listener.addListener.fragment.getResources().getString(R.string.permission_title),
                    listener.addListener.fragment.getResources().getString(R.string.camera_access), listener.addListener.fragment.getResources().getString(R.string.permission_desc),
                    listener.addListener.fragment.getResources().getString(R.string.using_weak_token), new PermissionDenyListener(this), new ActivateTokenClickListener(this));
        } else if (!permissionsDenied.isEmpty()) {
            Intent intent = new Intent(listener.addListener.fragment.getActivity(), ActiveTokenActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("token", listener.token);
            intent.putExtras(bundle);
            listener.addListener.fragment.startActivity(intent);
        }
    }
}
