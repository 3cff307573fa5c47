/*
 * A NavigationView subclass with no added behaviour. Both constructors hand their arguments to
 * NavigationView unchanged, and none exists without an AttributeSet.
 */
package com.lanriza.union.token.view;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

public class UncNavigationView extends NavigationView {

    public UncNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UncNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
