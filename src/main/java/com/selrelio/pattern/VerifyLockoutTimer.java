/*
 * Countdown for the verify lockout: each one-second tick shows the seconds left, and when it
 * finishes the pattern view is re-enabled and errorCount is reset to zero.
 */
package com.selrelio.pattern;

import android.graphics.Color;
import android.os.CountDownTimer;

class VerifyLockoutTimer  extends CountDownTimer{
    final  VerifyLockoutTask task;
    
    VerifyLockoutTimer(VerifyLockoutTask lockoutTask, long maxTime, long minTick) {
        super(maxTime, minTick);
        task = lockoutTask;
    }
    
    @Override
    public void onFinish() {
        task.activity.lockPatternView.setEnabled(true);
        task.activity.errorCount = 0;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Shows one less than the whole seconds left. With 30001 ms in total, a first tick near
        // 30000 ms shows 29, and ticks under 2000 ms bring back the draw prompt in white.
        int secondsLeft = (int)(millisUntilFinished / 1000L) - 1;
        if (secondsLeft > 0) {
            task.activity.messageText.setText(secondsLeft + " 秒后重试");
        }else{
            task.activity.messageText.setText("请绘制手势密码");
            task.activity.messageText.setTextColor(Color.WHITE);
        }
    }
}
