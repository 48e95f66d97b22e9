package com.selmemex.max.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The band is in range: the slider lock ends but leaves MyApp.isLock alone, as its pattern twin
 * does, so the lock comes back at the next screen-on unless the band is in range then too.
 */
class RssiReceiver extends BroadcastReceiver {
    final UnLockActivity activity;

    RssiReceiver(UnLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
