/*
 * Controls a gesture-pattern lock: the toggle's state is stored in WristbandPreferences and starts
 * or stops StarLockService, and startLockSetup opens either the pattern creation or the pattern
 * verification activity. The status label holds one of two strings, chosen in refreshLockState
 * from whether a saved pattern exists, and startLockSetup branches on that text. onResume
 * refreshes toggle and label each time the screen shows. A successful clear-password result turns
 * the lock off and passes null to saveLockPattern.
 */
package com.selmemex.max.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.lock.service.StarLockService;
import com.selrelio.pattern.CreateGesturePasswordActivity;
import com.selrelio.pattern.VerifyGesturePasswordActivity;

public class SettingsLockFragment extends Fragment {

	private ToggleButton lockToggle;
	private TextView lockStatus;
	FragmentNavigator helper;

	/**
	 * Intent extra key telling the pattern activities which operation is requested; the TYPE
	 * values are also used as request codes.
	 */
	public static final String LOCK_TYPE = "lockType";
	public static final int TYPE_CLEAR_PASSWORD = 101;
	public static final int TYPE_SET_PASSWORD = 102;
	public static final int TYPE_UPDATE_PASSWORD = 103;
	public static final int REQUEST_CODE_ADD_DEVICE_ADMIN = 111;

	private CompoundButton.OnCheckedChangeListener checkedListener = new LockCheckedListener(this);
	private View.OnClickListener clickListener = new LockClickListener(this);

	/**
	 * Stores the toggle state before starting or stopping the service, so the saved flag and the
	 * service follow the same value.
	 */
	final void toggleService() {
		WristbandPreferences.setLock(getActivity(), lockToggle.isChecked());
		Intent service = new Intent(getActivity(), StarLockService.class);
		if (lockToggle.isChecked()) {
			getActivity().startService(service);
		} else {
			getActivity().stopService(service);
		}
	}

	private void bindViews(View rootView) {
		ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		ImageView progressButton = (ImageView) rootView.findViewById(R.id.progress_button);
		progressButton.setOnClickListener(clickListener);
		lockToggle = (ToggleButton) rootView.findViewById(R.id.toggle_switch);
		lockToggle.setOnCheckedChangeListener(checkedListener);
		RelativeLayout lockSwitchButton = (RelativeLayout) rootView.findViewById(R.id.lock_switch_layout);
		lockSwitchButton.setOnClickListener(clickListener);
		lockStatus = (TextView) rootView.findViewById(R.id.lock_status);
	}

	final void startLockSetup() {
		// Compares the label text with the two resource strings, so it depends on refreshLockState
		// having set one of them; any other text does nothing.
		if (lockStatus.getText().equals(getString(R.string.lock_never_set))) {
			Intent setupIntent = new Intent(getActivity(), CreateGesturePasswordActivity.class);
			setupIntent.putExtra(LOCK_TYPE, TYPE_SET_PASSWORD);
			startActivityForResult(setupIntent, TYPE_SET_PASSWORD);
		} else if (lockStatus.getText().equals(getString(R.string.lock_is_set))) {
			Intent setupIntent = new Intent(getActivity(), VerifyGesturePasswordActivity.class);
			setupIntent.putExtra(LOCK_TYPE, TYPE_UPDATE_PASSWORD);
			startActivityForResult(setupIntent, TYPE_UPDATE_PASSWORD);
		}
	}

	private void refreshLockState() {
		// Setting the toggle here fires checkedListener when the stored value differs from the
		// toggle's current state.
		lockToggle.setChecked(WristbandPreferences.isLock(getActivity()));
		// Asks the app-wide lock pattern utilities whether a pattern is stored, which decides the
		// label text.
		if (!MyApp.getIntance().getLockPatternUtils().savedPatternExists()) {
			lockStatus.setText(getString(R.string.lock_never_set));
		} else {
			lockStatus.setText(getString(R.string.lock_is_set));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the clear-password request is handled here. A verified clear stops the service; a
		// cancelled one turns the toggle back on. Results for the set and update codes go straight to super.
		if (requestCode == TYPE_CLEAR_PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {
				// The toggle is turned off first so toggleService reads false, stores it and stops
				// the service.
				lockToggle.setChecked(false);
				toggleService();
				// Passes null to saveLockPattern, and the label then shows the never-set text,
				// which startLockSetup later treats as the create case.
				MyApp.getIntance().getLockPatternUtils().saveLockPattern(null);
				lockStatus.setText(getString(R.string.lock_never_set));
			} else {
				lockToggle.setChecked(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lock, container, false);
		helper = new FragmentNavigator(getActivity());
		// Only the views are bound here; their state is filled in by onResume.
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		refreshLockState();
		super.onResume();
	}
}
