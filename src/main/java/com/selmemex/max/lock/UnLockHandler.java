/*
 * Handles the lock screen's unlock messages. Every message first clears the shared isLock flag.
 * Codes 0 to 3 then finish the activity, with codes 1, 2 and 3 first opening the dialer, the
 * messaging list or the camera. Any other code clears the flag but leaves the activity open.
 */
package com.selmemex.max.lock;

import android.os.Handler;
import android.os.Message;

import com.selmemex.max.been.MyApp;

class UnLockHandler extends Handler {
    final UnLockActivity activity;

    UnLockHandler(UnLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MyApp.getIntance().isLock = false;
        switch (msg.what) {
        case UnLockActivity.MSG_LAUNCH_HOME:
            activity.finish();
            break;

        case UnLockActivity.MSG_LAUNCH_DIAL:
            activity.launchDialer();
            activity.finish();
            break;

        case UnLockActivity.MSG_LAUNCH_SMS:
            activity.launchMessages();
            activity.finish();
            break;

        case UnLockActivity.MSG_LAUNCH_CAMERA:
            activity.launchCamera();
            activity.finish();
            break;

        default:
            break;
        }
    }
}
