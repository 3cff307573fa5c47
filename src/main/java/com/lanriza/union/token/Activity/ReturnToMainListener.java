/*
 * Click listener that leaves the activation screen for a new MainActivity.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.view.View;

class ReturnToMainListener implements View.OnClickListener {
    final ActiveTokenActivity activity;

    ReturnToMainListener(ActiveTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing keeps the activation screen off the back stack behind MainActivity.
        activity.finish();
    }
}
