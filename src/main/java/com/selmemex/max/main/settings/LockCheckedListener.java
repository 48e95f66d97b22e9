package com.selmemex.max.main.settings;

import android.content.Intent;
import android.widget.CompoundButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selrelio.pattern.VerifyGesturePasswordActivity;

/**
 * Turning the switch off asks for the saved pattern with request code 101, and the service is then
 * stopped only when SettingsLockFragment gets that result. Other changes call toggleService at once.
 */
class LockCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsLockFragment lockFragment;

	LockCheckedListener(SettingsLockFragment fragment) {
		lockFragment = fragment;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_switch:
			if (isChecked == false) {
				// need ask password in this case
				if (MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
					Intent verifyIntent = new Intent(lockFragment.getActivity(), VerifyGesturePasswordActivity.class);
					verifyIntent.putExtra(SettingsLockFragment.LOCK_TYPE, SettingsLockFragment.TYPE_CLEAR_PASSWORD);
					lockFragment.startActivityForResult(verifyIntent, SettingsLockFragment.TYPE_CLEAR_PASSWORD);
					break;
				}
			}
			lockFragment.toggleService();
			break;
		default:
			break;
		}
	}
}
