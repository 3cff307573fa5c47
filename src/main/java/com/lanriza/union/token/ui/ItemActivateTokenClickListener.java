/*
 * Dialog button listener that opens manual token activation. It reaches the fragment and the token
 * through owner.owner and starts ActiveTokenActivity from the fragment, with the token stored
 * under "token". The hosting activity stays open.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanriza.union.token.Activity.ActiveTokenActivity;

class ItemActivateTokenClickListener implements DialogInterface.OnClickListener {
    final ScanPermissionResultListener owner;

    ItemActivateTokenClickListener(ScanPermissionResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.owner.fragment.getActivity(), ActiveTokenActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("token", owner.owner.token);
        intent.putExtras(bundle);
        owner.owner.fragment.startActivity(intent);
    }
}
