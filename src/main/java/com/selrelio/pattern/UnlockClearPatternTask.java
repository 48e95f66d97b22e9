/*
 * Runnable that wipes the unlock screen's pattern view; the unlock listener posts it two seconds
 * after a wrong attempt.
 */
package com.selrelio.pattern;

class UnlockClearPatternTask implements Runnable {
    final  UnlockGestureActivity activity;
    
    UnlockClearPatternTask(UnlockGestureActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }
    
    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
    }
    
}
