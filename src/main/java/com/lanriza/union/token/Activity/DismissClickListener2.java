package com.lanriza.union.token.Activity;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final TipPopupTask owner;

    DismissClickListener2(TipPopupTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.finish();
    }
}
