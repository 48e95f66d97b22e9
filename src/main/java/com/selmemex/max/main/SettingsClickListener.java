/*
 * Routes clicks on the settings screen by view id: most open a SettingsFragment screen, sync and
 * the Bluetooth switch go to the fragment's listener, and the title logo broadcasts the
 * show-progress action.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

class SettingsClickListener implements android.view.View.OnClickListener {
	final SettingsFragment fragment;

	SettingsClickListener(SettingsFragment settingsfragment) {
		fragment = settingsfragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_title_logo:
			ActivityFragment.sendProgressBroadcast(fragment.getActivity());
			break;
		case R.id.button_sync:
			fragment.listener.onClickSync();
			break;
		case R.id.layout_profile:
			fragment.showProfile();
			break;
		case R.id.layout_goal:
			fragment.showGoal();
			break;
		case R.id.layout_alarm:
			fragment.showAlarm();
			break;
		case R.id.layout_remind_function:
			fragment.showRemindFunction();
			break;
		case R.id.layout_lost_mode:
			fragment.showLostMode();
			break;
		case R.id.layout_hv:
			fragment.showHvSettings();
			break;
		case R.id.layout_touch_vibration:
			fragment.showTouchVibration();
			break;
		case R.id.layout_lock:
			fragment.showLockSettings();
			break;
		case R.id.layout_about_us:
			fragment.showAboutUs();
			break;
		case R.id.layout_camera:
			fragment.openCamera();
			break;
		case R.id.button_bluetooth_switch:
			// The static flag is set to true and passed along with the switch's checked state.
			SettingsFragment.isClickByUser = true;
			fragment.listener.onSwitchChanged(
					fragment.bluetoothToggle.isChecked(),
					SettingsFragment.isClickByUser);
			break;
		case R.id.image_unbound:
			// The unbind confirmation opens only when a bound device address exists; otherwise the
			// click does nothing.
			if (SettingsFragment.getBoundDeviceAddress(fragment.getActivity()) != null) {
				fragment.showConfirmDialog(fragment.getActivity());
				break;
			}
		}

	}
}
