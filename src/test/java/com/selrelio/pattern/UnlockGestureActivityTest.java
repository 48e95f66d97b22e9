/*
 * Checks the gesture unlock screen: a screen-off broadcast with a saved pattern makes
 * StarLockService start UnlockGestureActivity. A wrong pattern shows a red message counting the
 * tries left, and the right one unlocks and finishes. Five wrong tries disable the view until a
 * countdown ends, which also resets the error count. Looper time is advanced with idleFor so the
 * activity's delayed tasks run.
 */
package com.selrelio.pattern;

import static com.selrelio.view.PatternDrawing.cells;
import static com.selrelio.view.PatternDrawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.lock.service.StarLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnlockGestureActivityTest {

    @Test
    public void withAPatternSavedScreenOffShowsThePatternLockThatTheRightPatternOpens() {
        MyApp.getIntance().getLockPatternUtils().saveLockPattern(cells(0, 1, 2, 5));
        // Creating the service is enough for it to react to the screen-off broadcast sent below.
        Robolectric.buildService(StarLockService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockGestureActivity.class.getName(), lock.getComponent().getClassName());
        UnlockGestureActivity activity = Robolectric.buildActivity(UnlockGestureActivity.class, lock).setup().get();

        draw(activity.lockPatternView, 3, 4, 5, 8);
        // After one wrong try the message reports 4 tries left, in red.
        assertEquals("密码错误，还可以再输入4次", activity.messageText.getText().toString());
        assertEquals(Color.RED, activity.messageText.getCurrentTextColor());
        // Moves the looper clock 2 s so delayed work after the wrong try runs before the next
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertTrue(activity.unlocked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveWrongPatternsLockTheViewUntilTheCountdownEnds() {
        MyApp.getIntance().getLockPatternUtils().saveLockPattern(cells(0, 1, 2, 5));
        // Set before the activity is built directly here, without going through the service.
        UnlockGestureActivity.setUnlockSuccess(true);
        UnlockGestureActivity activity = Robolectric.buildActivity(UnlockGestureActivity.class).setup().get();

        for (int i = 0; i < 5; i++) {
            assertTrue(activity.lockPatternView.isEnabled());
            // Each wrong try is followed by 2 s of looper time, as in the first test.
            draw(activity.lockPatternView, 3, 4, 5, 8);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(activity.lockPatternView.isEnabled());
        draw(activity.lockPatternView, 0, 1, 2, 5);
        // While the view is disabled, even the right pattern does not unlock.
        assertFalse(activity.isFinishing());

        // After 31 s the countdown has ended: the view is enabled again and errorCount is back to
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.lockPatternView.isEnabled());
        assertEquals(0, activity.errorCount);
        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertTrue(activity.unlocked);
        assertTrue(activity.isFinishing());
    }
}
