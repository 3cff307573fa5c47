package com.lanriza.union.token.Activity;

import com.lanriza.union.util.PermissionUtils;

class PermissionResultHandler implements PermissionUtils.RationaleListener {
    final ActiveTokenActivity activity;

    PermissionResultHandler(ActiveTokenActivity activity) {
        this.activity = activity;
    }
}
