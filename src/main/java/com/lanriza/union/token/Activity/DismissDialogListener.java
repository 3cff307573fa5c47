/*
 * Click listener that dismisses the AlertDialog given at construction. It is built for each
 * dialog, together with the MainActivity that dialog belongs to.
 */
package com.lanriza.union.token.Activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    DismissDialogListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
