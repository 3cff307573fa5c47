/*
 * Dialog button listener that opts the user into beta updates and then runs MainActivity's update
 * check.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;

class BetaConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    BetaConfirmListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        // TokenActivity reads this flag to start its own background version check.
        mainActivity.preferences.putString("isBeta", "true");
        mainActivity.checkForUpdate();
    }
}
