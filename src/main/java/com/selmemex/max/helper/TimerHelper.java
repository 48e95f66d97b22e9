/*
 * Cancels a timer and purges its task queue; a null timer is ignored.
 */
package com.selmemex.max.helper;

import java.util.Timer;

public class TimerHelper {
    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
