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
    final TokenItemClickListener outer;
    final AlertDialog dialog;
    final EditText input;

    TokenEditConfirmListener(TokenItemClickListener outer,
                             AlertDialog dialog, EditText input) {
        this.outer = outer;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String value = input.getText().toString();
        if(0 == value.trim().length()){
            Resources res = outer.fragment.getResources();
            String message = res.getString(R.string.user_token_not_null);
            Toast.makeText(outer.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (value.isEmpty()) {
            return;
        }
        if(value.trim().length() > 0){
            value = value.trim();
            value = value.replaceAll(" ", "");
            value = value.replaceAll("\n", "");
        }
        if(TokenStore.containsToken(value)){
            Resources resources = outer.fragment.getResources();
            String msg = resources.getString(R.string.user_token_already_exists);
            Toast.makeText(outer.fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        outer.token.setIssuer(value);
        outer.fragment.tokens.set(outer.position, outer.token);
        TokenStore.updateToken(outer.fragment.tokens, outer.position);
        outer.fragment.adapter.setTokens(outer.fragment.tokens);
        Intent intent=new Intent("uniontoken");
        intent.putExtra("refreshInfo","yes");
        LocalBroadcastManager.getInstance(outer.fragment.getActivity()).sendBroadcast(intent);//发送本地广播
    }
}
