/*
 * Writes a newly derived work seed into a stored token and restarts the main screen. onClick asks
 * MainActivity's activationManager for the seed, built from the token id and the active code, and
 * sets it on localToken. It then saves through TokenStore with the list and index, finishes
 * MainActivity and starts it again with "active_success".
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.view.View;

import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.store.TokenStore;

import java.util.ArrayList;

/**
 * Confirms a seed import: the token gets the work seed made from the imported code, and the main
 * screen opens again to show the success.
 */
class TokenUpdateListener implements View.OnClickListener {
    final MainActivity activity;
    final String tokenId;
    final String activeCode;
    final Token localToken;
    final ArrayList<Token> localTokenList;
    final int index;

    TokenUpdateListener(MainActivity activity, String tokenId, String activeCode, Token localToken,
            ArrayList<Token> localTokenList, int index) {
        this.activity = activity;
        this.tokenId = tokenId;
        this.activeCode = activeCode;
        this.localToken = localToken;
        this.localTokenList = localTokenList;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        localToken.setSeed(activity.activationManager.generateWorkToken(tokenId, activeCode));
        // Saved after the seed is set, so the list passed to TokenStore already holds the new
        // seed.
        TokenStore.updateToken(localTokenList, index);
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("active_success", true);
        // Finished first: MainActivity is singleTask, so a live instance would only get onNewIntent.
        activity.finish();
        activity.startActivity(mainIntent);
    }
}
