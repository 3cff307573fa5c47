/*
 * Forwards a row click to FileListAdapter's ItemClickCallback with the position fixed when the row
 * was bound.
 */
package com.lanriza.union.token.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    PositionClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(position);
    }
}
