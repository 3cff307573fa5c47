/*
 * Click handler that starts MainActivity from TokenActivity's application context and then
 * finishes TokenActivity, so pressing back does not return to it.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.view.View;

class OpenMainClickListener implements View.OnClickListener {
    final TokenActivity activity;
	OpenMainClickListener(TokenActivity activity) {
      this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.appContext, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
