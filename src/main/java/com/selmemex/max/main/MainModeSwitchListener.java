/*
 * Handles checks and unchecks of the three main tabs. A check marks its tab and asks the
 * activity's navigator for the matching screen, while an uncheck only clears the tab's mark. The
 * keyboard is hidden before either case. The first two tabs clear the shared static new-start-up
 * flag. The third tab reads that flag to choose between the profile fragment and the settings
 * section.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.main.settings.SettingsProfileFragment;

/**
	 * 
	 * @see com.selmemex.max.R.id#radioButton_one
	 * @see com.selmemex.max.R.id#radioButton_two
	 * @see com.selmemex.max.R.id#radioButton_three
	 *
	 */
	class MainModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

		final MainActivity activity;

		MainModeSwitchListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Runs before the switch for every event, checked or not, so any tab change dismisses
			// the keyboard.
			ActivityUtils.hideKeyboard(this.activity);

			switch(buttonView.getId()) {
				case R.id.radioButton_one:
					if (isChecked) {
						// Once this flag is false, a later check of the third tab goes to the
						// settings section instead of the profile fragment.
						MainActivity.isNewStartUp = false;
						this.activity.showRadioCheck(this.activity.activityTab);
						this.activity.fragmentNavigator.showActivityFragment();
					}
					else {
						this.activity.hideRadioCheck(this.activity.activityTab);
					}
					break;
				case R.id.radioButton_two:
					if (isChecked) {
						MainActivity.isNewStartUp = false;
						this.activity.showRadioCheck(this.activity.progressTab);
						this.activity.fragmentNavigator.showProgress();
					}
					else {
						this.activity.hideRadioCheck(this.activity.progressTab);
					}
					break;
				case R.id.radioButton_three:
					if (isChecked) {
						this.activity.showRadioCheck(this.activity.settingsTab);
						// Only this tab toggles the settings container directly; unchecking it
						// sets the container to GONE below.
						this.activity.settingsContainer.setVisibility(View.VISIBLE);

						if (MainActivity.isNewStartUp) {
							// Looking the fragment up by its tag first means an existing profile
							// fragment is shown again rather than a second copy being added.
							Fragment f = this.activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
							if (f == null) {
								SettingsProfileFragment profileFragment = new SettingsProfileFragment();
								this.activity.fragmentNavigator.addFragment(this.activity.fragmentManager, profileFragment, "FRAGMENT_SETTINGS_PROFILE");
							}
							else {
								this.activity.fragmentNavigator.showFragment(this.activity.fragmentManager, f);
							}
						}
						else {
							// Reached after the first or second tab, or the action view, has
							// cleared the start-up flag.
							this.activity.fragmentNavigator.showSettingsSection();
						}
					}
					else {
						this.activity.hideRadioCheck(this.activity.settingsTab);
						this.activity.settingsContainer.setVisibility(View.GONE);
					}
					break;
			}
		}
	}
