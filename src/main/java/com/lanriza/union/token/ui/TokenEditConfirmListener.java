/*
 * Confirm button of the token rename dialog. It validates the typed name, stores it as the token's
 * issuer, saves the list through TokenStore, refreshes the adapter and sends a local refresh
 * broadcast.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanriza.union.token.R;
import com.lanriza.union.token.store.TokenStore;

class TokenEditConfirmListener implements View.OnClickListener {
    final TokenItemClickListener owner;
    final AlertDialog dialog;
    final EditText input;

    TokenEditConfirmListener(TokenItemClickListener owner,
                             AlertDialog dialog, EditText input) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before validation. An empty or duplicate name therefore shows a toast,
        // and the user must reopen the rename dialog to try again.
        dialog.dismiss();
        String value = input.getText().toString();
        // Whitespace-only input counts as empty; for example, three spaces trim to length 0 and
        // are rejected with user_token_not_null.
        if(0 == value.trim().length()){
            Resources res = owner.fragment.getResources();
            String message = res.getString(R.string.user_token_not_null);
            Toast.makeText(owner.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (value.isEmpty()) {
            return;
        }
        // Every space and newline is removed, not only those at the ends; for example, " my token"
        // followed by a newline becomes "mytoken". Inner tabs stay.
        if(value.trim().length() > 0){
            value = value.trim();
            value = value.replaceAll(" ", "");
            value = value.replaceAll("\n", "");
        }
        // The cleaned value is checked against the store. A match is refused with a toast, and
        // nothing is saved or broadcast.
        if(TokenStore.containsToken(value)){
            Resources resources = owner.fragment.getResources();
            String msg = resources.getString(R.string.user_token_already_exists);
            Toast.makeText(owner.fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is updated in place and set back at the same position before updateToken
        // persists the list.
        owner.token.setIssuer(value);
        owner.fragment.tokens.set(owner.position, owner.token);
        TokenStore.updateToken(owner.fragment.tokens, owner.position);
        owner.fragment.adapter.setTokens(owner.fragment.tokens);
        // Same "uniontoken" local broadcast as on delete, so in-app receivers refresh after a
        // rename.
        Intent intent=new Intent("uniontoken");
        intent.putExtra("refreshInfo","yes");
        LocalBroadcastManager.getInstance(owner.fragment.getActivity()).sendBroadcast(intent);//发送本地广播
    }
}
