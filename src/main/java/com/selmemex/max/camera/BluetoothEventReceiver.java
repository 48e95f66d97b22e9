/*
 * Turns Bluetooth broadcasts into actions on the owning CameraActivity. Connect results close the
 * connecting dialog, a disconnect closes the photo-waiting dialog, a found device goes to
 * CameraActivity.connectToBLEDevice, discovered services show the waiting dialog and enable
 * notifications, a descriptor write calls write_camera(0), received bytes go to handleBleData, and
 * the adapter turning on runs syncIfConnected. It keeps no state beyond the activity reference and
 * only sees the actions listed in CameraActivity.registerBleReceiver.
 */
package com.selmemex.max.camera;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.DialogUtils;

/**
 * 接收蓝牙相关广播
 * 
 */
class BluetoothEventReceiver extends BroadcastReceiver {
	final CameraActivity activity;

	BluetoothEventReceiver(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED")) {
			DialogUtils.dismissDialog(activity.connectDialog);
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			DialogUtils.dismissDialog(activity.connectDialog);
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connected_fail),
					Toast.LENGTH_SHORT).show();
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			DialogUtils.dismissDialog(activity.screenDialog);
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND")) {
			BluetoothDevice device = null;
			Bundle extras = intent.getExtras();
			// The device arrives as a parcelable under BluetoothDevice.EXTRA_DEVICE;
			// connectToBLEDevice returns early if it is null or has no name.
			device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
			CameraActivity.connectToBLEDevice(activity.getApplicationContext(), device, MyApp.getIntance().mService);
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			activity.showSyncDialog(); // 显示等待手环响应的弹出框
			if (MyApp.getIntance().mService != null) {
				// Enabled only at this point because GATT characteristics become available only
				// after service discovery.
				MyApp.getIntance().mService.set_notify_true();
			}
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR")) {
			// Sends the same value that PreviewSurfaceCallback sends once the camera opens.
			MyApp.getIntance().mService.write_camera(0);
		} else if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_RECEIVE_DATA")) {
			// The payload is read from the extra named UPADTEDATA; handleBleData ignores it unless
			// it is exactly 20 bytes long.
			byte[] data = intent.getByteArrayExtra("UPADTEDATA");
			activity.handleBleData(data);// 处理手环发来的数据
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			Log.i(activity.tag, "bluetooth state change");
			// Defaults to STATE_OFF when the extra is absent, so such a broadcast takes the off
			// branch and only logs.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			if (state == BluetoothAdapter.STATE_ON) {
				Log.i(activity.tag, "bluetooth enable");
				// If the service reports STATE_DISCONNECTED, syncIfConnected starts a scan and
				// shows the connecting dialog.
				activity.syncIfConnected();
			} else if (state == BluetoothAdapter.STATE_OFF) {
				Log.i(activity.tag, "bluetooth disable");
			}
		}
	}

}
