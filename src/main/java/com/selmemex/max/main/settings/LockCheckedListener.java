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

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		switch (compoundbutton.getId()) {
		case R.id.toggle_switch:
			if (flag == false) {
				// need ask password in this case
				if (MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
					Intent pIntent = new Intent(lockFragment.getActivity(), VerifyGesturePasswordActivity.class);
					pIntent.putExtra("lockType", 101);
					lockFragment.startActivityForResult(pIntent, 101);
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
