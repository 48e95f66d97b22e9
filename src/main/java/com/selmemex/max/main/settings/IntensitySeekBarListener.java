/*
 * Reacts to the owner's intensity bar by calling its setIshide(true) on every progress change,
 * whether from the user or from code; touch start and stop are ignored.
 */
package com.selmemex.max.main.settings;

import android.widget.SeekBar;

class IntensitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TouchVibrationFragment owner;

	IntensitySeekBarListener(TouchVibrationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.intensityBar.setIshide(true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
