/*
 * Timer task that requests a signal-strength reading from the shared service, but only while the
 * service exists and reports a connection.
 */
package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

import java.util.TimerTask;

class RssiPollTask  extends TimerTask {
	final MainActivity mainActivity;
	RssiPollTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		// state 2 = connected
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.getRssiVal();
		}
	}

}
