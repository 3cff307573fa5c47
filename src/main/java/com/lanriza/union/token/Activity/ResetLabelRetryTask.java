package com.lanriza.union.token.Activity;

class ResetLabelRetryTask extends ResetLabelDelayTask {
    ResetLabelRetryTask(GestureUnlockListener listener) {
        super(listener);
    }
}
