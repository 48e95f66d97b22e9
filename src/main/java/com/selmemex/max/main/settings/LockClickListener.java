/*
 * Handles taps on the lock settings screen by id. Back returns to settings through the fragment's
 * helper navigator, tapping the switch row starts lock setup, and the progress button sends the
 * progress broadcast.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class LockClickListener implements View.OnClickListener {

	final SettingsLockFragment lockFragment;

	LockClickListener(SettingsLockFragment fragment) {
		lockFragment = fragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back_button:
			lockFragment.helper.switchToSettings(lockFragment.getActivity(), lockFragment);
			break;

		case R.id.lock_switch_layout:
			lockFragment.startLockSetup();
			break;

		case R.id.progress_button:
			ActivityFragment.sendProgressBroadcast(lockFragment.getActivity());
			break;

		default:
			break;
		}
	}
}
