/*
 * Dialog button handler that opens ActiveTokenActivity for the token held by the owning
 * ScanClickListener, reaching the fragment through the PermissionResultListener, ScanClickListener
 * and AddTokenClickListener chain.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanriza.union.token.Activity.ActiveTokenActivity;

class ActivateTokenClickListener implements DialogInterface.OnClickListener {
    final PermissionResultListener owner;

    ActivateTokenClickListener(PermissionResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.listener.addListener.fragment.getActivity(), ActiveTokenActivity.class);
        Bundle bundle = new Bundle();
        // The token travels as a Serializable extra under the key "token", the same key every
        // other launch in this package uses.
        bundle.putSerializable("token", owner.listener.token);
        intent.putExtras(bundle);
        owner.listener.addListener.fragment.startActivity(intent);
    }
}
