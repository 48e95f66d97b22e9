/*
 * Handles a dialog button for the profile fragment: it calls DialogUtils.setDialogShowing with
 * true, the same state NameConfirmListener restores on valid input, and hides the keyboard bound
 * to the owner's name input.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.helper.DialogUtils;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	DismissDialogListener(SettingsProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.setDialogShowing(dialog, true);
		ActivityUtils.hideKeyboard(owner.getActivity(), owner.nameInput);
	}
}
