package com.selmemex.max.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.camera.CameraActivity;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.TimerHelper;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.main.settings.AboutFragment;
import com.selmemex.max.main.settings.AlarmSettingFragment;
import com.selmemex.max.main.settings.GoalSettingFragment;
import com.selmemex.max.main.settings.LostModeFragment;
import com.selmemex.max.main.settings.RemindSettingsFragment;
import com.selmemex.max.main.settings.ScreenSettingsFragment;
import com.selmemex.max.main.settings.SettingsLockFragment;
import com.selmemex.max.main.settings.SettingsProfileFragment;
import com.selmemex.max.main.settings.TouchVibrationFragment;

import java.util.Map;
import java.util.Timer;

/**
 * Settings screen. It opens sub-pages, shows bound and connected state, and stores the band
 * address and id in the "KEY_WRISTBAND" preferences.
 */
@SuppressLint("HandlerLeak")
public class SettingsFragment extends Fragment {
	
	private static String TAG = SettingsFragment.class.getSimpleName();
	
	SharedPreferences preferences = null;

	public static TextView text_bluetooth_switch;
	/**
	 * Static, so it always refers to the view of the most recently created instance.
	 */
	public static TextView text_device_id;
	SettingsCallback listener;

	private View optionRowHv;
	private View optionRowTouchVibration;
	private View optionRowLock;

	ToggleButton bluetoothToggle;
	ImageView boundStatusIcon;

	RadioButton metricRadio;
	RadioButton imperialRadio;

	private FragmentNavigator fragmentSwitcher;
	private FragmentManager fragmentManager;
	private ProgressDialog progressDialog;
	private ProgressDialog secondProgressDialog;
	private Timer scanTimer;

	private boolean hidden = false;
	public static boolean isClickByUser = false;
	
	private View.OnClickListener clickListener = new SettingsClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new UnitCheckListener(this);

	private int unitSetting = 0;

	public SettingsFragment() {
	}

