/*
 * Touch handler for a custom edit view. On each press it moves the view's cursor to the end of the
 * first three text segments and refocuses the current box.
 */
package com.lanriza.union.token.view;

import android.view.MotionEvent;
import android.view.View;

class EditViewTouchListener implements View.OnTouchListener {

    final CustomEditView editView;

    EditViewTouchListener(CustomEditView customEditView) {
        this.editView = customEditView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cursor moves once per press, not on every move or up event.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The position is the summed length of segments 0 to 2, so lengths 4, 4 and 2 put the
            // cursor at 10.
            editView.cursorPosition = (editView.segments[0].length() + editView.segments[1].length() + editView.segments[2].length());
            editView.focusCurrentBox();
        }
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;

    }

}
