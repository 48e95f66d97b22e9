/*
 * Dialog button listener whose click handler is empty, so pressing that button changes no fragment
 * or activity state.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelDialogListener implements OnClickListener {
	final SettingsFragment settingsFragment;

	CancelDialogListener(final SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
