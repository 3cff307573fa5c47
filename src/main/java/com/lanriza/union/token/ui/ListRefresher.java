/*
 * Runnable posted by RefreshReceiver that reloads tokens from TokenStore and gives HomeFragment's
 * list a new TokenListAdapter, repeating the work of onResume.
 */
package com.lanriza.union.token.ui;

import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.adapter.TokenListAdapter;
import com.lanriza.union.token.store.TokenStore;

import java.util.ArrayList;

class ListRefresher implements Runnable {
    final RefreshReceiver owner;

    ListRefresher(RefreshReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads the fragment's activity, so the fragment must still be attached when this runs.
        TokenStore.init(owner.home.getActivity().getApplicationContext());
        ArrayList<Token> tk = TokenStore.loadTokens();

        TokenListAdapter adapter = new TokenListAdapter(tk);
        owner.home.listView.setDividerHeight(0);
        owner.home.listView.setAdapter(adapter);
    }
}
