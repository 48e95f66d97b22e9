/*
 * Dispatches app and Bluetooth broadcasts to MainActivity: tab switches, reminder and lost-mode
 * settings, the GATT connection lifecycle, adapter state, RSSI readings and watch data replies.
 * During a sync, a date-time write success asks the shared service for the activity count. The
 * count and activity replies are handed to MainActivity only while MainActivity.isSyncing is set.
 * A version reply is parsed and saved to preferences.
 */
package com.selmemex.max.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.ParserHelper;

class MainActivityReceiver extends BroadcastReceiver {
	final MainActivity mainActivity;

	MainActivityReceiver(final MainActivity pActivity) {
		mainActivity = pActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (action.equals("com.selmemex.gofit.ACTION_SHOW_PROGRESS")) {
			mainActivity.progressTab.setChecked(true);
		} else if (action.equals("com.selmemex.gofit.ACTION_SHOW_ACTIVITY")) {
			// SHOW_ACTIVITY switches to the activity tab, remembers the action named in the
			// KEY_TAB extra and rebroadcasts it at once.
			mainActivity.activityTab.setChecked(true);
			mainActivity.tabAction = intent.getStringExtra("KEY_TAB");
			Log.i(MainActivity.TAG, "send " + mainActivity.tabAction);
			Intent i = new Intent(mainActivity.tabAction);
			mainActivity.sendBroadcast(i);
		} else if (action.equals("com.selmemex.gofit.ACTION_SHOW_ACTIVITY_FINISH")) {
			// SHOW_ACTIVITY_FINISH resends the remembered action, or sends nothing while tabAction
			// is still null.
			if (mainActivity.tabAction != null) {
				Log.i(MainActivity.TAG, "send " + mainActivity.tabAction);
				Intent i = new Intent(mainActivity.tabAction);
				mainActivity.sendBroadcast(i);
			}
		} else if (action.equals("com.selmemex.gofit.ACTION_SET_REMIND_SUCCESS")) {
			mainActivity.loadTimeOfDayFlags();
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED")) {
			// A made connection cancels the connect timeout and stops any scan still running; the
			// service is null-checked because it is cleared when unbound.
			mainActivity.cancelConnectTimeout();
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}

		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			mainActivity.onConnectFailed();

		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			mainActivity.handleDisconnect();

		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND")) {
			mainActivity.handleBondState(intent);
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			mainActivity.enableNotify();
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR")) {
			mainActivity.onConnected();

		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			mainActivity.handleBluetoothState(intent);

		} else if (action.equals("com.selmemex.gofit.bluetooth.le.READ_REMOVE_RSSI")) {
			// A missing KEY_RSSI_VALUE extra reads as 0.
			int rssiVal = intent.getIntExtra("KEY_RSSI_VALUE", 0);
			mainActivity.processRssi(rssiVal);
		} else if (action.equals("com.selmemex.gofit.ACTION_SET_LOST_MODE_SUCCESS")) {
			mainActivity.applyLostModeSettings();
		} else if (action.equals("com.selmemex.gofitACTION_WRITE_DATE_TIME_SUCCESS")) {
			// Replies are ignored outside a sync, so SyncCancelKeyListener and the handler's
			// finish and timeout cases stop this chain by clearing isSyncing.
			if (MainActivity.isSyncing) {
				if (MyApp.getIntance().mService != null) {
					MyApp.getIntance().mService.get_activity_count();
				}
			}
		} else if (action.equals("com.selmemex.gofitACTION_RETURN_ACTIVITY_COUNT")) {
			if (MainActivity.isSyncing) {
				byte[] data = intent.getByteArrayExtra("UPADTEDATA");
				mainActivity.handleActivityCount(data);
			}
		} else if (action.equals("com.selmemex.gofitACTION_RETURN_ACTIVITY")) {
			System.out.println("received activity broadcast");
			if (MainActivity.isSyncing) {
				byte[] data = intent.getByteArrayExtra("UPADTEDATA");

				mainActivity.handleActivityData(data);
			}
		} else if (action.equals("com.selmemex.gofitACTION_RETURN_BEACON_ZOON")) {
			// Zone replies are passed on whether or not a sync is running.
			byte[] data = intent.getByteArrayExtra("UPADTEDATA");
			mainActivity.handleZoonResponse(data);
		}else if (action.equals("com.selmemex.gofitbluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
			byte[] data = intent.getByteArrayExtra("UPADTEDATA");
			
			String version=ParserHelper.parseVersion(data);
			Editor editor = mainActivity.preferences.edit();
			editor.putString("KEY_VERSION_WATCH", version);

			// commit blocks until the preference write finishes.
			editor.commit();
		}
	}
}
