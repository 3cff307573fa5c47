/*
 * Base TextWatcher that keeps the EditText it watches and forwards only afterTextChanged to
 * onAfterTextChanged. The before and on callbacks are empty, so subclasses need not implement
 * them.
 */
package com.lanriza.union.token.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher bound to one EditText; subclasses handle only the text after a change.
 */
public abstract class EditTextWatcher implements TextWatcher {
    private final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Lets a subclass reach the watched field from onAfterTextChanged.
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onAfterTextChanged(s);
    }

    public abstract void onAfterTextChanged(Editable s);
}
