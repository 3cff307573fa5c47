/*
 * Click listener that asks its TokenActivity to show the token popup.
 */
package com.lanriza.union.token.Activity;

import android.view.View;

class TokenActivityClickListener implements View.OnClickListener
{
    final TokenActivity tokenActivity;

    TokenActivityClickListener(TokenActivity tokenActivity)
    {
        this.tokenActivity = tokenActivity;
    }

    @Override
    public void onClick(View v)
    {
        tokenActivity.showTokenPopup();
    }
}
