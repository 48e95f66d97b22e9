/*
 * When the steps or sleep selector becomes checked, shows the fragment's day, week, month or year
 * view for its viewMode 0 to 3 and draws that period's awake chart for steps or asleep chart for
 * sleep. Unchecking does nothing, and a viewMode outside 0 to 3 changes nothing.
 */
package com.selmemex.max.main;

import android.widget.CompoundButton;

import com.selmemex.max.R;

class CheckedChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final ProgressFragment fragment;

	CheckedChangeListener(ProgressFragment progressfragment) {
		fragment = progressfragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_steps_selector:
			if (isChecked) {
				// The period view is switched before the chart is drawn.
				if (fragment.viewMode == 0) {
					fragment.showDayView();
					fragment.drawDayAwakeChart();
				} else if (fragment.viewMode == 1) {
					fragment.showWeekView();
					fragment.drawWeekAwakeChart();
				} else if (fragment.viewMode == 2) {
					fragment.showMonthView();
					fragment.drawMonthAwakeChart();
				} else if (fragment.viewMode == 3) {
					fragment.showYearView();
					fragment.drawYearAwakeChart();
				}
			}
			break;
		case R.id.btn_sleep_selector:
			if (isChecked) {
				if (fragment.viewMode == 0) {
					fragment.showDayView();
					fragment.drawDayAsleepChart();
				} else if (fragment.viewMode == 1) {
					fragment.showWeekView();
					fragment.drawWeekAsleepChart();
				} else if (fragment.viewMode == 2) {
					fragment.showMonthView();
					fragment.drawMonthAsleepChart();
				} else if (fragment.viewMode == 3) {
					fragment.showYearView();
					fragment.drawYearAsleepChart();
				}
			}
			break;
		}
	}
}
