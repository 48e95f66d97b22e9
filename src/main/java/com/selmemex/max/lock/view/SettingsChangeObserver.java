package com.selmemex.max.lock.view;

import android.database.ContentObserver;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds the manager weakly, so the registration does not keep it alive.
 */
class SettingsChangeObserver extends ContentObserver {

    private WeakReference<StatusViewManager> managerRef;

    public SettingsChangeObserver(StatusViewManager manager) {
        // The handler binds to the constructing thread's looper, so that thread must have one, and
        // onChange runs on it.
        super(new Handler());
        managerRef = new WeakReference<StatusViewManager>(manager);
    }

    @Override
    public void onChange(boolean selfChange) {
        StatusViewManager manager = managerRef.get();
        if (manager != null) {
            manager.refreshSettings();
            manager.updateTime();
        } else {
            // Once the manager has been collected, the observer unregisters itself on its next
            // change. Errors from unregistering are ignored.
            try {
                StatusViewManager.context.getContentResolver().unregisterContentObserver(this);
            } catch (RuntimeException e) {
            }
        }
    }
}
