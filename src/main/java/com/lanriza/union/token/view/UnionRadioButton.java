/*
 * Both constructors apply FontCache.getFallbackTypeface after the AppCompatRadioButton setup.
 * There is no Context-only constructor, so the button is always created with an AttributeSet, as
 * from XML.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.lanriza.union.token.store.FontCache;

public class UnionRadioButton extends AppCompatRadioButton {

    public UnionRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public UnionRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface = FontCache.getFallbackTypeface(context);
        setTypeface(typeface);
    }
}
