/*
 * Click handler that moves from HelperActivity to MainActivity, passing on the extras
 * HelperActivity was started with. It then finishes HelperActivity so that Back does not return to
 * it.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MainNavigateListener implements View.OnClickListener {
    final HelperActivity activity;

    MainNavigateListener(HelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainActivity.class);
        Bundle bundle = activity.getIntent().getExtras();
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
