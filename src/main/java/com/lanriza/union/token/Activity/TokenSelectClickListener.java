/*
 * Dialog click handler that makes one token the current selection in TokenActivity. It copies that
 * token's formatted title, issuer and seed into the activity, takes the challenge code from the
 * input field as it is at click time, sets refreshPending and closes the dialog.
 */
package com.lanriza.union.token.Activity;

import android.view.View;
import android.widget.EditText;

import com.lanriza.union.util.StringUtils;

class TokenSelectClickListener implements View.OnClickListener {
    final TokenActivity activity;
	final int index;
	final EditText input;
	TokenSelectClickListener(TokenActivity activity, int index, EditText input) {
      this.activity = activity;
      this.index = index;
      this.input = input;
    }
    @Override
    public void onClick( View v) {
      // tokenIndex is assigned first because the lines below read the token through it, and the
      // index must lie within tokens.
      activity.tokenIndex = index;
      activity.accountView.setText(StringUtils.formatCardNumber(activity.tokens.get(activity.tokenIndex).getTitle()));
      activity.nameView.setText(activity.tokens.get(activity.tokenIndex).getIssuer());
      activity.secretKey = activity.tokens.get(activity.tokenIndex).getSeed();
      // The text is read when the button is clicked, not when the listener is created.
      activity.challengeCode = input.getText().toString();
      activity.refreshPending = true;
      if (activity.dialog != null) activity.dialog.dismiss();
    }
}
