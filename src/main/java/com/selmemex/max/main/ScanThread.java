/*
 * Starts a device scan on the shared service from a separate thread instead of the caller's.
 */
package com.selmemex.max.main;

import com.selmemex.max.been.MyApp;

class ScanThread extends Thread {
	final MainActivity mainActivity;

	ScanThread(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		MyApp.getIntance().mService.scan(true);
	}
}
