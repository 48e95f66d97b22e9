package com.selrelio.pattern;

import static com.selrelio.view.PatternDrawing.cells;
import static com.selrelio.view.PatternDrawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmemex.max.been.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnlockGestureActivityTest {

    @Test
    public void fiveWrongPatternsLockTheViewUntilTheCountdownEnds() {
        MyApp.getIntance().getLockPatternUtils().saveLockPattern(cells(0, 1, 2, 5));
        UnlockGestureActivity.setUnlockSuccess(true);
        UnlockGestureActivity activity = Robolectric.buildActivity(UnlockGestureActivity.class).setup().get();

        for (int i = 0; i < 5; i++) {
            assertTrue(activity.lockPatternView.isEnabled());
            draw(activity.lockPatternView, 3, 4, 5, 8);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(activity.lockPatternView.isEnabled());
        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.lockPatternView.isEnabled());
        assertEquals(0, activity.errorCount);
        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertTrue(activity.unlocked);
        assertTrue(activity.isFinishing());
    }
}
