/*
 * Decides what each finished gesture does, using three entries in activity.settings and the static
 * GestureActivity.bypassGesture flag. While bypassGesture is set, a new gesture is entered twice
 * under "otp_modify_first". While no "otp_gesture" is saved, a first gesture is entered twice
 * under "otp_gesture_first". Otherwise the code is checked against "otp_gesture" and activity.mode
 * picks the outcome: empty unlocks, "reset" confirms and then relaunches to set a new gesture, and
 * "off" clears the gesture. Because the flag is static, it carries the reset state from one
 * GestureActivity instance to the next.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanriza.union.token.R;
import com.lanriza.union.token.view.GestureLockView;

class GestureUnlockListener implements GestureLockView.GestureFinishListener {
    final GestureActivity activity;

    GestureUnlockListener(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGestureStart() {
    }

    /**
     * Returns true when a first set-up entry is stored, when a confirming entry matches, or when
     * the code matches the saved gesture. Example: a first set-up entry "1235" is stored and true
     * is returned. A second "1235" is then saved as "otp_gesture" and returns true, while "1239"
     * clears the first entry and returns false, so the user starts over.
     */
    @Override
    public boolean verify(String code) {
        String firstEntry;
        // This change-gesture flow is entered only after the "reset" branch below has set the flag
        // and relaunched GestureActivity.
        if(GestureActivity.bypassGesture){
            String firstNewEntry = activity.settings.getString("otp_modify_first");
            if(firstNewEntry==null||firstNewEntry.length()==0){
                activity.settings.putString("otp_modify_first", code);
                activity.statusText.setText(activity.getString(R.string.gesture_set_two));
                return true;
            }else {
                if(firstNewEntry.equals(code)){
                    activity.settings.putString("otp_gesture", code);
                    activity.statusText.setText(activity.getString(R.string.gesture_set_successed));
                    // The pending entry and the flag are both cleared before leaving, so the next
                    // GestureActivity unlocks normally against the new gesture.
                    activity.settings.putString("otp_modify_first", "");
                    GestureActivity.bypassGesture=false;
                    activity.startTargetActivity();
                    return true;
                }else {
                    // On a mismatch the first entry is dropped and control falls through. The flag
                    // is still set, so neither branch below runs, and the final return compares
                    // the code with the old "otp_gesture".
                    activity.settings.putString("otp_modify_first","");
                    activity.statusText.setText(activity.getString(R.string.gesture_set_two_error));
                }
            }
        }

        String savedPassCode = activity.settings.getString("otp_gesture");
        // Reached when nothing is saved and no change is in progress. An empty string counts as
        // nothing saved, and that is what "off" mode leaves behind.
        if ((savedPassCode == null || savedPassCode.length() == 0) &&!GestureActivity.bypassGesture) {
            firstEntry = activity.settings.getString("otp_gesture_first");
            if (firstEntry == null || firstEntry.length() == 0) {
                activity.settings.putString("otp_gesture_first", code);
                activity.statusText.setText(activity.getString(R.string.gesture_set_two));
                return true;
            } else {
                if (!firstEntry.equals(code)) {
                    activity.settings.putString("otp_gesture_first", "");
                    activity.statusText.setText(activity.getString(R.string.gesture_set_two_error));
                } else {
                    activity.settings.putString("otp_gesture", code);
                    activity.statusText.setText(activity.getString(R.string.gesture_set_successed));
                    activity.settings.putString("otp_gesture_first", "");
                    activity.startTargetActivity();
                }
                return code.equals(firstEntry);
            }
        }else if(savedPassCode!=null&&!GestureActivity.bypassGesture) {//解锁
            if (activity.mode == null || activity.mode.isEmpty()) {
                if (code.equals(savedPassCode)) {
                    activity.statusText.setText(activity.getString(R.string.gesture_enter));
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.green));
                    activity.startTargetActivity();
                } else {
                    activity.statusText.setText(activity.getString(R.string.gesture_input_again));//重新输入
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorAccentRed));
                    //重置
                    Thread thread = new Thread(new ResetLabelDelayTask(this));
                    thread.start();
                }
            }else if ("reset".equals(activity.mode)){//修改手势密码
                savedPassCode = activity.settings.getString("otp_gesture");
                if (!code.equals(savedPassCode)) {
                    activity.statusText.setText(activity.getString(R.string.gesture_input_again));//重新输入
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorAccentRed));
                    //重置
                    Thread thread = new Thread(new ResetLabelDelayTask(this));
                    thread.start();
                    // In this mode a wrong code still calls startTargetActivity after showing the
                    // error text.
                    activity.startTargetActivity();
                }else {
                    activity.statusText.setText(activity.getString(R.string.gesture_enter));
                    // Set before the relaunch so that the new GestureActivity instance takes the
                    // change-gesture branch at the top of verify.
                    GestureActivity.bypassGesture=true;
                    activity.settings.putString("otp_modify_first", "");
                    String target;
                    // Without a target, the relaunched screen is told to go on to MainActivity
                    // afterwards.
                    if (activity.targetClassName == null) {
                        target = MainActivity.class.getName();
                    } else {
                        target = activity.targetClassName;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("from", target);
                    Intent intent = new Intent(activity, GestureActivity.class);
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                    activity.finish();//进入设置密码页面
                }
            }else if("off".equals(activity.mode)){//密码输入正确清除密码
                if (code.equals(savedPassCode)) {
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.green));
                    activity.statusText.setText(activity.getString(R.string.gesture_enter));
                    // Storing "" rather than removing the key means later reads see an empty
                    // string, which both LaunchRedirectTask and the set-up branch above treat as
                    // no gesture set.
                    activity.settings.putString("otp_gesture","");
                    activity.startTargetActivity();
                } else {
                    activity.statusText.setText(activity.getString(R.string.gesture_input_again));//重新输入
                    activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorAccentRed));
                    //重置
                    Thread thread = new Thread(new ResetLabelDelayTask(this));
                    thread.start();
                }
            }
        }
        // Outside the set-up branches, this reports whether the code matches the stored gesture
        // read above. That includes the fall-through from a mismatched change entry.
        return code.equals(savedPassCode);
    }
}
