/*
 * Publishes the bound Bluetooth service in the MyApp singleton that many classes here read as
 * mService. It clears the field when the service goes away, which is why callers null-check it.
 */
package com.selmemex.max.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.service.ServiceBinder;

class ServiceConnectionListener implements ServiceConnection {
	final MainActivity mainActivity;

	ServiceConnectionListener(final MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MyApp.getIntance().mService = ((ServiceBinder) service).getService();
		// state 2 = connected
		if (MyApp.getIntance().mService.getConnectionState() == 2) {
			Log.i(MainActivity.TAG, "connected to device");

		} else {
			Log.i(MainActivity.TAG, "disconnected to device");
			// Binding while no device is connected immediately tries to reconnect a bound device.
			mainActivity.reconnectIfBound(false);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MyApp.getIntance().mService = null;
	}
}
