/*
 * Dialog button handler that sends the activity's task to the background instead of finishing the
 * activity.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;

	class ExitDialogClickListener implements DialogInterface.OnClickListener {

		final MainActivity activity;

		ExitDialogClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With false, Android moves the task only when this activity is the root of its task.
			this.activity.moveTaskToBack(false);
		}
	}
