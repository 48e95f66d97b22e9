/*
 * Runs MainActivity's connection and sync UI steps on the handler's Looper thread. Timer tasks
 * such as BindTimeoutTask, ScanTimeoutTask, ReconnectTask and SyncCheckTask post a message code
 * here instead of touching views. Each code hides progress dialogs, cancels timers, stops scanning
 * or updates settings state. The sync codes 14 and 23 also end MainActivity.isSyncing and stamp
 * lastSyncTime.
 */
package com.selmemex.max.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.TimerHelper;
import com.selmemex.max.splash.DataSyncTask;

class MainHandler extends Handler {
	final MainActivity mainActivity;

	MainHandler(final MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 11 shows the no-device hint and marks the settings screen disconnected.
		case 11:
			Toast.makeText(mainActivity, mainActivity.getString(R.string.Do_not_find_any_device),
					Toast.LENGTH_SHORT).show();
			DialogUtils.hideDialog(mainActivity.connectProgressDialog);
			mainActivity.updateSettingConnectState(false);
			break;

		// Code 21, posted by ScanTimeoutTask, stops the scan before onScanFinished runs.
		case 21:
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
			mainActivity.onScanFinished();
			break;
		// Code 22, posted by ReconnectTask, retries a connection through reconnectIfBound.
		case 22:
			mainActivity.reconnectIfBound(false);
			break;

		case 23:// sync did not finish in time
			DialogUtils.hideDialog(mainActivity.connectProgressDialog);
			DialogUtils.hideDialog(mainActivity.syncProgressDialog);
			TimerHelper.cancelTimer(mainActivity.bindTimer);
			// Clearing isSyncing makes MainActivityReceiver drop any late count or activity
			// replies.
			MainActivity.isSyncing = false;
			mainActivity.lastSyncTime = System.currentTimeMillis();
			Toast.makeText(mainActivity, mainActivity.getString(R.string.time_out_hint), Toast.LENGTH_SHORT).show();
			break;
		case 24:// bind timeout
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			// isClickByUser is set to true before handleDisconnect runs, so that call reads the
			// new value.
			mainActivity.isClickByUser = true;
			mainActivity.handleDisconnect();
			Toast.makeText(mainActivity,
					mainActivity.getString(R.string.time_out_connect_hint),
					Toast.LENGTH_SHORT).show();
			break;
		case 12:
			mainActivity.sendBroadcast(new Intent(
					"com.selmemex.gofit.ACTION_RECONNECT_FAIL"));
			Toast.makeText(mainActivity,
					mainActivity.getString(R.string.time_out_connect_hint2),
					Toast.LENGTH_SHORT).show();
			DialogUtils.hideDialog(mainActivity.connectProgressDialog);
			mainActivity.updateSettingConnectState(false);

			break;
		case 13:
			mainActivity.updateSettingBound(true);
			DialogUtils.hideDialog(mainActivity.connectProgressDialog);
			break;
		case 14:// sync finished
			DialogUtils.hideDialog(mainActivity.connectProgressDialog);
			TimerHelper.cancelTimer(mainActivity.bindTimer);
			TimerHelper.cancelTimer(mainActivity.syncTimeoutTimer);
			// The collected activityRecords are saved by DataSyncTask, and the sync progress
			// dialog is passed to it rather than hidden here.
			new DataSyncTask(mainActivity, mainActivity.activityRecords, mainActivity.currentProfileId, mainActivity.syncProgressDialog, 2).execute(null, null, null);
			MainActivity.isSyncing = false;
			mainActivity.updateSettingDeviceId();
			mainActivity.lastSyncTime = System.currentTimeMillis();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
