/*
 * Each of the three constructors applies FontCache.getFallbackTypeface after the AppCompatEditText
 * setup, replacing any typeface from XML or style.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.lanriza.union.token.store.FontCache;

public class UnionEditText extends AppCompatEditText {

    public UnionEditText(Context context) {
        super(context);
        applyFont(context);
    }

    public UnionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public UnionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface = FontCache.getFallbackTypeface(context);
        // Calls the parent's setTypeface directly.
        super.setTypeface(typeface);
    }

}
