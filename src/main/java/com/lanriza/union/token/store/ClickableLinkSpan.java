/*
 * Clickable text span with an empty click handler, so tapping the spanned text has no effect.
 */
package com.lanriza.union.token.store;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
