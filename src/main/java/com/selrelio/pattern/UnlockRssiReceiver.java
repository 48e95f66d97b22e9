package com.selrelio.pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The band is in range: the pattern lock ends as after a correct pattern.
 */
class UnlockRssiReceiver extends BroadcastReceiver {
    final UnlockGestureActivity activity;

    UnlockRssiReceiver(UnlockGestureActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.unlocked = true;
        activity.finish();
    }
}
