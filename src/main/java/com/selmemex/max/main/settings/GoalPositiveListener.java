/*
 * OK handler for the dialog built in showConfirmDialog; it forwards the tap to
 * GoalSettingFragment.onDialogConfirmed.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

class GoalPositiveListener implements android.content.DialogInterface.OnClickListener {

	final GoalSettingFragment goalFragment;

	GoalPositiveListener(GoalSettingFragment fragment) {

		goalFragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		goalFragment.onDialogConfirmed();
	}
}
