/*
 * Checks each finished drawing on the verify screen against the saved pattern, and on a match acts
 * on the activity's lockType before closing it. Code 101 sets RESULT_OK for the caller, and codes
 * 102 and 103 open pattern creation, passing the same code on. A miss shows the wrong state and
 * counts an error if the drawing has four or more cells. At five errors the lockout task is
 * scheduled two seconds later; otherwise the view is scheduled to be cleared after two seconds.
 */
package com.selrelio.pattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.selmemex.max.been.MyApp;
import com.selrelio.view.LockPatternView;
import com.selrelio.view.OnPatternListener;

import java.util.List;

class VerifyPatternListener implements OnPatternListener {
    final VerifyGesturePasswordActivity activity;

    VerifyPatternListener(VerifyGesturePasswordActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }

    private void reset() {
    }

    @Override
    public void onPatternStart() {
        // Cancels a delayed clear so it cannot wipe a drawing the user has just started.
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
        reset();
    }

    @Override
    public void onPatternDetected(List list) {
        if (list != null) {
            if (MyApp.getIntance().getLockPatternUtils().checkPattern(list)) {
                activity.lockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Correct);
                // The result must be set before finish so the caller receives RESULT_OK.
                if (activity.lockType == 101) {
                    // 验证界面返回

                    activity.setResult(Activity.RESULT_OK);
                } else if (activity.lockType == 102) {
                    // 验证界面跳转到输入界面

                    Intent intent = new Intent(activity,
                            CreateGesturePasswordActivity.class);
                    // The create screen gets the same code, so it can tell which flow started it.
                    intent.putExtra("lockType", 102);
                    activity.startActivity(intent);
                } else if (activity.lockType == 103) {
                    Intent intent = new Intent(activity,
                            CreateGesturePasswordActivity.class);
                    intent.putExtra("lockType", 103);
                    activity.startActivity(intent);
                }
                // Runs for every lockType, including codes not handled above, so any correct
                // pattern closes this screen.
                activity.finish(); // 验证成功后关掉此界面
            } else {
                activity.lockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Drawings under four cells only show a toast and never count toward the lockout.
                if (list.size() >= 4) {
                    activity.errorCount++;
                    // Example: the second counted error leaves 3, and the fifth leaves 0 and also
                    // shows the 30-second toast.
                    int attemptsLeft = 5 - activity.errorCount;
                    // Errors made in the two seconds before the lockout starts can push the count
                    // past five; the value is then negative and no message is shown.
                    if (attemptsLeft >= 0) {
                        if (attemptsLeft == 0)
                            activity.showToast("您已5次输错密码，请30秒后再试");
                        activity.messageText.setText("密码错误，还可以再输入" + attemptsLeft + "次");
                        activity.messageText.setTextColor(Color.RED);
                        activity.messageText
                                .startAnimation(activity.shakeAnimation);
                    }
                } else
                    activity.showToast("输入长度不够，请重试");

                // Removing the task first means repeated errors at five or more keep only one
                // pending lockout; below five, only a clear is scheduled.
                if (activity.errorCount >= 5) {
                    activity.handler.removeCallbacks(activity.lockoutTask);
                    activity.handler.postDelayed(activity.lockoutTask, 2000L);
                } else
                    activity.lockPatternView.postDelayed(
                            activity.clearPatternTask, 2000L);
            }
        }
    }

    @Override
    public void onPatternCleared() {
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
    }

    @Override
    public void onPatternCellAdded(List list) {
    }
}
