/*
 * Remote-shutter camera screen: it previews the front or back camera, takes a picture when the
 * band reports a key press, and shows the photos taken this session in a gallery. onCreate lays
 * out the views, starts Bluetooth through the shared MyApp service, and registers
 * BluetoothEventReceiver and an accelerometer listener; onDestroy undoes these and releases the
 * camera. PreviewSurfaceCallback opens and releases camera for cameraId, PictureTakenCallback
 * fills photoUris, PhotoWallAdapter displays it, and the receiver closes the two progress dialogs
 * opened here.
 */
package com.selmemex.max.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.CameraHelper;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.main.SettingsFragment;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环遥控拍照页面，支持前置和后置摄像头切换
 */
public class CameraActivity extends Activity {

	Camera camera;
	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	private TextView backButton;
	private ToggleButton cameraSwitch;
	private Gallery gallery;
	// 摇一摇检测器
	private SensorManager sensorManager;

	/**
	 * Static, so the last preview size stored by PreviewSurfaceCallback is shared by all
	 * instances; width is never larger than height.
	 */
	static int previewHeight;
	static int previewWidth;
	/**
	 * Starts at 0, which equals Camera.CameraInfo.CAMERA_FACING_BACK, so PreviewSurfaceCallback
	 * applies the back-camera setup until this changes.
	 */
	int cameraId = 0;
	String tag = "CameraActivity";

	private long shotTime = 0; // 时间基准
	private long previousShotTime = 0;// 记录上一次拍照的时间

	public int[] MyImageIds;

	/*** DialogUitls变量 */

	ProgressDialog screenDialog;
	/**
	 * Created on first use by showConnectingDialog and closed by BluetoothEventReceiver on connect
	 * or connect failure.
	 */
	ProgressDialog connectDialog;

	/**
	 * These helpers are built during field initialisation with a reference to this activity; the
	 * shown constructors only store it, and the activity is used later when their callbacks fire.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(this);
	private Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);
	private Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);

	private BroadcastReceiver bleReceiver = new BluetoothEventReceiver(this);

	BaseAdapter photoAdapter = new PhotoWallAdapter(this);

	private ToggleButton.OnCheckedChangeListener cameraSwitchListener = new CameraSwitchListener(this);

	// 画廊图片监听器
	private Gallery.OnItemClickListener itemClickListener = new ImageClickListener(this);

	// 画廊图片长按监听器
	private Gallery.OnItemLongClickListener itemLongClickListener = new ImageLongClickListener(this);

	/**
	 * Kept newest first: PictureTakenCallback inserts each new Uri at index 0, and onResume drops
	 * Uris whose media row is gone.
	 */
	List<Uri> photoUris = new ArrayList<Uri>(); // 照片Uri集合，每次拍完照片保存后加入集合中

