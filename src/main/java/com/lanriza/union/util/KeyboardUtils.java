/*
 * Hides the soft keyboard for an edit text: it drops the view's focus, then asks the input method
 * manager to close input for that view's window.
 */
package com.lanriza.union.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(EditText edit) {
        edit.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

}
