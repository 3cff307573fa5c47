package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanriza.union.token.Activity.ActiveTokenActivity;

/**
 * Second choice after a permanent camera denial: activate the token without scanning. The host
 * activity stays open.
 */
class ActivateTokenClickListener implements DialogInterface.OnClickListener {
    final PermissionResultListener snIn;

    ActivateTokenClickListener(PermissionResultListener ofThis) {
        snIn = ofThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(snIn.listener.fragment.fragment.getActivity(), ActiveTokenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("token", snIn.listener.token);
        intent.putExtras(bundle);
        snIn.listener.fragment.fragment.startActivity(intent);
    }
}
