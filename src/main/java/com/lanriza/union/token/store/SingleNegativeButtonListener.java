/*
 * Click handler that DialogFactory.createSpannableTwoButtonDialog puts on negative_button. It
 * closes the dialog and then calls the optional listener with which = 1.
 */
package com.lanriza.union.token.store;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class SingleNegativeButtonListener implements View.OnClickListener {
    final DialogInterface.OnClickListener listener;
    final AlertDialog dialog;

    SingleNegativeButtonListener(AlertDialog dialog, DialogInterface.OnClickListener listener){
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Closing precedes the callback, so the callback sees a dismissed dialog. With a null
        // listener, the click only closes it.
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, 1);
        }
    }
}
