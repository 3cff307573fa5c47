/*
 * Hands the clicked row position from a token list to TokenActivity.onTokenItemClicked; the view
 * and row id are not used.
 */
package com.lanriza.union.token.Activity;

import android.view.View;
import android.widget.AdapterView;

class TokenItemClickListener implements AdapterView.OnItemClickListener {
        final TokenActivity activity;
  
        TokenItemClickListener(TokenActivity activity) {
          this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
          
          activity.onTokenItemClicked(position);
        }
}
