/*
 * Timer task that leaves the launch screen. With no saved "otp_gesture" (null or empty) it opens
 * MainActivity directly; otherwise it opens GestureActivity with "from" set to MainActivity's
 * class name, so the unlock screen knows where to continue. The launch activity itself is not
 * finished here.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.os.Bundle;

import app.store.BasePrefs;

import java.util.TimerTask;

class LaunchRedirectTask extends TimerTask {
    final LaunchActivity activity;

    LaunchRedirectTask(LaunchActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer's own thread, not on the main thread.
     */
    @Override
    public void run() {
        //如果设置了手势密码，那么进行手势验证，否则直接进入主页面
        BasePrefs basePrefs=new BasePrefs(activity.getApplicationContext());
        String savedPassCode = basePrefs.getString("otp_gesture");
        Intent intent;
        if (savedPassCode == null || savedPassCode.length() <= 0) {
            //跳转到主页面
            intent = new Intent(activity, MainActivity.class);
        } else {
            //跳转到手势验证页面
            String source = MainActivity.class.getName();
            //下个页面接收数据的类型
            Bundle bundle = new Bundle();
            bundle.putString("from", source);
            intent = new Intent(activity, GestureActivity.class);
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
