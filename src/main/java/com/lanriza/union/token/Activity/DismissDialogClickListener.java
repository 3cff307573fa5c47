/*
 * Closes the dialog that the owning TokenActivity currently holds, when one has been assigned, in
 * response to a view click.
 */
package com.lanriza.union.token.Activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final TokenActivity activity;
    DismissDialogClickListener(TokenActivity activity) {
      this.activity = activity;
    }
    @Override
    public void onClick(View v) {
      // The null check lets the click do nothing when no dialog has been assigned yet.
      if (activity.dialog != null) {
        activity.dialog.dismiss();
      }
    }
}
