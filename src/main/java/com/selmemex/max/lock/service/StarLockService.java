package com.selmemex.max.lock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.lock.UnLockActivity;
import com.selrelio.pattern.UnlockGestureActivity;

/**
 * Runs while the lock setting is on and shows the lock screen when the screen goes off or on.
 */
public class StarLockService extends Service {

    private LockStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new LockStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.phicomm.hu.action.music");
        filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED");
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the pattern lock where a pattern is saved, the slider lock otherwise, while locked. */
    void lockScreen(Context context) {
        if (!MyApp.getIntance().isLock) {
            return;
        }
        Intent intent;
        if (MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
            UnlockGestureActivity.setUnlockSuccess(true);
            intent = new Intent(context, UnlockGestureActivity.class);
        } else {
            intent = new Intent(context, UnLockActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Music changed: the lock screen showing, if any, reads the music state again. */
    void handleMusic() {
        if (UnLockActivity.mStatusViewManager != null) {
            UnLockActivity.mStatusViewManager.connectMediaService();
        }
    }
}
