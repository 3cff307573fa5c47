/*
 * Cancel button of the token rename dialog. It only dismisses that dialog, leaving the token and
 * the list unchanged.
 */
package com.lanriza.union.token.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

class TokenEditCancelListener implements View.OnClickListener {
    final TokenItemClickListener owner;
    final AlertDialog dialog;

    TokenEditCancelListener(TokenItemClickListener owner,
                            AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
