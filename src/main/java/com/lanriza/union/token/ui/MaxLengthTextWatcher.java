/*
 * Text watcher that limits an EditText to a width of 16 as measured by StringUtils.getStringWidth,
 * truncating longer text after each edit.
 */
package com.lanriza.union.token.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanriza.union.util.StringUtils;

class MaxLengthTextWatcher implements TextWatcher {
    final TokenItemClickListener listener;
    final EditText editText;

    MaxLengthTextWatcher(TokenItemClickListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 判断当前的长度 和 最大长度大小
        String s = editable.toString();
        int len = StringUtils.getStringWidth(s);
        int max = 16;
        if (len > max) {
            // indexOfWidth gives the cut position for width 16; the text is cut there and the
            // cursor is placed at the cut.
            int i = StringUtils.indexOfWidth(s, max);
            // 刪除多出来的字符串
            editText.removeTextChangedListener(this);
            editText.setText(s.substring(0, i));
            editText.setSelection(i);
            editText.addTextChangedListener(this);
        }
    }
}
