/*
 * Relays each Bluetooth LE scan hit as an app-wide broadcast: onLeScan packs the found device and
 * its signal strength into a Bundle and sends it through the BLEService given at construction.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

class ScanResultBroadcaster implements BluetoothAdapter.LeScanCallback
{
	final BLEService service;

	ScanResultBroadcaster(BLEService service)
	{
		this.service = service;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
	{		
		Bundle bundle = new Bundle();
		// Receivers read the device and RSSI under the standard BluetoothDevice extra keys; the
		// raw scan record is not forwarded.
		bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		bundle.putInt(BluetoothDevice.EXTRA_RSSI, rssi);

		Intent intent = new Intent();
		intent.setAction("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND");
		intent.putExtras(bundle);

		service.sendBroadcast(intent);
	}
}
