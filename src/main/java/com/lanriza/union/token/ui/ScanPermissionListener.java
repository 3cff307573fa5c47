/*
 * Permission rationale listener that holds its ItemScanClickListener owner and declares no methods
 * of its own.
 */
package com.lanriza.union.token.ui;

import com.lanriza.union.util.PermissionUtils;

class ScanPermissionListener implements PermissionUtils.RationaleListener {
    final ItemScanClickListener owner;

    ScanPermissionListener(ItemScanClickListener owner) {
        this.owner = owner;
    }

}
