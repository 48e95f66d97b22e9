/*
 * Timer task that, when it fires on the timer thread, posts code 24 to the activity's handler,
 * which MainHandler treats as a bind timeout.
 */
package com.selmemex.max.main;

import android.util.Log;

import java.util.TimerTask;

class BindTimeoutTask extends TimerTask {
	final MainActivity mainActivity;
	BindTimeoutTask(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void run() {
		Log.i("bound", ">> 12秒，绑定超时");

		if (mainActivity.handler != null) {
			mainActivity.handler.sendEmptyMessage(24);
		}
	}

}
