/*
 * Activity whose content is a View supplied through setRootView, rather than a layout resource.
 */
package com.lanriza.union.token.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseLaunchActivity extends AppCompatActivity {
    /**
     * Stays null until setRootView is called; onCreate shows whatever it holds.
     */
    private View rootView;

    /**
     * Called before super.onCreate; onCreate shows this view.
     */
    final void setRootView(View view) {
        rootView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }
}
