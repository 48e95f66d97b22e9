/*
 * Starts the verify lockout: it clears and disables the pattern view, then runs a countdown that
 * re-enables it and resets errorCount about 30 seconds later.
 */
package com.selrelio.pattern;

class VerifyLockoutTask implements Runnable {
    final VerifyGesturePasswordActivity activity;
    
    VerifyLockoutTask(VerifyGesturePasswordActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }
    
    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
        activity.lockPatternView.setEnabled(false);
        // Stored on the activity so onDestroy can cancel it.
        activity.lockoutTimer = new VerifyLockoutTimer(this, 30001L, 1000L);
        activity.lockoutTimer.start();
    }
}
