package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.lanriza.union.token.store.FontCache;

public class UnionRadioButton extends AppCompatRadioButton {

    public UnionRadioButton(Context context, AttributeSet attr) {
        super(context, attr);
        applyFont(context);
    }

    public UnionRadioButton(Context context, AttributeSet attr, int defStyelAttr) {
        super(context, attr, defStyelAttr);
        applyFont(context);
    }

    /**
     * There is no context-only constructor, so every instance comes through attrs. The fallback
     * typeface replaces any XML choice.
     */
    private void applyFont(Context context) {
        Typeface typeface = FontCache.getFallbackTypeface(context);
        setTypeface(typeface);
    }
}
