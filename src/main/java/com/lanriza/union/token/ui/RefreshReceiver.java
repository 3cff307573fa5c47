/*
 * Receiver HomeFragment registers for "uniontoken"; when refreshInfo is "yes" it posts a
 * ListRefresher.
 */
package com.lanriza.union.token.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class RefreshReceiver extends BroadcastReceiver {
    final HomeFragment home;

    RefreshReceiver(HomeFragment home) {
        super();
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        String info = i.getStringExtra("refreshInfo");
        if ("yes".equals(info)) {
            // The new Handler binds to the receiving thread's looper, so the reload runs later on
            // that thread.
            new Handler().post(new ListRefresher(this));
        }
    }
}
