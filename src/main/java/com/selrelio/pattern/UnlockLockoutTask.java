/*
 * Starts the unlock lockout: it clears and disables the pattern view, then starts a countdown that
 * re-enables it about 30 seconds later.
 */
package com.selrelio.pattern;

class UnlockLockoutTask implements Runnable {
    final UnlockGestureActivity activity;
    
    UnlockLockoutTask(UnlockGestureActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }
    
    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
        activity.lockPatternView.setEnabled(false);
        // Stored on the activity so onDestroy can cancel it.
        activity.lockoutTimer = new UnlockLockoutTimer(this, 30001L, 1000L);
        activity.lockoutTimer.start();
    }
}
