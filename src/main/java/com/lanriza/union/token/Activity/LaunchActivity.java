/*
 * Builds a splash screen whose image depends on the device language. On first use it shows a tip
 * after 500 ms; otherwise it redirects after 200 ms.
 */
package com.lanriza.union.token.Activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.Locale;
import java.util.Timer;

import com.lanriza.union.token.R;

import app.util.DrawableLoader;

public class LaunchActivity extends BaseLaunchActivity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        View rootView = View.inflate(this, R.layout.activity_launch, null);
        Drawable launchImageDrawable;

        // Only the language code is compared, so zh in any region gets the Chinese image and every
        // other language gets the English one.
        switch (Locale.getDefault().getLanguage())
        {
            case "zh":
                launchImageDrawable = DrawableLoader.getDrawable(this, R.drawable.launch_image_cn);
                break;
            default:
                launchImageDrawable = DrawableLoader.getDrawable(this, R.drawable.launch_image_en);
                break;
        }

        rootView.setBackground(launchImageDrawable);
        // The root view is handed over before super.onCreate runs, so the base class already has
        // it during its own setup.
        setRootView(rootView);

        super.onCreate(savedInstanceState);

        // The preferences file and the key are both named "isFirstUse".
        SharedPreferences preferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        TipPopupTask tipPopupTask = new TipPopupTask(this, preferences);

        // The default of true sends a fresh install down the tip branch. The tip is posted to this
        // thread's Handler, while the redirect runs on a Timer background thread.
        if (preferences.getBoolean("isFirstUse", true))
        {
            new Handler().postDelayed(tipPopupTask, 500);
        }
        else
        {
            new Timer().schedule(new LaunchRedirectTask(this), 200);
        }
    }
}
