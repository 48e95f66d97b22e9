/*
 * Timer task that posts code 22 to the activity's handler, which retries the connection through
 * reconnectIfBound.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class ReconnectTask  extends TimerTask {
	final MainActivity mainActivity;
	ReconnectTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		mainActivity.handler.sendEmptyMessage(22);
	}

}
