/*
 * Holds one stateless static helper for sizing views before layout.
 */
package com.lanriza.union.util;

import android.view.View;

public class FontUtil {
    /**
     * Measures the view with no size limit, so getMeasuredHeight and getMeasuredWidth give its
     * natural size before it is laid out.
     */
    public static void measure(View view) {
        // UNSPECIFIED ignores the size, so 0 sets no limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
