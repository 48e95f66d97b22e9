package com.selmemex.max.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

	class FinishDialogClickListener implements DialogInterface.OnClickListener {

		final MainActivity activity;

		private final int keyCode;

		FinishDialogClickListener(MainActivity activity, int keyCode) {
			this.activity = activity;
			this.keyCode = keyCode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the back key closes the activity; any other key makes this button do nothing.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.activity.finish();
				// finish() only schedules teardown, so setting the flag afterwards still happens
				// first.
				this.activity.exitDialogShown = true;
			}
		}
	}
