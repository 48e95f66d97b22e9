/*
 * Routes screen on/off broadcasts and app-specific Bluetooth and music actions to the owning
 * StarLockService. Screen-on always shows the lock screen. Screen-off marks the app locked, then
 * either signals RSSI OK when the BLE service reports connected or locks at once. GATT connect
 * signals RSSI OK, and GATT disconnect locks only when SettingsFragment.isClickByUser is set.
 */
package com.selmemex.max.lock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.service.BLEService;

class LockStateReceiver extends BroadcastReceiver {
    final  StarLockService service;

    LockStateReceiver(StarLockService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Log.i("testS", "((((((((((((((((((((((( ON");
            service.lockScreen(context);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.i("testS", "))))))))))))))))))))))) OFF");
            // Set before the connection check, so the app is marked locked whether or not the
            // screen is locked now.
            MyApp.getIntance().isLock = true;
            // connection state 2 means the device is connected
            if (MyApp.getIntance().mService != null
                    && MyApp.getIntance().mService.getConnectionState() == BLEService.STATE_CONNECTED) {
                // A connected device skips the immediate lock and sends an RSSI-OK broadcast
                // instead.
                service.sendBroadcast(new Intent("com.selmemex.gofitACTION_RSSI_OK"));
            } else {
                service.lockScreen(context);
            }
        } else if (intent.getAction().equals("com.phicomm.hu.action.music")) {
            service.handleMusic();
        } else if (intent.getAction().equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED")) {
            service.sendBroadcast(new Intent("com.selmemex.gofitACTION_RSSI_OK"));
        } else if (intent.getAction().equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED")
                && SettingsFragment.isClickByUser) {
            service.lockScreen(context);
        }
    }
}
