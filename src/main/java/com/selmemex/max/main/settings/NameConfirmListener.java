/*
 * Confirms the profile name dialog: a non-empty entry is copied to the owner's name label and the
 * keyboard is hidden, while an empty entry shows a toast instead.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.helper.DialogUtils;

class NameConfirmListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	NameConfirmListener(SettingsProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The showing state is set to false first and back to true only for a non-empty name, so
		// an empty entry leaves it false.
		DialogUtils.setDialogShowing(dialog, false);
		String newName = owner.nameInput.getEditableText().toString();
		if(!newName.equals("")) {
			DialogUtils.setDialogShowing(dialog, true);
			owner.nameText.setText(newName);
			ActivityUtils.hideKeyboard(owner.getActivity(), owner.nameInput);
		}
		else
			Toast.makeText(owner.getActivity(), R.string.name_too_short, Toast.LENGTH_SHORT).show();
	}
}
