/*
 * Routes taps on the goal settings screen to GoalSettingFragment by view id. Each of the three
 * goal buttons first sets pickerType and then opens the shared wheel, so showPicker knows which
 * values to load. The Set button applies the pick, and the dialog, save, back and home ids go to
 * their handlers.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

class GoalClickListener implements View.OnClickListener {

	final GoalSettingFragment goalFragment;

	GoalClickListener(GoalSettingFragment fragment) {
		goalFragment = fragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settings_fragment_topbar_back:
			goalFragment.goBack();
			break;

		case R.id.settings_fragment_topbar_save:
			goalFragment.onSaveClicked();
			break;

		case R.id.goals_fragment_check_rank_button:
			goalFragment.onRankClicked();
			break;

		case R.id.duration_selector_set:
			goalFragment.applyPickerValue();
			break;

		case R.id.goals_fragment_step_button:
			// Codes shared with the fragment: 2 is steps, 1 is calories and 3 is hours.
			goalFragment.pickerType = 2;
			goalFragment.showPicker();
			break;

		case R.id.goals_fragment_calorie_button:
			goalFragment.pickerType = 1;
			goalFragment.showPicker();
			break;

		case R.id.goals_fragment_activity_button:
			goalFragment.pickerType = 3;
			goalFragment.showPicker();
			break;

		case R.id.settings_fragment_topbar_home:
			ActivityFragment.sendProgressBroadcast(goalFragment.getActivity());
			break;
		default:
			break;
		}
	}
}
