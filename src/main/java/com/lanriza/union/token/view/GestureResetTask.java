/*
 * Timer task that returns a gesture lock view to idle: it zeroes the touch point, deselects every
 * cell, empties the selection and path, re-enables touch, and cancels its timer so it runs once.
 */
package com.lanriza.union.token.view;

import java.util.TimerTask;

class GestureResetTask extends TimerTask {

    final GestureLockView gestureLockView;

    GestureResetTask(GestureLockView gestureLockView) {
        this.gestureLockView = gestureLockView;
    }

    @Override
    public void run() {
        gestureLockView.touchY = gestureLockView.touchX = 0;
        for (int i = 0; i < gestureLockView.cells.length; i++) {
            gestureLockView.cells[i].setSelected(false);
        }
        gestureLockView.selected.clear();
        gestureLockView.path.reset();
        gestureLockView.touchEnabled = true;
        // postInvalidate is used because this runs on the timer's thread, not the UI thread.
        gestureLockView.postInvalidate();
        gestureLockView.timer.cancel();
    }
}
