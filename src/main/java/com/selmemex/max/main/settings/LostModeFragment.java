/*
 * Shows the wristband's lost-mode settings along with a live signal-strength readout. onCreateView
 * inflates the layout, restores both toggles from the KEY_WRISTBAND preferences, creates navigator
 * and registers LostModeReceiver. onDestroyView stops scanning, unregisters that receiver and
 * cancels any timers. RSSI broadcasts reach updateSignalStrength through the receiver, which
 * smooths them over a four-slot window and picks one of four signal levels. The listener and
 * receiver classes are package-private helpers that reach back into this fragment's fields.
 */
package com.selmemex.max.main.settings;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.main.MainActivity;

import java.util.Timer;

public class LostModeFragment extends Fragment {

	
	/**
	 * Each timer is cancelled in onDestroyView when it is non-null.
	 */
	private Timer scanTimer;
	private Timer retryTimer;

	private ToggleButton bandLostToggle;
	private ToggleButton phoneLostToggle;
	
	/**
	 * history_array holds up to four recent readings, and a slot equal to 0 counts as empty.
	 * rssi_array is the buffer for the shifted window.
	 */
	private int []history_array = new int[4];
	private int []rssi_array = new int[4];
	
	TextView statusText;
	ImageView signalIcon;
	TextView detailText;

	FragmentNavigator navigator;

	SharedPreferences prefs;

	
	/**
	 * Called from onCreateView and paired with the unregisterReceiver call in onDestroyView.
	 * LostModeReceiver acts only on the GATT-disconnected and READ_REMOVE_RSSI actions, so the
	 * others are delivered to it and ignored.
	 */
	private void registerLostModeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.selmemex.gofit.bluetooth.le.READ_REMOVE_RSSI");
		filter.addAction("com.selmemex.gofit.ACTION_SET_LOST_MODE_SUCCESS");
		filter.addAction("lost_mode");
		getActivity().registerReceiver(receiver, filter);
	}
	
	// averages the last four RSSI readings and shows the matching signal level
	void updateSignalStrength(int currentRssiValue){
		int rssi_value;
		
		// This is the fill phase, used while the last slot is still 0. The loop sums the filled
		// slots, writes the new reading into the first empty one and averages over the count.
		// Example: after -70, a reading of -80 goes into slot 1, giving a sum of -150, a count of
		// 2 and an average of -75.
		if(history_array[3] == 0){
			int rssi_history = 0;
			int count = 0;
			for(int i =0; i < history_array.length;i++){
				if(history_array[i] == 0){
					history_array[i] = currentRssiValue;
					count++;
					rssi_history += history_array[i];
					break;
				}
				rssi_history += history_array[i];
				count++;
			}
			rssi_value = rssi_history/count;
		}else{
			// When the window is full, the oldest reading is dropped, the new one is appended and
			// all four are averaged. Example: [-70,-80,-75,-85] plus -90 gives [-80,-75,-85,-90]
			// with a sum of -330, and integer division truncates -82.5 to -82.
			int rssi_history = 0;
			for(int i =0; i < 3;i++){
				rssi_array[i] = history_array[i+1];
				rssi_history += rssi_array[i];
			}
			rssi_array[3] = currentRssiValue;
			rssi_history += rssi_array[3];
			rssi_value = rssi_history/4;
			// After this assignment both fields point to the same array, so later calls shift it
			// in place. Reading history_array[i+1] before writing slot i keeps that shift correct.
			history_array = rssi_array;
		}
		
		
		// The two PHONE_MODEL entries use thresholds 8 to 9 dBm higher than other phones. Example:
		// an average of -82 shows level 2 (fair) in this branch but level 3 (good) in the other.
		if (MainActivity.phoneModel.contains(MainActivity.PHONE_MODEL[0])
				|| MainActivity.phoneModel.contains(MainActivity.PHONE_MODEL[1])) {
			if (rssi_value > -72) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_4);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_excellent));
			} else if (rssi_value > -80 && rssi_value <= -72) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_3);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_good));
			} else if (rssi_value > -87 && rssi_value <= -80) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_2);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_fair));
			} else if (rssi_value <= -87) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_1);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_poor));
			}
		} else {
			if (rssi_value > -81) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_4);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_excellent));
			} else if (rssi_value > -89 && rssi_value <= -81) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_3);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_good));
			} else if (rssi_value > -95 && rssi_value <= -89) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_2);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_fair));
			} else if (rssi_value <= -95) {
				signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_1);
				statusText.setText(getString(R.string.lostmode_status_ok));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getString(R.string.lostmode_status_poor));
			}
		}
	}

	/**
	 * Field initializers run when the fragment is constructed, before onCreateView. That means
	 * receiver, checkedListener and clickListener already exist when bindViews and
	 * registerLostModeReceiver use them, whatever their order in the file.
	 */
	private BroadcastReceiver receiver = new LostModeReceiver(this);
	
	private void bindViews(View view) {
		
		statusText = (TextView)view.findViewById(R.id.lostmode_status_msg);
		detailText = (TextView)view.findViewById(R.id.lostmode_status_detail);
		signalIcon = (ImageView)view.findViewById(R.id.lostmode_signal_icon);
		
		ImageView menuHideButton = (ImageView) view.findViewById(R.id.lostopt_menu_hide);
		menuHideButton.setOnClickListener(clickListener);
		
		ImageView closeButton = (ImageView) view.findViewById(R.id.find_close_button);
		closeButton.setOnClickListener(clickListener);

		bandLostToggle = (ToggleButton)view.findViewById(R.id.lost_mode_band_toggle);
		// The listener is attached before the setChecked calls below. If a stored value differs
		// from the toggle's current state, restoring it fires LostModeCheckListener, which writes
		// the same value back and sends the broadcast.
		bandLostToggle.setOnCheckedChangeListener(checkedListener);
		phoneLostToggle = (ToggleButton)view.findViewById(R.id.lost_mode_phone_toggle);
		phoneLostToggle.setOnCheckedChangeListener(checkedListener);

		if (prefs == null) prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

		bandLostToggle.setChecked(prefs.getBoolean("KEY_LOST_MODE_BAND", false));
		phoneLostToggle.setChecked(prefs.getBoolean("KEY_LOST_MODE_PHONE", false));
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new LostModeCheckListener(this);
	
	private View.OnClickListener clickListener = new LostModeClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_lost_mode, container, false);
		// prefs is set before bindViews, which reads the saved toggle states from it.
		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

		bindViews(view);

		navigator = new FragmentNavigator(getActivity());
		registerLostModeReceiver();
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// scan(false) is sent only if mService is set; unregisterReceiver runs either way.
		if (MyApp.getIntance().mService != null) {
			System.out.println("lost mode close");
			MyApp.getIntance().mService.scan(false);

		}

		getActivity().unregisterReceiver(receiver);

		if (scanTimer != null) {
			scanTimer.cancel();
		}
		if (retryTimer != null) {
			retryTimer.cancel();
		}
	}
    
}
