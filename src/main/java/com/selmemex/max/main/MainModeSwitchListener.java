package com.selmemex.max.main;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.main.settings.SettingsProfileFragment;

/**
	 * 
	 * @see com.selmemex.max.R.id#modeSwitchSteps
	 * @see com.selmemex.max.R.id#modeSwitchSleep
	 * @see com.selmemex.max.R.id#modeSwitchSettings
	 *
	 */
	class MainModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

		final MainActivity activity;

		MainModeSwitchListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Runs for unchecks too, so any open soft keyboard is hidden on every tab change.
			ActivityUtils.hideKeyboard(this.activity);

			switch(buttonView.getId()) {
				case R.id.modeSwitchSteps:
					if (isChecked) {
						// Visiting steps or sleep ends the first-start state, so settings later
						// opens its main view instead of the profile.
						MainActivity.isNewStartUp = false;
						this.activity.set(this.activity.stepsTab);
						this.activity.modeController.showSteps();
					}
					else {
						this.activity.reset(this.activity.stepsTab);
					}
					break;
				case R.id.modeSwitchSleep:
					if (isChecked) {
						MainActivity.isNewStartUp = false;
						this.activity.set(this.activity.sleepTab);
						this.activity.modeController.showSleep();
					}
					else {
						this.activity.reset(this.activity.sleepTab);
					}
					break;
				case R.id.modeSwitchSettings:
					if (isChecked) {
						this.activity.set(this.activity.settingsTab);
						// Settings content lives in its own container, shown only while this
						// switch is checked.
						this.activity.settingsContainer.setVisibility(View.VISIBLE);

						if (MainActivity.isNewStartUp) {
							// Reuse a profile fragment found by this tag so repeated checks never
							// add a second one.
							Fragment f = this.activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
							if (f == null) {
								SettingsProfileFragment profileFragment = new SettingsProfileFragment();
								this.activity.modeController.addFragment(this.activity.fragmentManager, profileFragment, "FRAGMENT_SETTINGS_PROFILE");
							}
							else {
								this.activity.modeController.replaceFragment(this.activity.fragmentManager, f);
							}
						}
						else {
							this.activity.modeController.showMain();
						}
					}
					else {
						this.activity.reset(this.activity.settingsTab);
						this.activity.settingsContainer.setVisibility(View.GONE);
					}
					break;
			}
		}
	}