	/**
	 * 蓝牙数据处理. 当手机应用接收到数据包时，做出以下处理： title 0xD0 手环退出拍照界面回调，title 0xD1
	 * 相机按键回调
	 * 
	 * @param data
	 *            来自手环的数据
	 */
	final void handleBleData(byte[] data) {
		// Null or any length other than 20 bytes is ignored without logging.
		if (data == null || data.length != 20) {
			return;
		} else {
			// Byte 0 is read unsigned so a title such as 0xD1 compares as 209 instead of the
			// signed byte -47.
			int title = UnitConverter.toUnsigned(data[0]);
			System.out.println("title value: 0x" + Integer.toHexString(title));
			switch (title) {
			case 0xD0:
				// 手环退出拍照界面
				Log.i(tag, "receive write set screen back");
				DialogUtils.dismissDialog(screenDialog);
				break;
			case 0xD1:
				Log.i(tag, "receive press key back");
				// Byte 2 carries the key state; only 1 fires the shutter and any other value is
				// ignored.
				int state = UnitConverter.toUnsigned(data[2]);
				if (state == 1) {
					// With no open camera the press is dropped and the shot times are not updated.
					if (camera != null) {
						shotTime = System.currentTimeMillis();// 获取每次拍照的时间
						// A press within 1200 ms of the previous one is refused with a toast; for
						// example presses at 10000 and 11000 ms differ by 1000, so the second is
						// refused.
						if (shotTime - previousShotTime > 1200) {
							camera.takePicture(shutterCallback, null, pictureCallback);
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.taking_pictures_too_often),
									Toast.LENGTH_SHORT).show();

						}
						// Updated even when the shot is refused, so presses every 1000 ms keep
						// being refused until a gap longer than 1200 ms occurs.
						previousShotTime = shotTime; // 记录上一次拍照的时间
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 蓝牙连接 如果已经连接设备，则只记录日志；如果没有连接设备，则开始扫描并显示连接进度框
	 */
	final void syncIfConnected() {
		int connectionState = MyApp.getIntance().mService.getConnectionState();
		// STATE_CONNECTING or STATE_DISCONNECTING match neither branch, so nothing is done in
		// those states.
		if (connectionState == BluetoothProfile.STATE_CONNECTED) {
			Log.i(tag, "connected to device, begin to sync");
		} else if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
			Log.i(tag, "no connected device, begin to scan");
			// After the scan starts, devices reported through ACTION_DEVICE_FOUND are passed by
			// BluetoothEventReceiver to connectToBLEDevice.
			MyApp.getIntance().mService.scan(true);
			showConnectingDialog();
		}
	}

	/**
	 * 连接到蓝牙设备方法（对于未连接状态，需要连接服务）
	 */
	public static void connectToBLEDevice(Context context, BluetoothDevice device, BLEService bleService) {
		if (bleService == null)
			return;
		// A connect already done or in progress is not started a second time.
		if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED
				|| bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
			return;
		}
		// A device with no name cannot be matched against Global.DEVICE_NAME, so it is skipped.
		if (device == null || device.getName() == null)
			return;
		if (!device.getName().startsWith(Global.DEVICE_NAME))
			return; // 检查蓝牙设备类型
		// The address bound earlier through SettingsFragment; null means no band has been bound
		// yet.
		String lastAddress = SettingsFragment.getBoundDeviceAddress(context);
		if (lastAddress == null) {// handle first bind
			bleService.scan(false);
			bleService.connect(device.getAddress(), false);
			// Saved so that later calls connect only to this address and ignore other bands whose
			// names share the prefix.
			SettingsFragment.saveBandAddress(context, device.getAddress());

		} else {
			// With a different bound address the device is ignored and the scan is left as it was.
			if (lastAddress.equals(device.getAddress())) {
				bleService.scan(false);
				bleService.connect(device.getAddress(), false);
			}
		}
	}

	/**
	 * 蓝牙连接进度弹出框
	 */
	private void showConnectingDialog() {
		// Reuses one dialog so that repeated scans do not stack new dialogs.
		if (connectDialog == null) {
			connectDialog = DialogUtils.createProgressDialog(this, getString(R.string.connecting));
			connectDialog.show();
		} else {
			connectDialog.show();
		}
	}

	/**
	 * 显示等待手环响应的进度弹出框，收到手环退出拍照界面的回调或断开连接时关闭
	 */
	final void showSyncDialog() {
		// Same reuse as the connecting dialog; BluetoothEventReceiver closes it on disconnect and
		// handleBleData closes it on title 0xD0.
		if (screenDialog == null) {
			screenDialog = DialogUtils.createProgressDialog(this, getString(R.string.taking_photos));
			screenDialog.show();
		} else {
			screenDialog.show();
		}
	}

	/**
	 * 注册蓝牙广播
	 */
	private void registerBleReceiver() {
		// Must list every action BluetoothEventReceiver tests; an action left out here never
		// reaches its branch.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_RECEIVE_DATA");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(bleReceiver, filter);
	}

	private void initViews() {
		surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		// Keeps the screen on while the preview surface is showing.
		surfaceHolder.setKeepScreenOn(true);
		// Opening the camera and starting the preview happen in PreviewSurfaceCallback once the
		// surface exists.
		surfaceHolder.addCallback(surfaceCallback);

		gallery = (Gallery) findViewById(R.id.PhotoWall);

		gallery.setAdapter(photoAdapter);
		gallery.setOnItemClickListener(itemClickListener);
		gallery.setOnItemLongClickListener(itemLongClickListener);

		backButton = (TextView) findViewById(R.id.BackButton);
		backButton.setOnClickListener(backClickListener);

		cameraSwitch = (ToggleButton) findViewById(R.id.CameraSwitch);
		cameraSwitch.setOnCheckedChangeListener(cameraSwitchListener);
		// With fewer than two cameras there is nothing to switch to, so the toggle is hidden.
		if (Camera.getNumberOfCameras() < 2)
			cameraSwitch.setVisibility(View.GONE);

	}

	/**
	 * Filled from the default display's metrics; PhotoWallAdapter sizes thumbnails as densityDpi /
	 * 5 * 2, e.g. 480 dpi gives 96 * 2 = 192 px.
	 */
	int densityDpi;

	public static int getDensityDpi(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	@Override
	public void onBackPressed() {
		if (MyApp.getIntance().mService != null)
		{
			// Sends write_camera(1) before leaving; write_camera(0) is sent when
			// PreviewSurfaceCallback opens the camera.
			MyApp.getIntance().mService.write_camera(1);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// Set before the gallery gets its adapter so thumbnail sizes are known when items are
		// first laid out.
		densityDpi = getDensityDpi(this);
		initViews();
		// Uses MyApp's mService directly, so the service must already be set when this screen
		// opens.
		MyApp.getIntance().mService.initBluetooth_manual(CameraActivity.this);
		registerBleReceiver();
		/*** 打开摇一摇 */
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);// 创建一个SensorManager来获取系统的传感器服务
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获得TYPE_ACCELEROMETER描述的传感器的缺省默认传感器。如果传感器不存在则获取空值。
		// The listener is a static one from CameraHelper and is removed again in onDestroy.
		sensorManager.registerListener(CameraHelper.mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApp.getIntance().mService != null) {
			// Calls scan(false) when leaving, as connectToBLEDevice does before it connects.
			MyApp.getIntance().mService.scan(false);
		}
		System.out.println("onDestroy");
		unregisterReceiver(bleReceiver);
		sensorManager.unregisterListener(CameraHelper.mySensorEventListener);
		// Usually already released by surfaceDestroyed; the null check makes this a no-op then.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes Uris whose media row no longer exists, such as a photo deleted elsewhere while
		// this screen was paused; i-- rechecks the slot the next Uri slid into. With three Uris
		// and the first gone, i goes to -1, then back to 0, and the old second Uri is checked
		// next.
		for (int i = 0; i < photoUris.size(); i++) {
			Uri uri = photoUris.get(i);
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (!cursor.moveToFirst()) {
				photoUris.remove(i);
				i--;
			}
			cursor.close();
		}
		// Refreshes the gallery even when nothing was removed.
		photoAdapter.notifyDataSetChanged();
	}

}
