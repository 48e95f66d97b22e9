/*
 * Edits touch vibration: an on/off toggle and an intensity bar whose value is stored as a
 * vibration time in WristbandPreferences. The host activity must implement TouchVibrationListener,
 * which onAttach checks. onCreateView binds the views, loads the toggle and configures the bar,
 * and the save path reached through VibrationClickListener writes both values, shows a toast and
 * calls the host back.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.view.MySeekBar;

public class TouchVibrationFragment extends Fragment {

	private ToggleButton vibrationToggle;
	/**
	 * Package-visible so IntensitySeekBarListener can reach it.
	 */
	MySeekBar intensityBar;
	private FragmentNavigator helper;

	/**
	 * Set in onAttach to the host activity; saveAndNotify calls it after both values are stored.
	 */
	private TouchVibrationListener listener;
	private View.OnClickListener clickListener = new VibrationClickListener(this);

	final void goBack() {
		helper.switchToSettings(getActivity(), this);
	}

	private void bindViews(View rootView) {
		ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		ImageView saveButton = (ImageView) rootView.findViewById(R.id.save_button);
		saveButton.setOnClickListener(clickListener);
		ImageView progressButton = (ImageView) rootView.findViewById(R.id.progress_button);
		progressButton.setOnClickListener(clickListener);
		vibrationToggle = (ToggleButton) rootView.findViewById(R.id.toggle_switch);
		intensityBar = (MySeekBar) rootView.findViewById(R.id.intensity_seekbar);
	}

	final void saveAndNotify() {
		// the stored time is offset by 30 from the seek bar progress
		WristbandPreferences.setTouchVibrationTime(getActivity(), intensityBar.getProgress()+30);
		WristbandPreferences.setTouchVibration(getActivity(), vibrationToggle.isChecked());
		Toast.makeText(getActivity(), getString(R.string.save_complete), Toast.LENGTH_SHORT).show();
		listener.onTouchVibrationUpdate();
	}

	private void setupIntensityBar() {
		intensityBar.setTextSize(40);
		intensityBar.setTextColor(Color.WHITE);
		intensityBar.setTextPadding(10, 10, 10, 60);
		intensityBar.setScale(2, 1);
		intensityBar.setRange(120, 0);
		intensityBar.setBitmap(0);
		intensityBar.setOnSeekBarChangeListener(new IntensitySeekBarListener(this));
		// Reads the stored time and subtracts 30, the inverse of saveAndNotify, so a stored 75
		// shows as progress 45.
		int progress = WristbandPreferences.getTouchVibrationTime(getActivity());
		intensityBar.setProgress(progress-30);
		intensityBar.setIshide(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface fails at attach time with a message naming the activity.
		try {
			listener = (TouchVibrationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTouchVibrationUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_touch_vibration, container, false);
		helper = new FragmentNavigator(getActivity());
		bindViews(rootView);
		// Runs after bindViews, which assigns vibrationToggle, and before setupIntensityBar, which
		// needs intensityBar.
		vibrationToggle.setChecked(WristbandPreferences.isTouchVibration(getActivity()));
		setupIntensityBar();
		return rootView;
	}
}
