/*
 * Dialog button handler that turns the beta channel off. It stores the string "false", not a
 * boolean, under isBeta in the activity's preferences.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;

class BetaOffDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.UpdateHandler updateHandler;

    BetaOffDialogListener(MainActivity.UpdateHandler updateHandler)
    {
        this.updateHandler = updateHandler;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which)
    {
        updateHandler.mainActivity.preferences.putString("isBeta", "false");
    }
}
