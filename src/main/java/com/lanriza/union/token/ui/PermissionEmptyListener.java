/*
 * Rationale listener that ScanClickListener hands to PermissionUtils; it declares no methods of
 * its own.
 */
package com.lanriza.union.token.ui;

import com.lanriza.union.util.PermissionUtils;

class PermissionEmptyListener implements PermissionUtils.RationaleListener {
    final ScanClickListener listener;

    PermissionEmptyListener(ScanClickListener listener) {
        this.listener = listener;
    }
}
