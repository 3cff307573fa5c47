/*
 * Handles a text change by first detaching itself from its EditText, then handing that EditText
 * and the new text to customView.setBoxText. It stays detached afterwards unless something re-adds
 * it.
 */
package com.lanriza.union.token.view;

import android.text.Editable;
import android.widget.EditText;

import com.lanriza.union.token.watcher.EditTextWatcher;

class CustomTextWatcher extends EditTextWatcher {

    final CustomEditView customView;

    CustomTextWatcher(CustomEditView customView, EditText et) {
        super(et);
        this.customView = customView;
    }

    @Override
    public void onAfterTextChanged(Editable s) {
        getEditText().removeTextChangedListener(this); //删除监听
        customView.setBoxText(getEditText(), s.toString());
    }
}
