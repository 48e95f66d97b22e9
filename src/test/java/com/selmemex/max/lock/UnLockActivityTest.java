/*
 * Opens the slide-to-unlock screen with the app marked locked and drags its knob one way from the
 * centre. Each slide then checks that the screen finishes, clears the lock flag and starts its
 * target's activity, if it has one.
 */
package com.selmemex.max.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnLockActivityTest {

    /** Drags the knob from the middle of the slider by (dx, dy) times 0.3 of its shorter side. */
    private static Intent slide(int dx, int dy) {
        // Set first, so the assert below shows that the slide is what clears it.
        MyApp.getIntance().isLock = true;
        UnLockActivity activity = Robolectric.buildActivity(UnLockActivity.class).setup().get();
        View slider = activity.findViewById(R.id.starlock_skin);
        float cx = slider.getWidth() / 2f, cy = slider.getHeight() / 2f;
        // A drop three tenths of the shorter side from the centre is where the targets are
        // expected to catch the knob.
        float reach = Math.min(slider.getWidth(), slider.getHeight()) * 0.3f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx + dx * reach, cy + dy * reach, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + dx * reach, cy + dy * reach, 0));
        // Delivers the messages the drop queued on the main looper before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(MyApp.getIntance().isLock);
        // Null when the target starts no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void slidingTheKnobOntoATargetUnlocksAndOpensIt() {
        // Up is home, so the screen only finishes; left opens the dialer, right the SMS list and
        // down the camera.
        assertNull(slide(0, -1));
        assertEquals(Intent.ACTION_DIAL, slide(-1, 0).getAction());
        assertEquals("com.android.mms.ui.ConversationList", slide(1, 0).getComponent().getClassName());
        assertEquals("com.android.camera.Camera", slide(0, 1).getComponent().getClassName());
    }
}
