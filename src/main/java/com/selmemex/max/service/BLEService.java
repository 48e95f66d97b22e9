/*
 * Bound Android service that owns one BluetoothGatt connection to a device and exposes it as
 * command methods. Most commands build a byte payload with ParserHelper and write it, without
 * response, to the write-and-read characteristic under Global.UUID_SERVICE; replies come back as
 * notifications that BLEGattCallback republishes as package-scoped broadcasts through
 * broadcastData. The expected order is initialize (done in onCreate), optional scan, connect, wait
 * for ACTION_GATT_CONNECTED and ACTION_GATT_SERVICES_DISCOVERED, call set_notify_true and wait for
 * ACTION_WRITE_DESCRIPTOR, then send commands. The bluetoothGatt and connectionState fields are
 * shared with the callback, which sets the state and nulls the GATT through close() on disconnect.
 */
package com.selmemex.max.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.max.global.Global;
import com.selmemex.max.helper.ParserHelper;
import com.selmemex.max.helper.FontLoader;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BLEService extends Service {

	/**
	 * Lifecycle actions sent with no extras through broadcastAction; receivers must register these
	 * exact strings.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";	
	public final static String ACTION_GATT_CONNECTED_FAIL = "com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED_FAIL";
	
	public final static String ACTION_WRITE_DESCRIPTOR = "com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR";
	public final static String ACTION_WRITE_DATE_TIME_SUCCESS = "com.selmemex.gofitACTION_WRITE_DATE_TIME_SUCCESS";
	
	/**
	 * Reply actions; each carries the raw notification bytes as a byte[] extra under
	 * KEY_RECEIVE_DATA.
	 */
	public final static String ACTION_RECEIVE_DATA = "com.selmemex.gofit.bluetooth.le.ACTION_RECEIVE_DATA";
	public final static String ACTION_RETURN_VERSION_RESULT = "com.selmemex.gofitbluetooth.le.ACTION_RETURN_VERSION_RESULT";
	public final static String ACTION_RETURN_PRESS_KEY = "com.selmemex.gofitACTION_RETURN_PRESS_KEY";
	public final static String ACTION_RETURN_BEACON_ZOON = "com.selmemex.gofitACTION_RETURN_BEACON_ZOON";
	public final static String ACTION_RETURN_ACTIVITY = "com.selmemex.gofitACTION_RETURN_ACTIVITY";
	public final static String ACTION_RETURN_ACTIVITY_COUNT = "com.selmemex.gofitACTION_RETURN_ACTIVITY_COUNT";
	
	/**
	 * Extra key for the byte[] payload of every reply action; receivers must read it with this
	 * exact string.
	 */
	public final static String KEY_RECEIVE_DATA = "UPADTEDATA";
	/**
	 * Extra key for the int RSSI sent with ACTION_READ_REMOVE_RSSI.
	 */
	public final static String KEY_RSSI_VALUE = "KEY_RSSI_VALUE";
	
	public final static String ACTION_READ_REMOVE_RSSI = "com.selmemex.gofit.bluetooth.le.READ_REMOVE_RSSI";
	public final static String ACTION_DATA_AVAILABLE = "com.selmemex.gofit.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_DEVICE_FOUND = "com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND";
	String logTag = "BLEService";
	
	/**
	 * Same numbers as BluetoothProfile's DISCONNECTED, CONNECTING and CONNECTED; connectionState
	 * always holds one of these three.
	 */
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_DISCONNECTED = 0;
	private String deviceAddress;
	private BluetoothManager bluetoothManager;
	/**
	 * Package-private so BLEGattCallback can start discovery on it; null before connect() and
	 * after close().
	 */
	BluetoothGatt bluetoothGatt;
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Set to CONNECTING by connect() and to CONNECTED or DISCONNECTED by BLEGattCallback;
	 * disconnect() leaves it unchanged until the callback reports the drop.
	 */
	int connectionState = STATE_DISCONNECTED;
	
	private final IBinder binder = new ServiceBinder(BLEService.this);
	
	/**
	 * One callback instance serves every connectGatt call, so all connections report into this
	 * service.
	 */
	private final BluetoothGattCallback gattCallback  = new BLEGattCallback(BLEService.this);
	/**
	 * The same instance must be passed to startLeScan and stopLeScan, or stopping does not find
	 * the running scan.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanResultBroadcaster(BLEService.this);
	
	/**
	 * Returns null after logging when the service is null or lacks the UUID, so callers can feed
	 * findService's result straight in without a check of their own.
	 */
	private BluetoothGattCharacteristic findCharacteristic(BluetoothGattService bluetoothGattService,
			UUID characteristicUuid) {
		if (bluetoothGattService != null) {
			BluetoothGattCharacteristic gattCharacteristic = bluetoothGattService
					.getCharacteristic(characteristicUuid);
			if (gattCharacteristic != null) {
				return gattCharacteristic;
			} else {
				Log.i(logTag, "getBluetoothGattCharacteristic, bluetoothGattServer get characteristic uuid:" + characteristicUuid + " is null");
			}
		} else {
			Log.i(logTag, "mBluetoothGattServer is null");
		}
		return null;
	}
	
	/**
	 * getService only finds services once discovery has completed, so calls made before
	 * ACTION_GATT_SERVICES_DISCOVERED land in the null branch.
	 */
	private BluetoothGattService findService(BluetoothGatt bluetoothGatt,
			UUID serviceUuid) {
		if (bluetoothGatt != null) {
			BluetoothGattService gattService = bluetoothGatt
					.getService(serviceUuid);
			if (gattService != null) {
				return gattService;
			} else {
				Log.i(logTag, "getBluetoothGattService, bluetoothgatt get service uuid:" + serviceUuid + " is null");
			}
		} else {
			Log.i(logTag, "mBluetoothGatt is null");
		}
		return null;
	}
	
	void broadcastRssi(int rssi) {
		final Intent intent = new Intent(ACTION_READ_REMOVE_RSSI);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra(KEY_RSSI_VALUE, rssi);
		sendBroadcast(intent);
	}
	
	void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	final void broadcastData(final String action, final String key, byte[] value) {
		final Intent txIntent = new Intent(action);
		txIntent.setPackage(getPackageName());
		txIntent.putExtra(key, value);
		sendBroadcast(txIntent);
	}

	/**
	 * Releases the GATT client and nulls the field, so repeat calls return at the first check and
	 * later commands log a null GATT instead of writing.
	 */
	public void close() {
		if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
	}

	/**
	 * Only starts the connection: true means connectGatt was issued, and success or failure
	 * arrives later in BLEGattCallback.onConnectionStateChange. Needs initialize() to have set
	 * bluetoothAdapter, otherwise it returns false.
	 */
	public boolean connect(final String address, boolean autoConnect) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(logTag, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		
		// getRemoteDevice throws IllegalArgumentException for a malformed address rather than
		// returning null.
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
            Log.w(logTag, "Device not found.  Unable to connect.");
            return false;
        }
		
		bluetoothGatt = device.connectGatt(this, autoConnect, gattCallback);
		Log.d(logTag, "Trying to create a new connection.");
		deviceAddress = address;
		connectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * Asynchronous: the disconnected state, the state update and close() come later through
	 * BLEGattCallback, so bluetoothGatt stays non-null until then.
	 */
	public void disconnect() {
		
		Log.i("test","***********disconnect ");
		
		if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(logTag, "BluetoothAdapter not initialized");
            return;
        }
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
		}
	}

	public int getConnectionState() {
		return connectionState;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * Returns whether the read was started; the RSSI itself comes back through onReadRemoteRssi as
	 * an ACTION_READ_REMOVE_RSSI broadcast.
	 */
	public boolean getRssiVal() {
		if (bluetoothGatt == null) {
            return false;
        }
		return bluetoothGatt.readRemoteRssi();
	}

	/**
	 * Null when no GATT exists; the raw List holds BluetoothGattService entries.
	 */
	public List getSupportedGattServices() {
		if (bluetoothGatt == null) {
			return null;
		}
		return bluetoothGatt.getServices();
	}
	
	/**
	 * 根据sn获取活动时间
	 */
	public void get_activity_by_sn(int sn, int hour) {
		// Like the other command methods, the payload goes through writeCharacteristic, which logs
		// and drops it when the GATT or the characteristic is missing.
		byte[] value = ParserHelper.getActivityValue(sn,hour);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				value);
	}
	
	/**
	 * 获取活动总数
	 */
	public void get_activity_count() {
		byte[] value = ParserHelper.getActivityCountValue();
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				value);
	}
	
	/**
	 * 获取传感器类型
	 */
	public void get_sensor() {
		byte[] value = ParserHelper.getSensorType();
		// A null payload from ParserHelper is skipped here, so nothing is written or logged.
		if (value != null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					value);
		}
	}
	
	/**
	 * 获取传感器值
	 */
	public void get_sensor_value(byte sensorType) {
		byte[] value = ParserHelper.getSensorValue(sensorType);
		if (value != null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					value);
		}
	}
	
	/**
	 * 获取版本信息
	 * 
	 */
	public void get_version_code() {
		byte[] value = ParserHelper.getVersionValue();
		if (value != null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					value);
		}
	}

	/**
	 * Lazily runs initialize(); if the adapter is off it asks the user to enable it with request
	 * code 11, the result going to the activity's onActivityResult, but it returns the adapter at
	 * once, before the user answers.
	 */
	public BluetoothAdapter initBluetooth_manual(Activity activity) {

		if (bluetoothAdapter == null) {
			if (!initialize()) {
				return null;
			}
		}
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, 11);
		}
		return bluetoothAdapter;
	}

	/**
	 * Idempotent: each handle is fetched once and cached, so calls from onCreate and
	 * initBluetooth_manual reuse them; false means no adapter, and connect, scan and the guarded
	 * GATT calls then refuse to run.
	 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(logTag, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		if (bluetoothAdapter == null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
				return false;
			}
		}

		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		initialize();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. Here close() is
		// invoked when the UI is disconnected from the Service.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Uses the gatt passed in, not the field, and checks only the adapter and that argument.
	 */
	public void readCharacteristic(BluetoothGatt bluetoothGatt,
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(logTag, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
	}

	/**
	 * With a null adapter, which means initialize failed, this only logs; results go to
	 * scanCallback.
	 */
	public void scan(boolean isOpen) {

		if (bluetoothAdapter != null) {
			if (isOpen)
				bluetoothAdapter.startLeScan(scanCallback);
			else
				bluetoothAdapter.stopLeScan(scanCallback);
		} else {
			Log.i(logTag, "bluetoothadapter is null");
		}
	}
	
	/**
	 * Only enables notification delivery locally; unlike setCharactoristicNotifyAndWriteDescriptor
	 * it writes no descriptor.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic bluetoothGattCharacteristic,
			boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(logTag, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.setCharacteristicNotification(
				bluetoothGattCharacteristic, enabled);
	}
	
	public void setCharactoristicNotify(UUID uuidService,
			UUID uuidCharacteristic) {

		BluetoothGattService mBluetoothGattService = findService(
				bluetoothGatt, uuidService);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = findCharacteristic(
				mBluetoothGattService, uuidCharacteristic);

		if (bluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			bluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
		} else {
			if (bluetoothGatt == null) {
				Log.i(logTag, "mBluetoothGatt is null");
			} else if (mBluetoothGattCharacteristic == null) {
				Log.i(logTag, "mBluetoothGattCharacteristic is null");
			}
		}
	}

	/**
	 * Both steps are needed: setCharacteristicNotification routes notifications to the callback
	 * locally, and writing ENABLE_NOTIFICATION_VALUE to the descriptor asks the device to send
	 * them. A missing descriptor leaves only the local step done, with no log and no
	 * ACTION_WRITE_DESCRIPTOR afterwards.
	 */
	public void setCharactoristicNotifyAndWriteDescriptor(
			BluetoothGatt bluetoothGatt, UUID uuidService,
			UUID uuidCharacteristic, UUID uuidDescriptor) {

		BluetoothGattService mBluetoothGattService = findService(
				bluetoothGatt, uuidService);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = findCharacteristic(
				mBluetoothGattService, uuidCharacteristic);

		if (bluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			bluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
			BluetoothGattDescriptor descriptor = mBluetoothGattCharacteristic
					.getDescriptor(uuidDescriptor);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				bluetoothGatt.writeDescriptor(descriptor);
			}
		} else {
			if (bluetoothGatt == null) {
				Log.i(logTag, "mBluetoothGatt is null");
			} else if (mBluetoothGattCharacteristic == null) {
				Log.i(logTag, "mBluetoothGattCharacteristic is null");
			}
		}
	}
	
	public void setHV(boolean isOpen) {
		byte[] data = ParserHelper.getHVvalue(isOpen);
		if(data != null){
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					data);
			Log.i("hv", "value = " + Arrays.toString(data));
		}
	}
	
	/**
	 * 设置触屏震动
	 */
	public void setTouchVibration(boolean isOpen, int touchStrength) {
		byte[] data = ParserHelper.getTouchVibrationvalue(isOpen, touchStrength);
		if(data != null){
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					data);
			Log.i("touch vrbration", "value = " + Arrays.toString(data));
		}
	}

	/**
	 * 设置报警
	 */
	public void set_alarm(Context context) {
		byte[]alarmValue = ParserHelper.getAlarmValue(context);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				alarmValue);
	}

	/**
	 * This is the only command whose successful write BLEGattCallback turns into a broadcast,
	 * ACTION_WRITE_DATE_TIME_SUCCESS.
	 */
	public void set_date_time() {
		byte[] dateValue = ParserHelper.getDateTimeValue();
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				dateValue);
	}

	/**
	 * 设置工作模式
	 */
	public void set_day_mode(Context context) {
		byte[] modeValue = ParserHelper.getDayModeValue(context);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				modeValue);
	}
	
	/**
	 * 写入语言
	 */
	public void set_language(Context context) {
		byte[] languageValue = ParserHelper.getLanguageValue(context);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				languageValue);
	}

	public void set_lost_mode(int lostDistance) {
		byte[] lostValue = ParserHelper.getLostModeValue(lostDistance);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				lostValue);
	}
	
	/**
	 * Subscribes to Global.UUID_CHARACTERISTIC_NOTI; must run after service discovery, and reply
	 * notifications only reach BLEGattCallback once it has.
	 */
	public void set_notify_true() {
		setCharactoristicNotifyAndWriteDescriptor(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_NOTI,
				Global.UUID_DESCRIPTOR_CONFIGURATION);
	}
	
	public void set_profile(Context context) {
		byte[] profileValue = ParserHelper.getProfileValue(context);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				profileValue);
	}

	public void set_target(Context context) {
		byte[] targetValue = ParserHelper.getGoalValue(context);
		writeCharacteristic(bluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				targetValue);
	}
	
	public void set_time_format(Context context){
		byte[] timeValue = ParserHelper.getTimeFormatValue(context);
		if(timeValue != null){
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
					timeValue);
			Log.i("test", "time value = " + timeValue[0] + "  "+ timeValue[1]);
		}
	}

	/**
	 * Writes a characteristic the caller has already filled, keeping its current write type,
	 * unlike writeCharacteristic, which forces no-response.
	 */
	public void wirteCharacteristic(
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(logTag, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
	}

	/**
	 * Shared path for every command: it resolves the service and the characteristic on each call
	 * and logs instead of throwing when either is missing. The bluetoothGatt parameter shadows the
	 * field; the callers in this class pass the field.
	 */
	public void writeCharacteristic(BluetoothGatt bluetoothGatt,
			UUID uuidService, UUID uuidCharacteristic, byte[] value) {

		BluetoothGattService mBluetoothGattService = findService(
				bluetoothGatt, uuidService);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = findCharacteristic(
				mBluetoothGattService, uuidCharacteristic);

		if (bluetoothGatt != null && mBluetoothGattCharacteristic != null) {

			mBluetoothGattCharacteristic.setValue(value);
			// No-response writes ask the device for no acknowledgement.
			mBluetoothGattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			bluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);

		} else {
			if (bluetoothGatt == null) {
				Log.i(logTag, "mBluetoothGatt is null");
			} else if (mBluetoothGattCharacteristic == null) {
				Log.i(logTag, "mBluetoothGattCharacteristic is null");
			}
		}
	}

	/**
	 * The caller must set the descriptor's value beforehand; completion arrives in
	 * onDescriptorWrite.
	 */
	public void writeDescriptor(BluetoothGatt bluetoothGatt,
			BluetoothGattDescriptor bluetoothGattDescriptor) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(logTag, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
	}
	
	public void write_beacon_zoon() {
		byte[] value = ParserHelper.getZoonValue();	
		writeCharacteristic(bluetoothGatt,
			Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
			value);
	}

	public void write_call_reminder(Context context, String info) {
		byte[] value=ParserHelper.getCallValue(info);
		if (value!=null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
		// This log line runs even when the payload was null and nothing was sent.
		java.lang.System.out.println("write call reminder ");
	}

	
	public void write_call_termination() {
		byte[] value=ParserHelper.getCallTerminationValue();
		if (value!=null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}
	
	public void write_camera(int cameraType) {
		byte[] value=ParserHelper.getCameraValue(cameraType);
		java.lang.System.out.println(Arrays.toString(value));
		writeCharacteristic(bluetoothGatt, Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}
	public void write_sms_reminder(String info) {
		byte[] value=ParserHelper.getSMSValue(info);
		if (value!=null) {
			writeCharacteristic(bluetoothGatt,
					Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}
	
	/**
	 * Sends str to the device as glyph bitmaps, up to 8 characters, in two 20-byte packets per
	 * character; a null or empty string sends nothing.
	 */
	public void write_test_display(Context context, String str) {
		if (str==null||str.equalsIgnoreCase("")) {
			return;
		}
		int length = str.length();
		java.lang.System.out.println("name length = "+ length);
		int len=0;
		byte data[]=new byte[length*32];
		// The bitmap must hold at least 32 bytes per sent character, since packet i copies
		// letter[i*16] to letter[i*16+15]; a shorter array throws partway, after earlier packets
		// were already written.
		byte[] letter=FontLoader.loadGlyphBitmap(context, str);
		
		// Characters past the 8th are dropped, so a 10-character string sends 16 packets.
		if (length>8) {
			len=8;
		} else {
			len=length;
		}
		// each character is sent as two 20-byte packets carrying 16 glyph bytes each
		for (int i = 0; i < len * 2; i++) {
			byte[] value = new byte[20];
			// Packet layout: byte 0 the fixed header 34, byte 1 the half marker 1 or 2, byte 2 an
			// offset, byte 3 a first-packet flag, bytes 4 to 19 glyph data.
			value[0] = 34;
			if (i % 2 == 0) {
				value[1] = 1;
				// Both halves of one character share an offset that grows by 16 per character; for
				// len=3, packets 0 and 1 get 32, packets 2 and 3 get 48, packets 4 and 5 get 64.
				value[2] = (byte) (56 - len * 8 + i * 8);
			} else if (i % 2 == 1) {
				value[1] = 2;
				value[2] = (byte) (56 - len * 8 + i * 8 - 8);
			}

			// Only the very first packet of the string sets byte 3 to 1.
			if (i == 0) {
				value[3] = 1;
			} else {
				value[3] = 0;
			}

			for (int j = 0; j < 16; j++) {
				value[4 + j] = letter[i * 16 + j];
			}

			if (value != null) {
				writeCharacteristic(bluetoothGatt, Global.UUID_SERVICE,
						Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
				
				String packetText = null;
				for (int j = 0; j < value.length; j++) {
					packetText = packetText + "  " + value[j];
				}
				java.lang.System.out.println("" + i + "  = " + packetText);
				// Sleeps 10 ms after each packet on the calling thread, so 8 characters block it
				// for about 160 ms; an interrupt is printed and the loop goes on.
				try {
					Thread
							.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
