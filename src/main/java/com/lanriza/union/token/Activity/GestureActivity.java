/*
 * Shows a gesture lock screen that asks the user either to draw a new gesture or to unlock with
 * the stored one, then forwards to the activity named in the launching intent. onCreate reads the
 * target class name and mode from the extras. It picks the prompt from the stored otp_gesture
 * value and the static bypassGesture flag, and hands finished gestures to a GestureUnlockListener
 * built on this activity. startTargetActivity depends on onCreate having run, because it loads the
 * class named by targetClassName.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import app.store.BasePrefs;

import com.lanriza.union.token.R;
import com.lanriza.union.token.view.GestureLockView;

public class GestureActivity extends AppCompatActivity
{
    private long       lastBackPressTime = 0;
    private boolean      backPressed       = false;
    /**
     * Static, so one value is shared by every instance of this screen within the process.
     */
    static  boolean      bypassGesture;
    TextView        statusText;
    BasePrefs         settings;
    String          targetClassName, mode;

    /**
     * Forwards the original data URI and all extras to the target, then finishes so this lock
     * screen is not left on the back stack.
     */
    final void startTargetActivity()
    {
        Class targetClass = null;

        try {
            targetClass = Class.forName(targetClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent targetIntent = new Intent(this, targetClass);

        if (getIntent().getData() != null) {
            targetIntent.setData(getIntent().getData());
        }

        targetIntent.putExtras(getIntent().getExtras());
        startActivity(targetIntent);
        finish();
    }
    @Override
    public void onBackPressed()
    {
        // Double press to leave. The first press records the time and shows a hint. A second press
        // within 1000 ms, e.g. at 5000 then 5800 ms, opens the home screen; a slower one only
        // resets the timer, so the next press counts as a first press again.
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, getString(R.string.back_home), Toast.LENGTH_SHORT).show();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime <= 1000) {
                lastBackPressTime = 0;
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            } else {
                lastBackPressTime = 0;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // relaunch the app's entry activity

        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP closes any activities above the entry activity if it is already running in
        // this task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }
    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);

        settings = new BasePrefs(getApplicationContext());

        TextView titleView = findViewById(R.id.GestureActivityTitle);
        statusText = findViewById(R.id.GestureActivityStatus);
        GestureLockView gestureLockView = findViewById(R.id.GestureActivityGestureLockView);

        // get starter activity parameters
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            targetClassName = bundle.getString("from");
            mode = bundle.getString("for");
        }

        // Together with bypassGesture this picks the prompt. No stored value, or bypass on with a
        // stored value, gives the create prompt; a stored value with bypass off gives the unlock
        // prompt.
        String savedPassCode = settings.getString("otp_gesture");

        // redraw view depending the mode and settings
        if ( (!bypassGesture && savedPassCode == null) || savedPassCode.length() == 0 ||
                (bypassGesture && savedPassCode != null && savedPassCode.length() != 0)) {
            titleView.setText (R.string.GestureActivity_Create);
            statusText.setText(getString(R.string.GestureActivity_Create_Detail));

        } else if ( !bypassGesture && (savedPassCode != null && savedPassCode.length() != 0)) {
            titleView.setText (R.string.GestureSpinnerAlertPost);
            statusText.setText(getString(R.string.GestureActivity_Unlock));
        }

        // set listeners that process gesture changes
        gestureLockView.setOnGestureFinishListener(new GestureUnlockListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
