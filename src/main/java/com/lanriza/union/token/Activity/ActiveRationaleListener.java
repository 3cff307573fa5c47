/*
 * Rationale listener for the activation screen's permission request; it holds that screen and
 * overrides no methods itself.
 */
package com.lanriza.union.token.Activity;

import com.lanriza.union.util.PermissionUtils;

class ActiveRationaleListener implements PermissionUtils.RationaleListener {
    final ActiveTokenActivity activity;

    ActiveRationaleListener(ActiveTokenActivity activity) {
        this.activity = activity;
    }
}
