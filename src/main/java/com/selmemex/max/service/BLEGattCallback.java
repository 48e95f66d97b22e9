/*
 * Receives the GATT events for the one connection held by BLEService and turns them into
 * package-scoped broadcasts or state changes on that service. Incoming notifications are routed by
 * their first byte, read as unsigned, to one action per response kind, with the raw bytes attached
 * under KEY_RECEIVE_DATA. Write confirmations raise a broadcast only for the date/time command and
 * are otherwise just logged. Connection changes update the service's connectionState, start
 * service discovery after a good connect, and close the GATT after a disconnect, so listeners see
 * connected, then services discovered, then descriptor written once set_notify_true has run.
 */
package com.selmemex.max.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selmemex.max.helper.UnitConverter;

class BLEGattCallback extends BluetoothGattCallback{
	
	/**
	 * Back-reference used to reach the service's package-private fields (logTag, connectionState,
	 * bluetoothGatt) and its broadcast helpers; the callback keeps no state of its own.
	 */
	final BLEService service;
	
	BLEGattCallback(BLEService instance) {
		service = instance;
	}
	
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// An empty notification payload makes value[0] throw ArrayIndexOutOfBoundsException.
		byte[] value = characteristic.getValue();
		// The comparisons below against 0x90 and higher only match a value in 0..255, because a
		// Java byte holding 0x90 is -112.
		int type = UnitConverter.toUnsigned(value[0]);
		// Each branch forwards the whole array unchanged; a first byte matched by no branch is
		// dropped with no broadcast and no log.
		if (type == 0x90) {
			Log.i(service.logTag, "*****广播 activity count");
			service.broadcastData(
					BLEService.ACTION_RETURN_ACTIVITY_COUNT,
					BLEService.KEY_RECEIVE_DATA, value);
		} else if (type == 0x93) {
			Log.i(service.logTag, "*****广播 activity");
			service.broadcastData(
					BLEService.ACTION_RETURN_ACTIVITY,
					BLEService.KEY_RECEIVE_DATA, value);
		} else if (type == 0xd1) {
			Log.i(service.logTag, "*****广播 press key");
			service.broadcastData(
					BLEService.ACTION_RETURN_PRESS_KEY,
					BLEService.KEY_RECEIVE_DATA, value);
			// Key presses go out twice, as ACTION_RETURN_PRESS_KEY and as the generic
			// ACTION_RECEIVE_DATA that 0xd0 also uses, so receivers of either action see them.
			service.broadcastData(BLEService.ACTION_RECEIVE_DATA,
					BLEService.KEY_RECEIVE_DATA, value);
		} else if (type == 0xc1) {
			Log.i(service.logTag, "*****广播 beacon zoon");
			service.broadcastData(
					BLEService.ACTION_RETURN_BEACON_ZOON,
					BLEService.KEY_RECEIVE_DATA, value);
		} else if (type == 0xd0) {
			// 0xd0 frames are published only on the generic data action, with no log line.
			service.broadcastData(BLEService.ACTION_RECEIVE_DATA,
					BLEService.KEY_RECEIVE_DATA, value);
		} else if (type == 0xf0) {
			Log.i(service.logTag, "*****广播 version");
			service.broadcastData(
					BLEService.ACTION_RETURN_VERSION_RESULT,
					BLEService.KEY_RECEIVE_DATA, value);
		}
	}

	// 收到程序主动请求的远程GATT数据
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		// Failed writes are ignored entirely; on success the first byte of the value just written
		// tells which command went out.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			java.lang.System.out.println("GATT_SUCCESS");
			byte[] value = characteristic.getValue();
			int type = UnitConverter.toUnsigned(value[0]);
			
			// Only the date/time command (0x01) is reported to listeners; every other recognized
			// command is only logged.
			if(type == 0x01) {
				service.broadcastAction(BLEService.ACTION_WRITE_DATE_TIME_SUCCESS);
				java.lang.System.out.println("ACTION_WRITE_DATE_TIME_SUCCESS");
			}else if (type == 0x02) {
				Log.i(service.logTag, "write day mode success");
			}else if (type == 0x03) {
				Log.i(service.logTag, "write alarm success");
			}else if (type == 0x0a) {
				Log.i(service.logTag, "write language success");
			}else if (type == 0x0b) {
				Log.i(service.logTag, "write target success");
			}else if (type == 12) {
				Log.i(service.logTag, "write body success");
			}else if (type == 0x13) {
				Log.i(service.logTag, "write activity success");
			} else if (type == 0x10) {
				Log.i(service.logTag, "write activity_count success");
			} else if (type == 0x60) {
				Log.i(service.logTag, "write sensor success");
			}else if (type == 0x61) {
				Log.i(service.logTag, "write sensor_value success");
			}else if (type == 0x70) {
				Log.i(service.logTag, "write get version code success");
			}else if (type == 0x0d) {
				Log.i(service.logTag, "write time format success");
			}
			else if (type == 0x52) {
				Log.i(service.logTag, "write hv success");
			}
			else if (type == 0x54) {
				Log.i(service.logTag, "write touch vibration success");
			}
		}
	}

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
    		int newState) {
        String intentAction;
        // Only the connected and disconnected states are handled; intermediate states such as
        // connecting fall through with no action.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
        	if (status == BluetoothGatt.GATT_SUCCESS) {
	            Log.i(service.logTag, "Connected to GATT server.");
	            service.connectionState = BLEService.STATE_CONNECTED;
	            intentAction = BLEService.ACTION_GATT_CONNECTED;
	            service.broadcastAction(intentAction);
	            // Discovery starts only after connectionState and the broadcast are updated, and
	            // its result arrives in onServicesDiscovered; the call goes through the service's
	            // bluetoothGatt field, not the gatt argument.
	            Log.i(service.logTag, "Attempting to start service discovery:" +
	            		service.bluetoothGatt.discoverServices());
        	}else {
        		// A connect reported with a non-success status is torn down with disconnect() and
        		// announced as ACTION_GATT_CONNECTED_FAIL instead of ACTION_GATT_CONNECTED.
        		service.connectionState = BLEService.STATE_DISCONNECTED;
        		service.disconnect();
        		intentAction = BLEService.ACTION_GATT_CONNECTED_FAIL;
        		service.broadcastAction(intentAction);
        	}
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        	 intentAction = BLEService.ACTION_GATT_DISCONNECTED;
            Log.i(service.logTag, "Disconnected from GATT server.");
            service.connectionState = BLEService.STATE_DISCONNECTED;
            // Listeners are told before close() nulls service.bluetoothGatt; after that every
            // command method finds no GATT and only logs until connect() runs again.
            service.broadcastAction(intentAction);
            //断开链接的时候需要close
            service.close();
        }
    }

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// This is the completion signal for set_notify_true, which writes the notification
			// descriptor; a failed write sends nothing.
			service.broadcastAction(BLEService.ACTION_WRITE_DESCRIPTOR);
		}
	}

	// 远程设备的信号强度
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		// The RSSI is forwarded even when status reports a failure.
		service.broadcastRssi(rssi);
	}

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i(service.logTag, "onServicesDiscovered received: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only after discovery does findService resolve UUIDs, so set_notify_true and the
            // command writes can find their characteristics from here on.
            service.broadcastAction(BLEService.ACTION_GATT_SERVICES_DISCOVERED);
        } else {
            Log.w(service.logTag, "onServicesDiscovered received: " + status);
        }
    }
}
