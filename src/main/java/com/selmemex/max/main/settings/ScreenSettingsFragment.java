/*
 * Edits one screen toggle kept in WristbandPreferences through setHv and isHv. The hosting
 * activity must implement ScreenUpdateListener, which onAttach checks; saving writes the toggle,
 * shows a toast and then calls the activity back. onCreateView creates the navigator, binds the
 * views and sets the toggle from the stored value.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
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

public class ScreenSettingsFragment extends Fragment {

	private ToggleButton screenToggle;
	private FragmentNavigator helper;

	/**
	 * Set in onAttach to the host activity; saveAndNotify calls it after the value is stored.
	 */
	private ScreenUpdateListener listener;
	private View.OnClickListener clickListener = new ScreenClickListener(this);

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
		screenToggle = (ToggleButton) rootView.findViewById(R.id.toggle_switch);
	}

	final void saveAndNotify() {
		WristbandPreferences.setHv(getActivity(), screenToggle.isChecked());
		Toast.makeText(getActivity(), getString(R.string.save_complete), Toast.LENGTH_SHORT).show();
		listener.onScreenUpdate();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface fails at attach time with a message naming the activity,
		// rather than later when saving.
		try {
			listener = (ScreenUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnScreenUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_screen_settings, container, false);
		helper = new FragmentNavigator(getActivity());
		bindViews(rootView);
		// Runs after bindViews because screenToggle is assigned there.
		screenToggle.setChecked(WristbandPreferences.isHv(getActivity()));
		return rootView;
	}
}
