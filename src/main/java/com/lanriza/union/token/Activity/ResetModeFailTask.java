package com.lanriza.union.token.Activity;

class ResetModeFailTask extends ResetLabelDelayTask {
    ResetModeFailTask(GestureUnlockListener listener) {
        super(listener);
    }
}
