/*
 * Timer task that decides how a sync ends. With syncFailCount at 0 or 1 it posts code 14 to finish
 * and save; at 2 or more it posts code 23 for a timeout.
 */
package com.selmemex.max.main;

import java.util.TimerTask;

class SyncCheckTask extends TimerTask {
	final MainActivity mainActivity;

	SyncCheckTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {

		if (mainActivity.handler != null) {
			if (mainActivity.syncFailCount < 2) {
				mainActivity.handler.sendEmptyMessage(14);
			} else {
				mainActivity.handler.sendEmptyMessage(23);
			}
		}
	}
}
