/*
 * Row click handler for TokenPopupAdapter: it reports the click to the adapter's
 * OnItemClickListener, then closes the popup. parent must be an AdapterView or the cast throws
 * ClassCastException. The clicked view's id is passed as the item id.
 */
package com.lanriza.union.token.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class PopupItemClickListener implements View.OnClickListener {
    final TokenPopupAdapter owner;
    final ViewGroup parent;
    final int position;

    PopupItemClickListener(TokenPopupAdapter owner, ViewGroup parent, int position) {
        this.owner = owner;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.itemClickListener.onItemClick((AdapterView) parent, v, position, v.getId());
        owner.popup.dismiss();
    }
}
