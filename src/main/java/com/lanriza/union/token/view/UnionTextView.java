/*
 * The font is picked by a number: each constructor works out the number, and applyFont turns it
 * into a FontCache typeface.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanriza.union.token.R;
import com.lanriza.union.token.store.FontCache;

/** <pre>
 *     desc  :
 *     字体类型：
 *         0   使用FontCache.getFallbackTypeface
 *         1   使用FontCache.getDefaultTypeface
 * </pre>
 */
public class UnionTextView extends AppCompatTextView {

    /**
     * 代码实现使用默认字体
     * @param context
     */
    public UnionTextView(Context context) {
        super(context);
        // Created in code there are no attributes, so the number is fixed at 1, unlike the 0 that
        // XML without unionFont gets.
        applyFont(context, 1);
    }

    /**
     * XML引用
     * @param context
     * @param attrs
     */
    public UnionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.unionAttr);
        // unionFont selects the font. When the attribute is absent, 0 is used and gives
        // the fallback typeface.
        int typeface = arr.getInt(R.styleable.unionAttr_unionFont, 0);
        arr.recycle();
        applyFont(context, typeface);
    }

    public UnionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.unionAttr);
        int typeface = arr.getInt(R.styleable.unionAttr_unionFont, 0);
        arr.recycle();
        applyFont(context, typeface);
    }

    private void applyFont(Context context, int typeface) {

        // Values other than 0 and 1 match neither branch and leave tf null.
        Typeface tf = null;
        if (typeface == 0) {
            tf = FontCache.getFallbackTypeface(context);
        } else if (typeface == 1) {
            tf = FontCache.getDefaultTypeface(context);
        }
        // With a null typeface, setTypeface is skipped and the font from XML or style stays.
        if (tf != null) {
            setTypeface(tf);
        }
    }
}
