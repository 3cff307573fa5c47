/*
 * Dialog button handler with the same effect as BetaOffDialogListener. It writes the string
 * "false" to the isBeta preference.
 */
package com.lanriza.union.token.Activity;

import android.content.DialogInterface;

class BetaOffListener implements DialogInterface.OnClickListener {
    final MainActivity.UpdateHandler updateHandler;

    BetaOffListener(MainActivity.UpdateHandler updateHandler)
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
