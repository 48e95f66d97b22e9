/*
 * Shows the about screen with two versions: the app's own version name from the package manager
 * and the watch version read from shared preferences. onCreateView inflates the layout, wires both
 * buttons to one AboutClickListener and creates the navigator that listener uses for back.
 * onResume rereads the watch version each time the screen returns.
 */
package com.selmemex.max.main.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.helper.FragmentNavigator;

public class AboutFragment extends Fragment {

	/**
	 * Package-visible so AboutClickListener can reach it; it stays null until onCreateView runs.
	 */
	FragmentNavigator helper;
	private TextView watchVersionText;
	private View.OnClickListener clickListener = new AboutClickListener(this);

	private void bindViews(View rootView) {
		ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		ImageView progressButton = (ImageView) rootView.findViewById(R.id.progress_button);
		progressButton.setOnClickListener(clickListener);
		watchVersionText = (TextView) rootView.findViewById(R.id.version_value); 
		TextView appVersionText = (TextView) rootView.findViewById(R.id.about_app_name); 
		// If the package lookup throws, the stack trace is printed and the label keeps the text
		// from the layout.
		try {
			appVersionText.setText(getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		bindViews(rootView);
		helper = new FragmentNavigator(getActivity());
		return rootView;
	}

	@Override
	public void onResume() {
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// Falls back to "--" when no watch version has been stored under this key.
		String version = mSharedPreferences.getString("KEY_VERSION_WATCH", "--");
		watchVersionText.setText(version);
		super.onResume();
	}
}
