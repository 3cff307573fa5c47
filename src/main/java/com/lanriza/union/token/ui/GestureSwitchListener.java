/*
 * Switch handler for the gesture password setting: any toggle opens GestureActivity and finishes
 * the current activity.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.lanriza.union.token.Activity.GestureActivity;

class GestureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final GestureSettingsFragment fragment;

    GestureSwitchListener(GestureSettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment", 3);
        bundle.putString("from", fragment.getActivity().getClass().getName());
        // Only turning the switch off adds "for" = "off"; turning it on omits the "for" key
        // entirely.
        if (!isChecked) {
            bundle.putString("for", "off");
        }
        Intent intent = new Intent(fragment.getActivity(), GestureActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
