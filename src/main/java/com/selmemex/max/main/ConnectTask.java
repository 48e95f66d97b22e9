/*
 * Timer task that stops the shared service's scan and then connects to a device from the
 * activity's scannedDevices list through connectToBLEDevice.
 */
package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

import java.util.TimerTask;

class ConnectTask  extends TimerTask {
	final MainActivity mainActivity;
	ConnectTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		MyApp.getIntance().mService.scan(false);
		MainActivity.connectToBLEDevice(mainActivity, mainActivity.handler,
				mainActivity.scannedDevices, MyApp.getIntance().mService);
	}
}