	/**
	 * Hides the settings fragment if it exists.
	 */
	private void hideSettingsFragment() {
		// Fetched lazily. The fragment must be attached to an activity when this runs.
		if (fragmentManager == null) {
			fragmentManager = getActivity().getFragmentManager();
		}

		// Hides only the fragment added under the tag "FRAGMENT_SETTINGS". If no fragment has that
		// tag, nothing changes.
		SettingsFragment fragment = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.hide(fragment);
			transaction.commit();
		}
	}

	void showConfirmDialog(Context context) {
		String info = getString(R.string.notice_unbound);
		// The lock note is appended only when the lock setting is on.
		if (WristbandPreferences.isLock(getActivity())) {
			info = info + "\n" + getString(R.string.unable_lock);
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.Notice)
				.setMessage(info)
				.setPositiveButton(R.string.Commit,
						new UnbindConfirmListener(this, context))
				.setNegativeButton(R.string.Cancel,
						new CancelDialogListener(this)).show();
	}

	/**
	 * Every id looked up here must exist in the inflated layout, because each result is used
	 * immediately.
	 */
	private void bindViews(View view) {
		// radios
		metricRadio = (RadioButton) view
				.findViewById(R.id.radio_metric);
		metricRadio.setOnCheckedChangeListener(checkedListener);
		imperialRadio = (RadioButton) view
				.findViewById(R.id.radio_imperial);
		imperialRadio.setOnCheckedChangeListener(checkedListener);
		
		ImageView titleLogo = (ImageView) view
				.findViewById(R.id.image_title_logo);
		titleLogo.setOnClickListener(clickListener);

		ImageView lostModeIcon = (ImageView) view
				.findViewById(R.id.image_lost_mode);
		lostModeIcon.setOnClickListener(clickListener);
		boundStatusIcon = (ImageView) view
				.findViewById(R.id.image_unbound);
		boundStatusIcon.setOnClickListener(clickListener);

		View menuRowProfile = view.findViewById(R.id.layout_profile);
		menuRowProfile.setOnClickListener(clickListener);
		View menuRowGoal = view.findViewById(R.id.layout_goal);
		menuRowGoal.setOnClickListener(clickListener);
		View menuRowAlarm = view.findViewById(R.id.layout_alarm);
		menuRowAlarm.setOnClickListener(clickListener);
		
		View menuRowAboutUs = view.findViewById(R.id.layout_about_us);
		menuRowAboutUs.setOnClickListener(clickListener);
		View menuRowCamera= view.findViewById(R.id.layout_camera);
		menuRowCamera.setOnClickListener(clickListener);
		
		View menuRowRemind = view.findViewById(R.id.layout_remind_function);
		menuRowRemind.setOnClickListener(clickListener);

		View menuRowLost = view.findViewById(R.id.layout_lost_mode);
		menuRowLost.setOnClickListener(clickListener);
		// optional rows
		optionRowHv = view.findViewById(R.id.layout_hv);
		optionRowHv.setOnClickListener(clickListener);
		optionRowTouchVibration = view.findViewById(R.id.layout_touch_vibration);
		optionRowTouchVibration.setOnClickListener(clickListener);
		optionRowLock = view
				.findViewById(R.id.layout_lock);
		optionRowLock.setOnClickListener(clickListener);

		bluetoothToggle = (ToggleButton) view
				.findViewById(R.id.button_bluetooth_switch);
		bluetoothToggle.setOnClickListener(clickListener);
		Button syncButton = (Button) view
				.findViewById(R.id.button_sync);
		syncButton.setOnClickListener(clickListener);
		
		text_device_id = (TextView)view.findViewById(R.id.text_device_id);

		// Must run after the option rows have been found above.
		hideUnsupportedRows();
	}

	/**
	 * Show profile page.
	 */
	final void showProfile() {
		// Each page opener hides this screen first, then shows the new page with fragmentSwitcher,
		// which is set only in onCreateView.
		hideSettingsFragment();
		Fragment fragment = new SettingsProfileFragment();
		this.fragmentSwitcher.showOrAddFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_PROFILE");
	}

	/**
	 * Show goal page.
	 */
	final void showGoal() {
		hideSettingsFragment();
		Fragment fragment = new GoalSettingFragment();
		this.fragmentSwitcher.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_GOAL");
	}
	/**
	 * Show alarm page.
	 */
	final void showAlarm() {
		hideSettingsFragment();
		Fragment fragment = new AlarmSettingFragment();
		this.fragmentSwitcher.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_ALARM");
	}

	/**
	 * Show about us page.
	 */
	final void showAboutUs() {
		hideSettingsFragment();
		Fragment fragment = new AboutFragment();
		this.fragmentSwitcher.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_ABOUT_US");
	}

	/**
	 * Show lost mode page.
	 */
	final void showLostMode() {
		if( preferences == null)
			preferences = getActivity().getSharedPreferences
										("KEY_WRISTBAND", Context.MODE_PRIVATE);
		String version = preferences.getString("KEY_VERSION_WATCH", null);
		
		// A version containing "NO_ANTI_LOST" is refused before the connection is checked. Such a
		// band therefore gets the not-supported message even when disconnected.
		if (version != null && version.contains("NO_ANTI_LOST")) {
			Toast.makeText(getActivity(), getString(R.string.not_support), 
							Toast.LENGTH_SHORT).show();
		}
		else if( MyApp.getIntance().mService != null && 
				MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			hideSettingsFragment();
			Fragment fragment = new LostModeFragment();
			this.fragmentSwitcher.addFragment(fragmentManager, fragment,
					"FRAGMENT_SETTINGS_LOST_MODE");
		}
		else
			Toast.makeText(getActivity(), getString(R.string.Please_connect_to_your_band_firstly), 
							Toast.LENGTH_SHORT).show();
	}

	
	public static void findADevice(Map<String, Integer> devRssiMap, 
			BluetoothDevice device, int rssi)
	{
		String deviceName = device.getName();
		String address = device.getAddress();
		// Only names starting with Global.DEVICE_NAME are kept. A repeated address overwrites its
		// earlier RSSI with the latest value.
		if (device != null && deviceName != null && address != null &&
			deviceName.startsWith(Global.DEVICE_NAME)) {
			Log.i("find device", address + ", "+rssi);
			devRssiMap.put(address, rssi);
		}
	}
	
	

	/**
	 * Open the camera if the device is connected.
	 */
	final void openCamera() {
		if( MyApp.getIntance().mService != null && 
			MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			// Opening the camera needs both a connected band and at least one camera.
			if(Camera.getNumberOfCameras() < 1)
			{
				Toast.makeText(getActivity(), 
						getString(R.string.Open_camera_fail), 
						Toast.LENGTH_SHORT).show();
			}
			else{
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				getActivity().startActivity(intent);
			}
		}
		else
			Toast.makeText(getActivity(), getString(R.string.Please_connect_to_your_band_firstly), 
					Toast.LENGTH_SHORT).show();
	}

	
	public static String getBoundDeviceAddress(Context context)
	{
		return context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).getString(
				"KEY_DEVICE_ADDRESS", null);
	}
	
	public static String getDeviceZoon(Context context)
	{
		return context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).getString(
				"KEY_DEVICE_ID", null);
	}
	/**
	 * Returns the address with the strongest signal, or null if there is none.
	 */
	public static String getNearestDeviceAddress(Map<String, Integer> devRssiMap) {
		if (devRssiMap != null) {
			String result = null;
			// -9999 lies below any real RSSI. Null values are skipped, ties keep the first address
			// iterated, and an empty map gives null. Example: {A=-70, B=-55} gives B.
			int maxRssi = -9999;
			for (String addr : devRssiMap.keySet()) {
				Integer rssi = devRssiMap.get(addr);
				if (rssi != null && rssi > maxRssi) {
					result = addr;
					maxRssi = rssi;
				}
			}
			Log.i(TAG, "nearest address: " + result);
			return result;
		}
		return null;
	}

	
	
	/**
	 * Show RemindFunction page
	 */
	final void showRemindFunction() {
		hideSettingsFragment();
		Fragment fragment = new RemindSettingsFragment();
		this.fragmentSwitcher.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_REMIND_FUNCTION");
	}
	
	/**
	 * Show HV settings page.
	 */
	final void showHvSettings() {
		// Requires a connection and a watch version containing "SH07", with the connection checked
		// first. The same rule applies to touch vibration and lock settings.
		if( MyApp.getIntance().mService != null && 
				MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			if( preferences == null)
				preferences = getActivity().getSharedPreferences
											("KEY_WRISTBAND", Context.MODE_PRIVATE);
			String version = preferences.getString("KEY_VERSION_WATCH", null);
			
			if (version != null && version.contains("SH07")) {
				hideSettingsFragment();
				Fragment fragment = new ScreenSettingsFragment();
				this.fragmentSwitcher.addFragment(fragmentManager, fragment,
						"FRAGMENT_SETTINGS_HV");
			}
			else
				Toast.makeText(getActivity(), getString(R.string.not_support), 
						Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getActivity(), getString(R.string.Please_connect_to_your_band_firstly), 
							Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Show touch vibration page.
	 */
	final void showTouchVibration() {
		if( MyApp.getIntance().mService != null && 
				MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			if( preferences == null)
				preferences = getActivity().getSharedPreferences
											("KEY_WRISTBAND", Context.MODE_PRIVATE);
			String version = preferences.getString("KEY_VERSION_WATCH", null);
			
			if (version != null && version.contains("SH07")) {
				hideSettingsFragment();
				Fragment fragment = new TouchVibrationFragment();
				this.fragmentSwitcher.addFragment(fragmentManager, fragment,
						"FRAGMENT_SETTINGS_TOUCH_VIBRATION");
			}
			else
				Toast.makeText(getActivity(), getString(R.string.not_support), 
						Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getActivity(), getString(R.string.Please_connect_to_your_band_firstly), 
							Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Show lock settings page.
	 */
	final void showLockSettings() {
		if( MyApp.getIntance().mService != null && 
				MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			if( preferences == null)
				preferences = getActivity().getSharedPreferences
											("KEY_WRISTBAND", Context.MODE_PRIVATE);
			String version = preferences.getString("KEY_VERSION_WATCH", null);
			
			if (version != null && version.contains("SH07")) {
				hideSettingsFragment();
				Fragment fragment = new SettingsLockFragment();
				this.fragmentSwitcher.addFragment(fragmentManager, fragment,
						"FRAGMENT_SETTINGS_LOCK");
			}
			else
				Toast.makeText(getActivity(), getString(R.string.not_support), 
						Toast.LENGTH_SHORT).show();
		}
		else
			Toast.makeText(getActivity(), getString(R.string.Please_connect_to_your_band_firstly), 
							Toast.LENGTH_SHORT).show();
	}
	
	private void restoreUnitSelection() {
		if(preferences == null)
		{
			preferences = getActivity().getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		// KEY_UNIT 0 is metric and 1 is imperial. Any other value leaves both radios untouched.
		// Listeners are already attached, so setChecked can fire checkedListener.
		int originalUnit = preferences.getInt("KEY_UNIT", 0);

		switch (originalUnit) {
			case 0: {
				metricRadio.setChecked(true);
				break;
			}
			case 1: {
				imperialRadio.setChecked(true);
				break;
			}
		}
	}

	private void hideUnsupportedRows() {
		// rows not supported by this build are hidden
		if ("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.gofit")) {
			optionRowLock.setVisibility(View.GONE);
		}
		if ("com.selmemex.gofit".contains("com.selmemex.gofit")) {
			optionRowHv.setVisibility(View.GONE);
		}
		if ("com.selmemex.gofit".contains("com.selmemex.gofit")) {
			optionRowTouchVibration.setVisibility(View.GONE);
		}
	}

	
	public static void saveBandAddress( Context context, String addr) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		editor.putString("KEY_DEVICE_ADDRESS", addr);
		// commit() writes synchronously before returning.
		editor.commit();
	}
	
	public static void saveBoundDeviceZoon(Context context, String id) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		editor.putString("KEY_DEVICE_ID", id);
		editor.commit();
	}

	public static void setClickByUser(boolean isClickByUser) {
		SettingsFragment.isClickByUser = isClickByUser;
	}
	
	public static void unBoundDevice(Context context)
	{	
		// Unbinding clears only the address. The stored device id stays.
		saveBandAddress(context, null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement SettingsCallback, or attaching fails with
			// ClassCastException.
			listener = (SettingsCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSettingsUpdateListener");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);

		preferences = getActivity().getSharedPreferences
										("KEY_WRISTBAND", Context.MODE_PRIVATE);
		bindViews(view);
		restoreUnitSelection();

		fragmentSwitcher = new FragmentNavigator(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Leaving this view stops scanning and disconnects the service, so any open band
		// connection ends here.
		TimerHelper.cancelTimer(scanTimer);
		// stop to scan
		if( MyApp.getIntance().mService != null)
		{
			MyApp.getIntance().mService.scan(false);
			MyApp.getIntance().mService.disconnect();
		}
		
		DialogUtils.dismissDialog(progressDialog);
		DialogUtils.dismissDialog(secondProgressDialog);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG, "hidden " + hidden);
		if(hidden)
		{
			this.hidden = true;
		}
		else if(!hidden)
		{
			// When shown again, the toggle is resynced from the live connection state and the unit
			// radios from KEY_UNIT, since either may have changed while hidden.
			restoreUnitSelection();
			if(MyApp.getIntance().mService != null &&
					MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
			{
				bluetoothToggle.setChecked(true);
			}
			else
			{
				bluetoothToggle.setChecked(false);
			}
			this.hidden = false;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// The icon reflects only whether an address is stored, not whether the band is connected.
		if( getBoundDeviceAddress(getActivity()) == null)
		{
			boundStatusIcon.setImageResource(R.drawable.image_unbound);
		}
		else
		{
			boundStatusIcon.setImageResource(R.drawable.image_bound);
		}
		
		String id = getDeviceZoon(getActivity());
		// A null id leaves the previous text in place.
		if( id != null)
			text_device_id.setText(id);
		
	}
	@Override 
	public void onStart()
	{
		super.onStart();
		if(MyApp.getIntance().mService != null &&
				MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			bluetoothToggle.setChecked(true);
		}
		else
		{
			bluetoothToggle.setChecked(false);
		}
	}
	
	public  void updateBoundState(boolean isBinded)
	{
		if (isBinded)
		{
			boundStatusIcon.setImageResource(R.drawable.image_bound);
		}
		else
		{
			boundStatusIcon.setImageResource(R.drawable.image_unbound);
		}
	}

	public void updateConnectState(boolean isConnected)
	{
		if(isConnected)
		{
			Log.i(TAG, "bluetooth enable");
			bluetoothToggle.setChecked(true);
		}
		else
		{
			bluetoothToggle.setChecked(false);
		}
	}
	
	/**
	 * update device id
	 */
	public void updateDeviceId()
	{
		String id = getDeviceZoon(getActivity());
		if (id != null)
			text_device_id.setText(id);
	}
}
