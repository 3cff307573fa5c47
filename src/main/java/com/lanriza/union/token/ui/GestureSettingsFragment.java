/*
 * Settings fragment for the gesture password. It reads "otp_gesture" from BasePrefs and shows
 * whether one is set through a switch and a row of views. Toggling the switch hands off to
 * GestureActivity through GestureSwitchListener, and tapping the row does so through
 * GestureResetListener. preferences is created in onCreateView, so initViews and updateViews
 * depend on onViewCreated running after it.
 */
package com.lanriza.union.token.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanriza.union.token.R;

import app.store.BasePrefs;

public class GestureSettingsFragment extends Fragment {
    private BasePrefs preferences;
    private Switch gestureSwitch;
    private View gestureLayout;
    private TextView titleText;
    private ImageView iconImage;
    private View divider;

    private void updateViews() {
        // An absent or empty stored value means no gesture password: the switch is unchecked and
        // the row, title, icon and divider are hidden; otherwise all are shown and the switch is
        // checked.
        String gesturePwd = preferences.getString("otp_gesture");
        int visibility = TextView.VISIBLE;
        if (null == gesturePwd || gesturePwd.length() <= 0) {
            gestureSwitch.setChecked(false);
            visibility = TextView.INVISIBLE;
        } else
            gestureSwitch.setChecked(true);
        gestureLayout.setVisibility(visibility);
        titleText.setVisibility(visibility);
        iconImage.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    private void initViews(View view) {
        gestureSwitch = view.findViewById(R.id.switcher);
        gestureLayout = view.findViewById(R.id.llSettings);
        titleText = view.findViewById(R.id.title1);
        iconImage = view.findViewById(R.id.icon1);
        divider = view.findViewById(android.support.v4.R.id.line1);
        // updateViews runs before the change listener is attached, so its setChecked call cannot
        // trigger GestureSwitchListener and launch GestureActivity.
        updateViews();
        gestureSwitch.setOnCheckedChangeListener(new GestureSwitchListener(this));
        gestureLayout.setOnClickListener(new GestureResetListener(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context, so this needs a non-null container.
        View v = View.inflate(container.getContext(), R.layout.fragment_settings, null);
        preferences = new BasePrefs(getContext());
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
