/*
 * Timer task that posts code 21, which MainHandler answers by stopping the scan.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class ScanTimeoutTask extends TimerTask {
	final MainActivity mainActivity;
	ScanTimeoutTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		mainActivity.handler.sendEmptyMessage(21);
	}

}
