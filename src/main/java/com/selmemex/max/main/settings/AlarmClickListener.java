/*
 * Routes taps on the alarm settings screen to AlarmSettingFragment by view id. Back, save and the
 * two picker Set buttons call the matching fragment methods, the time and duration fields open
 * their pickers, and home sends a progress broadcast through ActivityFragment. Any other id is
 * ignored.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class AlarmClickListener implements View.OnClickListener {

	final AlarmSettingFragment alarmFragment;

	AlarmClickListener(AlarmSettingFragment fragment) {

		alarmFragment = fragment;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.settings_fragment_topbar_back:
			alarmFragment.goBack();
			break;

		case R.id.settings_fragment_topbar_save:
			alarmFragment.onSaveClicked();
			break;

		case R.id.settings_fragment_topbar_home:
			ActivityFragment.sendProgressBroadcast(alarmFragment.getActivity());
			break;

		case R.id.time_selector_set:
			alarmFragment.applyTime();
			break;

		case R.id.duration_selector_set:
			alarmFragment.applyDuration();
			break;
			
		case R.id.alarm_fragment_time_input:
			alarmFragment.showTimePicker();
			break;
			
		case R.id.alarm_fragment_duration_input:
			alarmFragment.showDurationPicker();
			break;
			
		default:
			break;
		}
	}
}
