/*
 * Opens MainActivity's navigation drawer from the left edge when the navigation icon view is
 * clicked.
 */
package com.lanriza.union.token.Activity;

import android.view.Gravity;
import android.view.View;

class NavigationIconClickListener implements View.OnClickListener {
    final MainActivity activity;

    NavigationIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
