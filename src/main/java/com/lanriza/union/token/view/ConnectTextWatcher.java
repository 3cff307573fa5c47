/*
 * Groups typed card digits into blocks of four. For each edit onTextChanged runs before
 * afterTextChanged, so the cursor target it stores is ready when afterTextChanged rewrites the
 * field. That rewrite runs both methods again, and the nested pass finds the text already grouped
 * and leaves it alone.
 */
package com.lanriza.union.token.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lanriza.union.util.StringUtils;

/**
 * Keeps card-number input formatted with "-". cursorPosition carries the wanted cursor position
 * from onTextChanged to afterTextChanged, and lastText holds the last formatted text.
 */
class ConnectTextWatcher implements TextWatcher {

    final ConnectEditText editText;

    ConnectTextWatcher(ConnectEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = editText.getText().toString();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // before == 1 means one old character was replaced, as by a single backspace.
        if (before == 1) {
            editText.cursorPosition = str.length();
            if (TextUtils.isEmpty(editText.lastText)) {
                return;
            }
            // 删除的是分隔符时，光标回退
            if (str.replaceAll("-", "").equals(editText.lastText.replaceAll("-", ""))) {
                // Example: removing the "-" at index 4 of "1234-5" gives start 4 and "12345",
                // whose digits match lastText, so the cursor target becomes 2.
                editText.cursorPosition = start - 2;
            }
        } else {
            editText.cursorPosition = str.length();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = StringUtils.getText(editText);
        if (TextUtils.isEmpty(text)) {
            if (editText.textListener != null) {
                editText.textListener.onTextChanged("");
            }
            return;
        }

        // Strips existing dashes and adds one after each four characters that have something after
        // them: "123456789" becomes "1234-5678-9", and "12345678" becomes "1234-5678" with no
        // trailing dash.
        String formatted = text.replace("-", "").replaceAll("(.{4})(?=.)", "$1-");
        editText.lastText = formatted;
        // Writing only when the text differs is what keeps the nested afterTextChanged from
        // calling setText forever.
        if (!formatted.equals(text)) {
            // setText runs onTextChanged again, which would reset editText.cursorPosition.
            int cursor = editText.cursorPosition;
            editText.setText(formatted);
            editText.setSelection(cursor > formatted.length() ?
                    formatted.length() : cursor);
        }
        if (editText.textListener != null) {
            editText.textListener.onTextChanged(formatted);
        }
    }
}
