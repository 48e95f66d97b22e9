/*
 * Click handler for the main screen's action view: it clears the new-start-up flag and then asks
 * the activity's navigator to open settings.
 */
package com.selmemex.max.main;

import android.view.View;
import com.selmemex.max.R;

/**
	 * 
	 * @see com.selmemex.max.R.id#actionView
	 *
	 */
	class MainButtonClickListener implements View.OnClickListener {

		final MainActivity activity;

		MainButtonClickListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.actionView:
					// Cleared first so that a later check of the third tab shows the settings
					// section rather than the profile fragment.
					MainActivity.isNewStartUp = false;
					this.activity.fragmentNavigator.showSettings();
					break;
			}
		}
	}
