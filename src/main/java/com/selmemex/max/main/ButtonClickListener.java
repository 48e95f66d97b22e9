/*
 * Sends clicks on the progress screen's kcal, steps and sleep layouts and its previous and next
 * selector buttons to the matching ProgressFragment method by view id; any other id is ignored.
 */
package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

class ButtonClickListener implements android.view.View.OnClickListener {
	final ProgressFragment fragment;

	ButtonClickListener(ProgressFragment progressfragment) {
		fragment = progressfragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.progress_kcal_layout:
			fragment.openBurnDetail();
			break;
		case R.id.progress_steps_layout:
			fragment.openStepDetail();
			break;
		case R.id.progress_sleep_layout:
			fragment.openSleepDetail();
			break;
		case R.id.button_previous_selector:
			fragment.switchModePrevious();
			break;
		case R.id.button_next_selector:
			fragment.switchModeNext();
			break;
		}
	}
}
