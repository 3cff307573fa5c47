/*
 * Click handler on the gesture settings row that opens GestureActivity in reset mode and finishes
 * the current activity.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanriza.union.token.Activity.GestureActivity;

class GestureResetListener implements View.OnClickListener {
    final GestureSettingsFragment fragment;

    GestureResetListener(GestureSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Fragment value 3 matches what GestureSwitchListener sends; "from" carries the calling
        // activity's class name.
        bundle.putInt("fragment", 3);
        bundle.putString("from", fragment.getActivity().getClass().getName());
        bundle.putString("for", "reset");
        Intent intent = new Intent(fragment.getActivity(), GestureActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
