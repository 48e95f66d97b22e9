package com.selmemex.max.lock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Holds the manager weakly, so the registration does not keep it alive.
 */
class TimeZoneReceiver extends BroadcastReceiver {

    private WeakReference<StatusViewManager> managerRef;

    public TimeZoneReceiver(StatusViewManager manager) {
        managerRef = new WeakReference<StatusViewManager>(manager);
    }


    @Override
    public void onReceive(Context unusedContext, Intent intent) {
        final String action = intent.getAction();
        // Every other action only triggers a redraw, without replacing the calendar.
        final boolean timezoneChanged = action.equals(Intent.ACTION_TIMEZONE_CHANGED);
        final StatusViewManager manager = managerRef.get();
        if (manager != null) {
            // The update is posted to the manager's handler, so it runs on that thread rather than
            // inside onReceive.
            manager.handler.post(new UpdateTimeTask(this, timezoneChanged, manager));
        } else {
            try {
                // Once the manager has been collected, the receiver unregisters itself on the next
                // broadcast. Errors are ignored.
                StatusViewManager.context.unregisterReceiver(this);
            } catch (RuntimeException e) {
            }
        }
    }
}
