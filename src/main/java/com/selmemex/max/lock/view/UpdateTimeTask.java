package com.selmemex.max.lock.view;

import java.util.Calendar;

class UpdateTimeTask implements Runnable {

    final TimeZoneReceiver receiver;
    private final boolean timeZoneChanged;
    private final StatusViewManager manager;

    UpdateTimeTask(TimeZoneReceiver receiver, boolean timezoneChanged, StatusViewManager manager) {
        this.receiver = receiver;
        this.timeZoneChanged = timezoneChanged;
        this.manager = manager;
    }


    public void run() {
        // Calendar.getInstance() picks up the new default time zone. Reusing the old instance
        // would keep showing the old zone.
        if (timeZoneChanged) {
            manager.currentTime = Calendar.getInstance();
        }
        manager.updateTime();
    }
}
