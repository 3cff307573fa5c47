/*
 * Confirm action of the token delete dialog. It removes the token at the owner's position through
 * TokenStore, refreshes the fragment's adapter and empty view, reloads the list from the store,
 * and broadcasts a refresh locally.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lanriza.union.token.store.TokenStore;

class TokenDeleteConfirmListener implements DialogInterface.OnClickListener {
    final TokenItemClickListener owner;

    TokenDeleteConfirmListener(TokenItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        // The adapter is refreshed from the same in-memory list that removeToken was given. That
        // list is then replaced by a fresh load from the store.
        TokenStore.removeToken(owner.fragment.tokens, owner.position);
        owner.fragment.adapter.setTokens(owner.fragment.tokens);
        // The empty view is shown only when no tokens remain. INVISIBLE rather than GONE keeps its
        // layout space otherwise.
        if (owner.fragment.tokens.size() == 0) {
            owner.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            owner.fragment.emptyView.setVisibility(View.INVISIBLE);
        }
        owner.fragment.tokens = TokenStore.loadTokens();
        // Local broadcast with action "uniontoken" and refreshInfo = "yes", delivered only to
        // in-app receivers registered for that action.
        Intent intent=new Intent("uniontoken");
        intent.putExtra("refreshInfo","yes");
        LocalBroadcastManager.getInstance(owner.fragment.getActivity()).sendBroadcast(intent);//发送本地广播
    }
}
