/*
 * Runnable that builds and shows the first-use tip popup over the launch screen. It inflates the
 * popup layout and wires the dismiss button to TipFinishClickListener and the confirm button to
 * PopupConfirmListener. PopupConfirmListener receives this task, for its preferences and activity,
 * and the window it must close.
 */
package com.lanriza.union.token.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanriza.union.token.R;

class TipPopupTask implements Runnable {
    final LaunchActivity activity;
    final SharedPreferences preferences;

    TipPopupTask(LaunchActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.steps_popup_window, null);
        Button dismiss = popupView.findViewById(R.id.dismiss_btn);
        Button confirm = popupView.findViewById(R.id.confirm_btn);
        TextView content = popupView.findViewById(R.id.content_view);
        // Needed so that links inside the content text respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // 创建PopupWindow对象 width,height
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popupView);
        dismiss.setOnClickListener(new TipFinishClickListener(this));
        confirm.setOnClickListener(new PopupConfirmListener(this, popupWindow));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The constructor made the popup focusable; this turns focus off again, so the window ends
        // up not focusable.
        popupWindow.setFocusable(false);

        View view = LayoutInflater.from(activity).inflate(R.layout.activity_launch, null);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
