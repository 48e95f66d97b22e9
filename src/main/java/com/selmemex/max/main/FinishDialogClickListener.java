package com.selmemex.max.main;

import android.content.DialogInterface;

	class FinishDialogClickListener implements DialogInterface.OnClickListener {

		final MainActivity activity;

		private final int action;

		FinishDialogClickListener(MainActivity activity, int action) {
			this.activity = activity;
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only action 4 closes the activity; any other action makes this button do nothing.
			if (action == 4) {
				this.activity.finish();
				// finish() only schedules teardown, so setting the flag afterwards still happens
				// first.
				this.activity.exitDialogShown = true;
			}
		}
	}
