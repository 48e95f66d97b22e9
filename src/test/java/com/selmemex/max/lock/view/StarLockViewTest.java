/*
 * Drives StarLockView directly with synthetic drags on a 400 by 400 layout and records what the
 * view posts to its main handler. It checks that only drops on the four targets send a message,
 * one message each.
 */
package com.selmemex.max.lock.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selmemex.max.lock.UnLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarLockViewTest {

    /**
     * Down, move and up share one timestamp, so only the positions matter.
     */
    private static void drag(StarLockView view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void knobDroppedOnATargetSendsThatTargetsMessage() {
        StarLockView view = new StarLockView(RuntimeEnvironment.getApplication(), null);
        // The drags start from the centre at 200, 200, and drops 120 pixels away land on the
        // targets.
        view.layout(0, 0, 400, 400);
        final List<Integer> sent = new ArrayList<Integer>();
        // Records only msg.what, in arrival order.
        view.setMainHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        });

        drag(view, 200, 200, 200, 80);
        drag(view, 200, 200, 80, 200);
        drag(view, 200, 200, 320, 200);
        drag(view, 200, 200, 200, 320);
        // A drop in the corner, away from every target, sends nothing.
        drag(view, 200, 200, 10, 10);
        // A drag that starts away from the centre sends nothing, even though it ends on the top
        // target.
        drag(view, 80, 80, 200, 80);
        // Delivers the queued messages to the handler before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(UnLockActivity.MSG_LAUNCH_HOME, UnLockActivity.MSG_LAUNCH_DIAL,
                UnLockActivity.MSG_LAUNCH_SMS, UnLockActivity.MSG_LAUNCH_CAMERA), sent);
    }
}
