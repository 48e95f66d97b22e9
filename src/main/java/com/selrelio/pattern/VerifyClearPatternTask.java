/*
 * Runnable that wipes the verify screen's pattern view; the verify listener posts it two seconds
 * after a wrong attempt and cancels it when drawing starts.
 */
package com.selrelio.pattern;

class VerifyClearPatternTask implements Runnable {
    final  VerifyGesturePasswordActivity activity;
    
    VerifyClearPatternTask(VerifyGesturePasswordActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }
    
    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
    }
    
}
