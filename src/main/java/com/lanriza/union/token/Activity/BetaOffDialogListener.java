package com.lanriza.union.token.Activity;

import android.content.DialogInterface;

class BetaOffDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.UpdateHandler outer;

    BetaOffDialogListener(MainActivity.UpdateHandler updateHandler)
    {
        outer = updateHandler;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which)
    {
        // Stored as the string "false", not a boolean, to match how "isBeta" is written.
        outer.mainActivity.preferences.putString("isBeta", "false");
    }
}
