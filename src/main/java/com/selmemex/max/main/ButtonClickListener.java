package com.selmemex.max.main;

import android.view.View;

import com.selmemex.max.R;

class ButtonClickListener implements android.view.View.OnClickListener {
	final ProgressFragment fragment;

	ButtonClickListener(ProgressFragment progressfragment) {
		fragment = progressfragment;
	}

	/**
	 * Routes clicks on ProgressFragment's cards and tab arrows by view id; ids not listed do
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.burn_card:
			fragment.openBurnDetail();
			break;
		case R.id.step_card:
			fragment.openStepDetail();
			break;
		case R.id.sleep_card:
			fragment.openSleepDetail();
			break;
		case R.id.tab_left:
			fragment.switchModePrevious();
			break;
		case R.id.tab_right:
			fragment.switchModeNext();
			break;
		}
	}
}
