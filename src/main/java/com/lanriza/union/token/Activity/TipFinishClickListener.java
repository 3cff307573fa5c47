/*
 * Click listener that finishes the activity owned by the TipPopupTask it was built with.
 */
package com.lanriza.union.token.Activity;

import android.view.View;

class TipFinishClickListener implements View.OnClickListener {
    final TipPopupTask owner;

    TipFinishClickListener(TipPopupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.finish();
    }
}
