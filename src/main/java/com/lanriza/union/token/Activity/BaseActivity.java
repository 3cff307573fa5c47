/*
 * Base for screens guarded by the gesture lock. checkGestureLock reads the stored gesture from
 * BasePrefs and, when one exists, replaces this screen with the one built by createGestureIntent.
 * onRestart runs the check every time the screen comes back from being stopped.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import app.store.BasePrefs;

/**
 * A screen that a stored gesture locks. The gesture screen it opens comes back to this class.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses add their own extras here, as TokenActivity does with its token index and
     * challenge code.
     */
    public abstract Intent createGestureIntent();

    /**
     * With a gesture stored, starts the gesture screen with "from" naming this class, finishes this
     * screen and returns true.
     */
    final boolean checkGestureLock() {
        String gesture = new BasePrefs(getApplicationContext()).getString("otp_gesture");
        // An empty stored value means there is no lock, so the screen stays.
        if (gesture.length() == 0) {
            return false;
        }
        // onRestart may have started the lock already.
        if (!isFinishing()) {
            Intent intent = createGestureIntent();
            intent.putExtra("from", getClass().getName());
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkGestureLock();
    }
}
