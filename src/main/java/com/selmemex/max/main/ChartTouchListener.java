/*
 * Shows a floating value label on the day chart while a finger drags across it, and clears it on
 * release. Each move maps the x position to a bar through findBucket, then builds a value text for
 * the current chart mode and an hour text from selectedIndex, and hands both to lineValue.
 */
package com.selmemex.max.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.selmemex.max.global.Global;

class ChartTouchListener implements OnTouchListener {
	final ActivityFragment homeFragment;

	ChartTouchListener(final ActivityFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int touchPostionX = (int) event.getX();
			// barX is where the label is drawn, while the value and hour texts below come from
			// selectedIndex rather than from touchPostionX.
			float barX = this.homeFragment.findBucket(touchPostionX,
					this.homeFragment.barPositions);

			// chart mode: 0 = steps, 1 = burn, 2 = sleep
			if (this.homeFragment.chartMode == 0) {
				// In mode 0 the value text is calculateCalories for the selected hour, formatted
				// with df_3.
				String labelValue = Global.df_3
						.format(this.homeFragment.calculateCalories(
								this.homeFragment.dayRecords,
								this.homeFragment.selectedIndex));
				String labelTime = Global.df_1
						.format(this.homeFragment.selectedIndex) + ":00";

				this.homeFragment.lineValue.setDrawData(barX, labelValue, labelTime);
			} else if (this.homeFragment.chartMode == 1) {

				// Mode 1 shows getStepsAt as plain text, and mode 2 below uses getSleepLabel the
				// same way.
				String labelValue = this.homeFragment.getStepsAt(
						this.homeFragment.dayRecords,
						this.homeFragment.selectedIndex) + "";
				String labelTime = Global.df_1
						.format(this.homeFragment.selectedIndex) + ":00";
				this.homeFragment.lineValue.setDrawData(barX, labelValue, labelTime);
			} else if (this.homeFragment.chartMode == 2) {
				String labelValue = this.homeFragment.getSleepLabel(
						this.homeFragment.dayRecords,
						this.homeFragment.selectedIndex) + "";
				String labelTime = Global.df_1
						.format(this.homeFragment.selectedIndex) + ":00";
				this.homeFragment.lineValue.setDrawData(barX, labelValue, labelTime);
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the label is reset to x 0 with empty texts; ACTION_DOWN and other actions
			// change nothing.
			this.homeFragment.lineValue.setDrawData(0.0F, "", "");
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed for any other handling.
		return false;
	}
}
