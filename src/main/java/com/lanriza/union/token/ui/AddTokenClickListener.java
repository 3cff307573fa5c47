/*
 * Handles the add-token button. It creates a token with a unique default name, saves it and
 * refreshes the list. It then shows a confirm dialog whose button hands off to ScanClickListener
 * for scanning or activation. A local "uniontoken" broadcast lets HomeFragment reload its own
 * list.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.token.store.TokenStore;

class AddTokenClickListener implements View.OnClickListener {
    final TokenListFragment fragment;

    AddTokenClickListener(TokenListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // At most 10 tokens are allowed; a tap at 10 or more only shows an info dialog.
        if (fragment.tokens.size() >= 10) {
            DialogFactory.createInfoDialog(fragment.getContext(), fragment.getResources().getString(R.string.token_list_full), null);
            return;
        }
        String default_token_name = fragment.getResources().getString(R.string.unnamed);
        // Picks the first free numeric suffix: if the default name plus 1 and plus 2 are stored,
        // the loop stops at i = 3.
        int i = 1;
        while (TokenStore.containsToken(default_token_name + i)) {
            i++;
        }

        //生成新token
        String serial = fragment.tokenGenerator.getSerial();
        String issuer = default_token_name + i;
        Token token = new Token(serial, "", "", "", issuer, "");
        fragment.selectedToken = token;
        TokenStore.saveToken(token);

        fragment.tokens.add(token);
        // The list is reloaded from TokenStore right after the append, so what is shown comes from
        // storage rather than from the in-memory add.
        fragment.tokens = TokenStore.loadTokens();
        fragment.adapter.setTokens(fragment.tokens);
        if (0 == fragment.tokens.size())
            fragment.emptyView.setVisibility(TextView.VISIBLE);
        else
            fragment.emptyView.setVisibility(TextView.INVISIBLE);

        fragment.showConfirmDialog(token, true, new ScanClickListener(this, token));
        // RefreshReceiver reloads only when refreshInfo equals "yes", so this extra is required.
        Intent myIntent = new Intent("uniontoken");
        myIntent.putExtra("refreshInfo", "yes");
        LocalBroadcastManager myBroadcastManager = LocalBroadcastManager.getInstance(fragment.getActivity());
        myBroadcastManager.sendBroadcast(myIntent);
    }
}
