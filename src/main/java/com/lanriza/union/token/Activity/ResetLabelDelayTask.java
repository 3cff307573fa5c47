/*
 * The sleep runs off the UI thread, and only the view update, PromptReset, is posted back. The
 * activity is reached through the GestureUnlockListener given at construction.
 */
package com.lanriza.union.token.Activity;

import android.widget.TextView;

import com.lanriza.union.token.R;

/**
 * Runs on its own thread after a wrong gesture: after a pause the status line shows the unlock
 * prompt again in its normal colour.
 */
class ResetLabelDelayTask implements Runnable {
    final GestureUnlockListener listener;

    ResetLabelDelayTask(GestureUnlockListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // As long as GestureLockView shows the wrong gesture.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupted wait ends the task without restoring the prompt.
            return;
        }
        // Views may only be changed on the UI thread, so the reset goes through runOnUiThread.
        listener.activity.runOnUiThread(new PromptReset());
    }

    private class PromptReset implements Runnable {
        @Override
        public void run() {
            GestureActivity activity = listener.activity;
            // Reached through the listener, since the task holds no activity of its own.
            activity.statusText.setText(activity.getString(R.string.GestureActivity_Unlock));
            // The layout gives the status line no colour, so its normal one is a plain TextView's.
            activity.statusText.setTextColor(new TextView(activity).getTextColors());
        }
    }
}
