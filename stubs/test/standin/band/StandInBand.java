package standin.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.max.global.Global;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A plain stand-in for the wristband device, written from this app's protocol (ParserHelper). It
 * drives Robolectric's Bluetooth shadows: it shows up in the LE scans, accepts a connection and the
 * notification descriptor, offers Global's service and answers the app's writes on the main looper
 * with packets computed from the values it holds.
 */
public class StandInBand {
	public static final String ADDRESS = "C0:FF:EE:00:00:01";

	/** The bind id: empty refuses the bind, null never answers it. */
	public byte[] id = { 0x12, 0x34, 0x56, 0x78 };
	public String version = "SH07 1.0";
	/** Days held (the activity count, 1..16); day 0 is today. */
	public int days = 1;
	public final int[][] steps = new int[16][24];
	public final int[][] sleep = new int[16][24];
	/** Every packet the app wrote, in order. */
	public final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
	public boolean notifying;
	public int rssi = -60;
	public BluetoothGatt gatt;

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic noti;

	public StandInBand() {
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(Global.DEVICE_NAME + " band");
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Shows up in every LE scan running now; false when none runs. */
	public boolean advertise(int rssi) {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
		byte[] name = (Global.DEVICE_NAME + " band").getBytes(StandardCharsets.US_ASCII);
		byte[] record = new byte[name.length + 2];
		record[0] = (byte) (name.length + 1);
		record[1] = 0x09;
		System.arraycopy(name, 0, record, 2, name.length);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			scan.onLeScan(device, rssi, record);
		}
		return !scans.isEmpty();
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(Global.UUID_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		noti = new BluetoothGattCharacteristic(Global.UUID_CHARACTERISTIC_NOTI,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		noti.addDescriptor(new BluetoothGattDescriptor(Global.UUID_DESCRIPTOR_CONFIGURATION,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(noti);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(noti);
		shadow.setRssi(rssi);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Relay());
		main.post(() -> shadow.notifyConnection(ADDRESS));
	}

	/** The band goes out of range. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	public void setRssi(int level) {
		rssi = level;
		shadowOf(gatt).setRssi(level);
	}

	/** Key 1 pressed: the app reads the press from byte 2. */
	public void pressKey() {
		send(0xd1, 1, 1);
	}

	/** The band leaves camera mode. */
	public void leaveCamera() {
		send(0xd0);
	}

	/** Sends a notification of the given bytes, padded to 20. */
	public void send(int... bytes) {
		byte[] value = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			value[i] = (byte) bytes[i];
		}
		if (notifying) {
			noti.setValue(value);
			app.onCharacteristicChanged(gatt, noti);
		}
	}

	/** The packets written whose opcode is op. */
	public List<byte[]> written(int op) {
		List<byte[]> found = new ArrayList<>();
		synchronized (written) {
			for (byte[] value : written) {
				if ((value[0] & 0xff) == op) {
					found.add(value);
				}
			}
		}
		return found;
	}

	private void answer(byte[] value) {
		int latestSn = days - 1;
		switch (value[0] & 0xff) {
		case 0x41:
			if (id != null) {
				int[] reply = new int[2 + id.length];
				reply[0] = 0xc1;
				reply[1] = id.length;
				for (int i = 0; i < id.length; i++) {
					reply[2 + i] = id[i] & 0xff;
				}
				send(reply);
			}
			break;
		case 0x70:
			byte[] text = version.getBytes(StandardCharsets.US_ASCII);
			int[] reply = new int[1 + text.length];
			reply[0] = 0xf0;
			for (int i = 0; i < text.length; i++) {
				reply[1 + i] = text[i];
			}
			send(reply);
			break;
		case 0x10:
			send(0x90, days, latestSn);
			break;
		case 0x13:
			int daysAgo = (latestSn - value[1] + 16) % 16;
			int hour = value[2];
			int[] packet = new int[20];
			packet[0] = 0x93;
			packet[1] = daysAgo << 4 | hour / 6;
			for (int i = 0; i < 6; i++) {
				packet[2 + i * 3] = steps[daysAgo][hour + i] >> 8;
				packet[3 + i * 3] = steps[daysAgo][hour + i] & 0xff;
				packet[4 + i * 3] = sleep[daysAgo][hour + i];
			}
			send(packet);
			break;
		default:
			break;
		}
	}

	/** Sits between the app's callback and the GATT: sees the writes and answers them. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue().clone();
			written.add(value);
			app.onCharacteristicWrite(g, c, status);
			main.post(() -> answer(value));
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}
	}
}
