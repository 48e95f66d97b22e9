package com.selmemex.max.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.max.been.MyApp;

/**
 * The band is in range: the slider lock ends as when it is slid to home.
 */
class RssiReceiver extends BroadcastReceiver {
    final UnLockActivity activity;

    RssiReceiver(UnLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApp.getIntance().isLock = false;
        activity.finish();
    }
}
