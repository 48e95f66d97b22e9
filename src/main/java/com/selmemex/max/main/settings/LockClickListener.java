package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

/**
 * Back always returns to the settings screen; this screen has no first-run branch.
 */
class LockClickListener implements View.OnClickListener {

	final SettingsLockFragment lockFragment;

	LockClickListener(SettingsLockFragment fragment) {
		lockFragment = fragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.settings_fragment_topbar_back:
			lockFragment.helper.switchToSettings(lockFragment.getActivity(), lockFragment);
			break;

		case R.id.set_password_button:
			lockFragment.startLockSetup();
			break;

		case R.id.settings_fragment_topbar_home:
			// Home only sends the progress broadcast.
			ActivityFragment.sendProgressBroadcast(lockFragment.getActivity());
			break;

		default:
			break;
		}
	}
}
