/*
 * Watches ActiveTokenActivity's code input and, after every edit, passes the field and its full
 * new text to the activity's updateInput. The other two callbacks do nothing.
 */
package com.lanriza.union.token.Activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the activation code after each change.
 */
class TokenCodeWatcher implements TextWatcher {
    final ActiveTokenActivity activity;

    TokenCodeWatcher(ActiveTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateInput(activity.codeInput, s.toString());
    }
}
