/*
 * Cancel handler for the rank confirmation dialog; it adds nothing to the dialog's own closing.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

class GoalNegativeListener implements DialogInterface.OnClickListener {

	final GoalSettingFragment goalFragment;

	GoalNegativeListener(GoalSettingFragment fragment) {

		goalFragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {

	}
}
