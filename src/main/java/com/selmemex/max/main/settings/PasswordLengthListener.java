/*
 * Accepts a password typed into a dialog when it has at least six characters, storing it on the
 * owner and showing it masked; shorter input shows a toast.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogUtils;

class PasswordLengthListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;
	private final EditText input;

	PasswordLengthListener(SettingsProfileFragment owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.setDialogShowing(dialog, false);
		// The owner's password is overwritten before the length check, so even a rejected entry
		// replaces the previous value.
		owner.password = input.getEditableText().toString();
		int passwordLen = owner.password.length();
		if(passwordLen < 6)
			Toast.makeText(owner.getActivity(), owner.getString(R.string.password_too_small), Toast.LENGTH_SHORT).show();
		else {
			DialogUtils.setDialogShowing(dialog, true);
			String replacement = "";
			// Builds one asterisk per character, so a nine-character password is displayed as nine
			// asterisks.
			for(int i=0; i<passwordLen; i++) {
				replacement += "*";
			}
			owner.passwordText.setText(replacement);
		}
	}
}
