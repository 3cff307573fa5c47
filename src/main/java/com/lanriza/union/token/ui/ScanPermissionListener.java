package com.lanriza.union.token.ui;

import com.lanriza.union.util.PermissionUtils;

class ScanPermissionListener implements PermissionUtils.RationaleListener {
    final ScanClickListener2 owner;

    ScanPermissionListener(ScanClickListener2 owner) {
        this.owner = owner;
    }

}
