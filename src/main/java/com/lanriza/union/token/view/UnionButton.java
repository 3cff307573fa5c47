/*
 * Each of the three constructors finishes by applying FontCache.getFallbackTypeface after
 * AppCompatButton has applied XML attributes and style. That typeface therefore replaces any
 * typeface they set.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lanriza.union.token.store.FontCache;

/** <pre>
 *     desc  : 统一字体的按钮
 * </pre>
 */

public class UnionButton extends AppCompatButton {

    public UnionButton(Context context) {
        super(context);
        applyFont(context);
    }

    public UnionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public UnionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface = FontCache.getFallbackTypeface(context);
        setTypeface(typeface);
    }
}
