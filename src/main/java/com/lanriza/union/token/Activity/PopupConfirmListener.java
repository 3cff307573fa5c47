/*
 * Confirm button of the first-use tip popup: records that the tip was seen, closes the popup, then
 * routes as LaunchRedirectTask does. That means MainActivity when no gesture is saved, or
 * GestureActivity with "from" set to MainActivity's class name.
 */
package com.lanriza.union.token.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.store.BasePrefs;

class PopupConfirmListener implements View.OnClickListener {
    final TipPopupTask owner;
    final PopupWindow window;

    PopupConfirmListener(TipPopupTask owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //记录第一次使用
        SharedPreferences.Editor editor = owner.preferences.edit();
        editor.putBoolean("isFirstUse", false);
        editor.apply();
        window.dismiss();
        //如果设置了手势密码，那么进行手势验证，否则直接进入主页面
        BasePrefs basePrefs = new BasePrefs(owner.activity.getApplicationContext());
        String savedPassCode = basePrefs.getString("otp_gesture");
        Intent intent;
        if (savedPassCode == null || savedPassCode.length() <= 0) {
            //跳转到主页面
            intent = new Intent(owner.activity, MainActivity.class);
        } else {
            //跳转到手势验证页面
            String source = MainActivity.class.getName();

            //下个页面接收数据的类型
            Bundle bundle = new Bundle();
            bundle.putString("from", source);
            intent = new Intent(owner.activity, GestureActivity.class);
            intent.putExtras(bundle);
        }
        owner.activity.startActivity(intent);
    }
}
