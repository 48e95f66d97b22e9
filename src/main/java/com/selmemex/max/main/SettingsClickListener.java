package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

class SettingsClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	SettingsClickListener(SettingsFragment settingsfragment) {
		fragment = settingsfragment;
	}

	/**
	 * Dispatches settings clicks by view id; ids not listed do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back1:
			ActivityFragment.sendProgressBroadcast(fragment.getActivity());
			break;
		case R.id.button_sync:
			fragment.listener.onClickSync();
			break;
		case R.id.profile:
			fragment.showProfile();
			break;
		case R.id.goal:
			fragment.showGoal();
			break;
		case R.id.alarms:
			fragment.showAlarm();
			break;
		case R.id.reminder_events:
			fragment.showRemindFunction();
			break;
		case R.id.edit_lost_mode:
			fragment.showLostMode();
			break;
		case R.id.hid_settings:
			fragment.showHvSettings();
			break;
		case R.id.touch_vibration:
			fragment.showTouchVibration();
			break;
		case R.id.lock_settings:
			fragment.showLockSettings();
			break;
		case R.id.about_us:
			fragment.showAboutUs();
			break;
		case R.id.camera:
			fragment.openCamera();
			break;
		case R.id.button_bluetooth_switch:
			// isClickByUser is static and set true before the listener call; nothing here resets
			// it.
			SettingsFragment.isClickByUser = true;
			fragment.listener.onSwitchChanged(
					fragment.bluetoothToggle.isChecked(),
					SettingsFragment.isClickByUser);
			break;
		case R.id.image_unbound:
			// The unbind confirmation appears only when a bound device address exists.
			if (SettingsFragment.getBoundDeviceAddress(fragment.getActivity()) != null) {
				fragment.showConfirmDialog(fragment.getActivity());
				break;
			}
		}

	}
}
