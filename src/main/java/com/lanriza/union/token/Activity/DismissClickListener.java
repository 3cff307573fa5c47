/*
 * Wraps a click listener so that each click first dismisses the given dialog and then forwards the
 * same view to the wrapped listener.
 */
package com.lanriza.union.token.Activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissClickListener
        implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;
    final View.OnClickListener listener;

    DismissClickListener(MainActivity mainActivity, AlertDialog alertDialog, View.OnClickListener onClickListener) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
        this.listener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes first, so the wrapped listener runs with the dialog already closed.
        this.dialog.dismiss();
        this.listener.onClick(view);
    }
}
