/*
 * Runnable that wipes the create screen's pattern view; the create listener removes any pending
 * copy when drawing starts or the view is cleared.
 */
package com.selrelio.pattern;

class CreateClearPatternTask implements Runnable {
    final  CreateGesturePasswordActivity activity;
    
    CreateClearPatternTask(CreateGesturePasswordActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }
    
    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
    }
    
}
