/*
 * Runs the wristband app's main screen and drives the whole Bluetooth LE life cycle around a
 * shared BLEService reached through MyApp: scanning, connecting, binding by reading the band's ID,
 * syncing activity records, and polling signal strength. Control moves mostly by broadcasts and
 * timers. Lifecycle callbacks and the Bluetooth switch call reconnectIfBound, which calls
 * startScanning; a found device leads to handleBondState and connect. A successful connection
 * leads to onConnected, which either starts binding or calls startSync. Band replies feed
 * handleActivityCount, handleActivityData and handleZoonResponse. Timeouts, disconnects and
 * failures fall back to resetConnection or handleDisconnect, which cancel every timer before
 * anything else is scheduled.
 */
package com.selmemex.max.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.max.been.MyApp;
import com.selmemex.max.been.TimeOfDay;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.AppBackgroundChecker;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.FragmentNavigator;
import com.selmemex.max.helper.ParserHelper;
import com.selmemex.max.helper.ShareHelper;
import com.selmemex.max.helper.TimerHelper;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.main.settings.AlarmUpdateListener;
import com.selmemex.max.main.settings.GoalUpdateListener;
import com.selmemex.max.main.settings.ProfileUpdateListener;
import com.selmemex.max.main.settings.ScreenUpdateListener;
import com.selmemex.max.main.settings.TouchVibrationListener;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.splash.DataSyncTask;
import com.selmemex.wristband.R;
import com.selmemex.wristband.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * 主窗口，管理主要功能：蓝牙连接、设备绑定、设备同步等。
 */
public class MainActivity extends Activity implements SettingsCallback,
		ShareCallback, ProfileUpdateListener, ScreenUpdateListener,
		TouchVibrationListener, AlarmUpdateListener, GoalUpdateListener {

	static String TAG = "MainActivity";

	/**
	 * Size of the sliding window of RSSI samples that processRssi averages.
	 */
	public static final int SECOND_TIMES = 4;
	/**
	 * Period in milliseconds of the RSSI polling timer started by startRssiPolling.
	 */
	public static final int TIMES_GET_RSSI = 500;
	public static String phoneModel = "";
	/**
	 * Phones whose Build.MODEL contains either entry get stricter RSSI thresholds in processRssi:
	 * -80/-86 instead of -90/-100.
	 */
	public static final String[] PHONE_MODEL = { "M6", "iView-600" };

	Timer bindTimer; // 数据接收超时计时器
	private Timer backgroundScanTimer; // 后台扫描计时器
	Timer reconnectTimer; // 重新连接计时器
	Timer zoonTimer; // 绑定ID计时器

	public static boolean isSyncing = false; // 是否正在同步数据
	/**
	 * Latest averaged RSSI; -999 is written whenever the connection is reset or lost, so it never
	 * looks like a real reading.
	 */
	public static int rssiResult = -999; // RSSI结果
	/* 扫描到的蓝牙设备Map */
	Map scannedDevices = new HashMap<>();

	/* 蓝牙搜索超时计时器 */
	private Timer scanTimeoutTimer;
	/**
	 * Armed for 10 s by startSync and cancelled as soon as the band returns its activity count.
	 */
	Timer syncTimeoutTimer;
	int syncFailCount = 0;

	/* 接收蓝牙硬件事件的广播接收器 */
	private BroadcastReceiver mainReceiver;
	
	/* 服务绑定接口 */
	private ServiceConnection serviceConnection;


	/* 是否是新启动 */
	static boolean isNewStartUp;

	/* SharedPreferences */
	SharedPreferences preferences = null;
	/**
	 * The tab radio buttons and their check-mark images are kept in step by showRadioCheck and
	 * hideRadioCheck.
	 */
	String lastDeviceAddress = null;
	RadioButton activityTab;
	RadioButton progressTab;
	RadioButton settingsTab;
	private ImageView activityCheck;
	private ImageView progressCheck;
	private ImageView settingsCheck;
	TextView actionView;
	View settingsContainer;
	String tabAction; // 显示主页时转发的模式广播


	/* RSSI定时轮询计时器 */
	private Timer rssiTimer;
	private Vibrator vibrator;
	/**
	 * Log tag shared by every step of the bind and connect flow, so the whole sequence can be
	 * filtered together.
	 */
	private final String boundTag = "bound"; // 绑定流程的日志标签

	/* 当前使用的格中资料ID */
	int currentProfileId = -1;
	/**
	 * Scratch buffer for the shifted window; after the first full shift, rssiSamples refers to
	 * this same array.
	 */
	private int[] tempRssi = new int[SECOND_TIMES];
	/**
	 * Zero marks an empty slot, so the window counts as full only once the last slot is non-zero.
	 */
	private int[] rssiSamples = new int[SECOND_TIMES];
	private boolean vibrating = false;

	boolean callRemindEnabled = false;
	boolean smsRemindEnabled = false;

	/**
	 * Created in the field initializer, so these objects exist before onCreate runs.
	 */
	FragmentNavigator fragmentNavigator = new FragmentNavigator(this);

	FragmentManager fragmentManager = getFragmentManager();

	private int activityCount = 0;
	private int activitySn = 0;
	int pendingActivities = 0;

	/**
	 * -1 while scanning; set to 1 when a connect is issued, so later scan results for the same
	 * scan do not issue a second connect.
	 */
	private int connectStage;


	/**
	 * True when the user or a failed bind ended the connection; while set, disconnect handling and
	 * onResume do not try to reconnect.
	 */
	public boolean isClickByUser = false;

	/**
	 * Set from onSwitchChanged's isClick; a bound-device scan in the foreground gets a scan
	 * timeout only when this is true, and it is cleared once used.
	 */
	private boolean pendingScan = false; // 是否等待扫描控制


	/* 同步数据的保存List */
	List activityRecords = new ArrayList<>();

	/* 上次检查同步条件的时间 */
	private long lastCheckTime = 0;

	long lastSyncTime = 0;


	@SuppressLint("HandlerLeak")
	Handler handler;

	/**
	 * Cleared each time the exit dialog is opened; onStop skips reconnecting while it is true.
	 */
	boolean exitDialogShown;

	/**
	 * Both progress dialogs are created on first use and reused afterwards.
	 */
	ProgressDialog syncProgressDialog;

	ProgressDialog connectProgressDialog;

	private BroadcastReceiver smsReceiver;
	boolean isRinging = false;
	boolean isCallAnswered = false;

	private PhoneStateListener phoneStateListener;

	private CompoundButton.OnCheckedChangeListener checkedListener;
	private View.OnClickListener clickListener;

	/**
	 * Counts processRssi calls since the last lost-mode command or auto-sync check; the band's
	 * lost mode is only updated after more than three calls.
	 */
	int rssiCounter = 0;
	
	/**
	 * Each listener and receiver is given this activity so it can call back into the
	 * package-private handlers below.
	 */
	public MainActivity(){
		handler = new MainHandler(this);
		exitDialogShown = false;
		serviceConnection = new ServiceConnectionListener(this);
		mainReceiver = new MainActivityReceiver(this);
		connectStage = -1;
		smsReceiver = new SmsReceiver(this);
		phoneStateListener = new PhoneStateHandler(this);
		checkedListener = new MainModeSwitchListener(this);
		clickListener = new MainButtonClickListener(this);
	}

	/**
	 * Builds a transaction id from the prefix and the current time in milliseconds; "img" gives
	 * "img" followed by the millisecond count, and null gives the digits alone.
	 */
	private String generateTransactionId(String prefix) {
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return prefix + System.currentTimeMillis();
		}
	}

	/**
	 * Averages the new reading into a window of SECOND_TIMES samples, then uses the average to
	 * broadcast an RSSI-ok action, set the band's lost-mode level, start or stop phone vibration,
	 * and possibly trigger an automatic sync.
	 */
	void processRssi(int rssi) {
		rssiCounter++;

		// Preferences are loaded lazily because this can be called before onCreate has assigned
		// them.
		if (preferences == null) {
			preferences = getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		}
		boolean lostModeBand = preferences.getBoolean(
				"KEY_LOST_MODE_BAND", false);
		boolean lostModePhone = preferences.getBoolean(
				"KEY_LOST_MODE_PHONE", false);
		int rssi_result;

		// Filling phase: the loop sums the filled slots, stores the reading in the first empty
		// slot, and stops there. Readings -60 then -70 give -60 and then (-60 + -70) / 2 = -65. A
		// reading of exactly 0 is stored but still looks empty.
		if (rssiSamples[SECOND_TIMES - 1] == 0) {
			// 还没收集满SECOND_TIMES次
			int count = 0;
			int sum = 0;
			for (int i = 0; i < SECOND_TIMES; i++) {
				if (rssiSamples[i] == 0) {
					rssiSamples[i] = rssi;
					count++;
					sum += rssiSamples[i];
					break;
				} else {
					sum += rssiSamples[i];
					count++;
				}
			}
			rssi_result = sum / count;
		} else {
			// 移位之后重新保存并计算
			int sum = 0;
			// Full phase: drop the oldest sample and append the new one. The window
			// [-60,-70,-80,-90] with -50 becomes [-70,-80,-90,-50], with sum -290 and integer
			// average -72, because Java truncates toward zero. Copying in ascending index order
			// keeps this correct even when both fields refer to the same array.
			for (int i = 0; i < SECOND_TIMES - 1; i++) {
				tempRssi[i] = rssiSamples[i + 1];
				sum += tempRssi[i];
			}
			tempRssi[SECOND_TIMES - 1] = rssi;
			sum += tempRssi[SECOND_TIMES - 1];
			rssi_result = sum / SECOND_TIMES;
			rssiSamples = tempRssi;
		}

		Log.i("lost", "rssi result = " + rssi_result);
		rssiResult = rssi_result;
		// Any average above -90 is announced, whatever the lost-mode settings are.
		if (rssiResult > -90) {
			Intent intent = new Intent("com.selmemex.gofitACTION_RSSI_OK");
			sendBroadcast(intent);
		}
		if (lostModeBand) {
			// Levels 0, 1 and 2 go to the band only while it is connected (state 2). Each command
			// resets rssiCounter, so at least four more readings are needed before the next
			// command.
			if (rssiCounter > 3) {
				if (MyApp.getIntance().mService != null
						&& MyApp.getIntance().mService.getConnectionState() == 2) {
					if (phoneModel.contains(PHONE_MODEL[0])
							|| phoneModel.contains(PHONE_MODEL[1])) {
						if (rssi_result > -80) {
							MyApp.getIntance().mService.set_lost_mode(0);
							rssiCounter = 0;
						} else if (rssi_result > -86 && rssi_result <= -80) {
							MyApp.getIntance().mService.set_lost_mode(1);
							rssiCounter = 0;
						} else if (rssi_result <= -86) {
							MyApp.getIntance().mService.set_lost_mode(2);
							rssiCounter = 0;
						}
					} else {
						if (rssi_result > -90) {
							MyApp.getIntance().mService.set_lost_mode(0);
							rssiCounter = 0;
						} else if (rssi_result > -100 && rssi_result <= -90) {
							MyApp.getIntance().mService.set_lost_mode(1);
							rssiCounter = 0;
						} else if (rssi_result <= -100) {
							MyApp.getIntance().mService.set_lost_mode(2);
							rssiCounter = 0;
						}
					}
				}
			}
		}
		if (lostModePhone) {
			if (phoneModel.contains(PHONE_MODEL[0])
					|| phoneModel.contains(PHONE_MODEL[1])) {
				if (rssi_result <= -80) {
					if (!vibrating) {
						// Pattern: wait 0 ms, vibrate 800, pause 1200, vibrate 800; repeat index 2
						// loops the pause and vibrate pair until cancel. The vibrating flag stops
						// the pattern from being restarted on every weak reading.
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 },
								2);
						vibrating = true;
					}
				} else {
					if (vibrating) {
						vibrator.cancel();
						vibrating = false;
					}
				}
			} else {
				if (rssi_result <= -90) {
					if (!vibrating) {
						vibrator.vibrate(new long[] { 0, 800, 1200, 800 },
								2);
						vibrating = true;
					}
				} else {
					if (vibrating) {
						vibrator.cancel();
						vibrating = false;
					}
				}
			}
		}

		// 前台且信号较强时，距上次同步超过一分钟则自动同步
		if (!isSyncing && !AppBackgroundChecker.isInBackground(this)
				&& MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			// Only a strong signal (above -70) triggers the check; 3600 * 1000 / 60 is 60000 ms,
			// and rssiCounter is reset here too.
			if (rssi_result > -70) {
				lastCheckTime = System.currentTimeMillis();
				long timeDiff = lastCheckTime - lastSyncTime;
				if (timeDiff > 3600 * 1000 / 60) {
					startSync(MyApp.getIntance().mService);
				}
				rssiCounter = 0;
			}
		}

	}

	/**
	 * The positive button goes to ExitDialogClickListener; the negative one gets the key code so
	 * its listener can act on the original key.
	 */
	private void showExitDialog(final Context context, int keyCode) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.confirm_exit))
				.setPositiveButton(R.string.okay, new ExitDialogClickListener(this))
				.setNegativeButton(R.string.cancel, new FinishDialogClickListener(this, keyCode))
				.show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Forwards the call status to the band only when the service reports state 2; otherwise it
	 * shows the not-connected toast instead.
	 */
	final void sendCallReminder(Context context, BLEService service, String callStatus) {
		if (service != null
				&& service.getConnectionState() == 2) {
			service.write_call_reminder(context, callStatus);
		} else {
			Toast.makeText(context,
					context.getString(R.string.device_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 扫描到设备后，连接已绑定的手环或名字符合的未绑定手环
	 */
	void handleBondState(Intent intent) {
		// The bound address comes from SettingsFragment; null means no band is bound yet, and then
		// any device whose name starts with Global.DEVICE_NAME is accepted.
		BluetoothDevice device = intent.getExtras().getParcelable(
				BluetoothDevice.EXTRA_DEVICE);
		String address = SettingsFragment.getBoundDeviceAddress(this);
		Log.i(boundTag, ">> 已经绑定的手环：" + address);
		if (address == null) {
			if (device != null) {
				String deviceName = device.getName();
				if (deviceName != null
						&& deviceName.startsWith(Global.DEVICE_NAME)) {
					String deviceAddress = device.getAddress();
					if (deviceAddress != null) {
						// Timers are cancelled and the scan is stopped before connecting, so no
						// scan timeout or background scan fires during the connection attempt.
						cancelAllTimers();
						if (MyApp.getIntance().mService != null) {
							MyApp.getIntance().mService.scan(false);
							if (connectStage != 1) {
								connectStage = 1;
								Log.i(boundTag, ">> 开始连接设备：" + deviceAddress);
								MyApp.getIntance().mService.connect(deviceAddress, false);
							}
						}
					}
				}
			}
		} else {
			if (device != null) {
				String deviceAddress = device.getAddress();
				// With a bound band, only a device whose address matches is connected; letter case
				// is ignored.
				if (deviceAddress != null
						&& deviceAddress.equalsIgnoreCase(address)) {
					cancelAllTimers();
					if (MyApp.getIntance().mService != null) {
						MyApp.getIntance().mService.scan(false);
						if (connectStage != 1) {
							connectStage = 1;
							Log.i(boundTag, ">> 开始连接新设备：" + deviceAddress);
							MyApp.getIntance().mService.connect(deviceAddress, false);
						}
					}
				}
			}
		}
		// 停止扫描连接
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.scan(false);
		}
	}
	
	
	
	
	/**
	 * Shows the check mark of the chosen tab and unchecks the other two; the unchecks reach the
	 * shared checked listener, which may call hideRadioCheck for them.
	 */
	void showRadioCheck(RadioButton button) {
		if (button.getId() == R.id.radioButton_one) {
			activityCheck.setVisibility(View.VISIBLE);
			progressTab.setChecked(false);
			settingsTab.setChecked(false);
		} else if (button.getId() == R.id.radioButton_two) {
			progressCheck.setVisibility(View.VISIBLE);
			activityTab.setChecked(false);
			settingsTab.setChecked(false);
		} else if (button.getId() == R.id.radioButton_three) {
			settingsCheck.setVisibility(View.VISIBLE);
			activityTab.setChecked(false);
			progressTab.setChecked(false);
		}
	}


	/**
	 * Starts a sync by writing the date and time to the band. The later steps depend on replies:
	 * the activity count cancels the 10 s SyncCheckTask, and the records follow through
	 * handleActivityData. Without a connection, only a toast is shown and isSyncing stays
	 * unchanged.
	 */
	private void startSync(BLEService service) {
		if (service != null
				&& service.getConnectionState() == 2) {
			showSyncProgress();
			TimerHelper.cancelTimer(syncTimeoutTimer);
			syncTimeoutTimer = new Timer();
			syncTimeoutTimer.schedule(new SyncCheckTask(this), 10000);
			service.set_date_time();
			isSyncing = true;
		} else {
			Toast.makeText(this, getString(R.string.device_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	void handleActivityCount(byte[] data) {
		// The band answered, so the transfer is left to the data timeout.
		TimerHelper.cancelTimer(syncTimeoutTimer);
		activityCount = ParserHelper.parseActivityCount(data);
		activitySn = ParserHelper.parseActivitySn(data);
		// Four data replies are expected for each counted activity; a count of 5 means
		// handleActivityData must run 20 times before the finish message is sent.
		pendingActivities = activityCount * 4;
		activityRecords.clear();
		System.out.println("start request activity");
		// DataSyncTask requests the records for the parsed count and serial number;
		// activityRecords was cleared just before, so it collects only this sync.
		new DataSyncTask(this, MyApp.getIntance().mService, activityCount,
				activitySn, 1).execute(null, null, null);
	}


	/**
	 * With a Chinese locale, target 2 goes to Facebook and any other target to WeChat, where 0
	 * means timeline and 1 means session. In other locales, 0, 1 and 2 map to Facebook, Twitter
	 * and WhatsApp, and any other value does nothing.
	 */
	private void shareByTarget(int target) {
		if (Locale.getDefault().getLanguage().equals("zh")) {
			if (target == 2) {
				shareToFacebook();
			} else {
				shareToWeChat(target);
			}
		}else{
			if (target == 0) {
				shareToFacebook();
			} else if (target == 1) {
				shareToTwitter();
			} else if (target == 2) {
				shareToWhatsapp();
			}
		}
	}

	/**
	 * The callStatus and context arguments only matter for the toast; the band receives a plain
	 * termination command.
	 */
	final void endCall(Context context, BLEService service, String callStatus) {
		if (service != null
				&& service.getConnectionState() == 2) {
			service.write_call_termination();
		} else {
			Toast.makeText(context,
					context.getString(R.string.device_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理手机蓝牙状态变化
	 */
	void handleBluetoothState(Intent intent) {
		Log.i(TAG, "main bluetooth state change");
		// A missing extra is read as STATE_OFF, which none of the branches handles, so such an
		// intent is ignored.
		final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF);
		if (state == BluetoothAdapter.STATE_ON) { // 蓝牙已开启
			Log.i(TAG, "bluetooth enable");
			// Turning Bluetooth on clears the user-disconnect flag and scans, limited to the bound
			// band if one exists. Turning it off sets the flag, so the coming disconnect does not
			// schedule reconnects.
			isClickByUser = false;
			Log.i("test",
					"********************8 setting fragment = "
							+ (SettingsFragment) fragmentManager
									.findFragmentByTag("FRAGMENT_SETTINGS"));
			if (SettingsFragment.getBoundDeviceAddress(this) != null) {
				startScanning(true);
			} else {
				startScanning(false);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
			Log.i(TAG, "bluetooth turning off");
			isClickByUser = true;
			SettingsFragment fs = (SettingsFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS");
			if (fs != null) { // 更新设置窗口的蓝牙状态
				fs.updateConnectState(false);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_ON) {
			Log.i(TAG, "bluetooth turning on");
		}
	}

	/**
	 * 更新设置窗口手环解绑状态
	 */
	public void updateSettingBound(boolean isBound) {
		// Each updateSetting* method looks up the settings fragment by tag and does nothing when
		// it is not attached.
		SettingsFragment fs = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fs != null) { // 更新设置窗口的绑定状态
			fs.updateBoundState(isBound);
		}
	}

	/**
	 * 更新设置窗口设备序列号
	 */
	public void updateSettingDeviceId() {
		SettingsFragment fs = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fs != null) { // 更新设置窗口的设备ID
			fs.updateDeviceId();
		}
	}

	void hideRadioCheck(RadioButton button) {
		if (button.getId() == R.id.radioButton_one) {
			activityCheck.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radioButton_two) {
			progressCheck.setVisibility(View.INVISIBLE);
		} else if (button.getId() == R.id.radioButton_three) {
			settingsCheck.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新设置窗口蓝牙连接状态
	 */
	void updateSettingConnectState(boolean isConnect) {
		SettingsFragment fs = (SettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fs != null) { // 更新设置窗口的蓝牙状态
			fs.updateConnectState(isConnect);
		}
	}

	/**
	 * 处理同步到的数据
	 */
	void handleActivityData(byte[] values) {
		// Each packet re-arms the 10 s data timeout, so the timeout fires only after 10 s with no
		// packet at all.
		scheduleBindTimeout();
		List list = ParserHelper.parseActivity(values);
		if (list != null) {
			activityRecords.addAll(list);
		}
		Log.i(TAG, "receiveActivity return");
		pendingActivities--;
		Log.i("request_activity_by_sn", "***remain count:" + pendingActivities);
		// The finish message 14 is sent only on the exact step to zero; extra packets push the
		// counter below zero and send nothing more.
		if (pendingActivities == 0) {
			handler.sendEmptyMessage(14);
		}
	}

	/**
	 * 处理手环返回的ID，绑定成功后开始同步
	 */
	void handleZoonResponse(byte[] values) {
		// The reply arrived, so the 10 s bind timeout from scheduleZoonTimeout is cancelled first.
		TimerHelper.cancelTimer(zoonTimer);
		String deviceZoon = ParserHelper.parseZoon(values);
		// A non-empty ID completes binding. The ID and the connected band's MAC address are saved,
		// the firmware version is requested, message 13 is sent, and then sync and RSSI polling
		// start, as in onConnected's bound branch.
		if (deviceZoon != null && !deviceZoon.equals("")) {
			Log.i(boundTag, ">> 收到手环ID，ID不为空  " + deviceZoon);
			DialogUtils.hideDialog(connectProgressDialog);
			DialogUtils.hideDialog(syncProgressDialog);
			// 设置zoon
			SettingsFragment.saveBoundDeviceZoon(this, deviceZoon);
			updateSettingDeviceId();
			// 记录手环的mac地址
			if (MyApp.getIntance().mService != null && MyApp.getIntance().mService.getConnectionState() == 2) {
				SettingsFragment.saveBandAddress(this, MyApp.getIntance().mService.getDeviceAddress());
				// 设置固件版本检查
				MyApp.getIntance().mService.get_version_code();
			}
			if (handler != null) {
				handler.sendEmptyMessage(13);
			}
			// Blocks the calling thread 20 ms between the version request and the date/time write.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 同步数据
			Log.i(boundTag, ">> 开始同步");
			startSync(MyApp.getIntance().mService);
			// 轮询RSSI
			startRssiPolling();
		} else {
			// An empty or null ID ends the connection. isClickByUser is set first, so
			// resetConnection below skips its own disconnect and reconnect.
			Log.i(boundTag, ">> 收到手环ID，ID不为空，绑定失败");
			MyApp.getIntance().mService.scan(false);
			MyApp.getIntance().mService.disconnect();
			isClickByUser = true;
			resetConnection();
			Toast.makeText(this, getString(R.string.fail_to_bind),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 连接蓝牙设备
	 */
	public static void connectToBLEDevice(Context context, Handler handler,
			Map rssiMap, BLEService mBLEService) {
		// Does nothing if there is no service or it is already connected (state 2); otherwise it
		// posts message 11 when no band is bound and 12 when one is. rssiMap is not read.
		if (mBLEService != null
				&& mBLEService.getConnectionState() != 2) {
			String deviceAddress = SettingsFragment
					.getBoundDeviceAddress(context);
			if (deviceAddress == null) { // 未绑定
				if (handler != null)
					handler.sendEmptyMessage(11);
			} else {
				if (handler != null) { // 已绑定
					handler.sendEmptyMessage(12);
				}
			}
		}
	}

	/**
	 * 处理设备断开连接
	 */
	final void handleDisconnect() {
		// -999 resets the shared RSSI so that no stale signal is reported while disconnected.
		rssiResult = -999;
		updateSettingConnectState(false);
		cancelAllTimers();
		// A connection lost without user action stops scanning, disconnects, and schedules
		// ReconnectTask in 10 s. A user disconnect only clears the sync state and the dialogs.
		if (!isClickByUser) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			Toast.makeText(this, getString(R.string.ble_disconnected),
					Toast.LENGTH_SHORT).show();
			scheduleReconnect();
		}
		isSyncing = false;
		DialogUtils.hideDialog(connectProgressDialog);
		DialogUtils.hideDialog(syncProgressDialog);
	}

	/**
	 * 如果设备已绑定，则尝试重新连接到绑定设备
	 * 
	 * @param scanIfUnbound
	 *            未绑定时是否也开始扫描
	 */
	final void reconnectIfBound(boolean scanIfUnbound) {
		// Both pending scan-related timers are cancelled first, so repeated calls from onResume
		// and onStop never stack scans.
		TimerHelper.cancelTimer(reconnectTimer);
		TimerHelper.cancelTimer(backgroundScanTimer);
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() != 2 && MyApp.getIntance().mService.initBluetooth_manual(this).isEnabled()) {
			if (SettingsFragment.getBoundDeviceAddress(this) != null) {
				startScanning(true);
			} else if (scanIfUnbound) {
				startScanning(false);
			}
		}
	}

	/**
	 * 重置连接to reset connect state
	 */
	final void resetConnection() {
		// Unlike handleDisconnect, this reconnects at once through reconnectIfBound, and only for
		// a bound band. It also stops phone vibration and empties the RSSI window, so the next
		// connection starts averaging from zero.
		rssiResult = -999;
		updateSettingConnectState(false);
		cancelAllTimers();
		// 检测用户手动断开
		Log.i("test", "Disconnect isclickbyuser = " + isClickByUser);
		if (!isClickByUser) {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.disconnect();
			}
			if (SettingsFragment.getBoundDeviceAddress(this) != null) {
				// 断开重连
				reconnectIfBound(false);
			}
		}
		TimerHelper.cancelTimer(rssiTimer);
		vibrator.cancel();
		vibrating = false;
		// 清空rssi记录的结果
		for (int i = 0; i < SECOND_TIMES; i++) {
			tempRssi[i] = 0;
			rssiSamples[i] = 0;
		}
		isSyncing = false;
		DialogUtils.hideDialog(connectProgressDialog);
		DialogUtils.hideDialog(syncProgressDialog);
	}


	final void cancelConnectTimeout() {
		TimerHelper.cancelTimer(scanTimeoutTimer);
	}

	/**
	 * A failed connection is handled exactly like a reset, including the immediate reconnect when
	 * a band is bound.
	 */
	final void onConnectFailed() {
		resetConnection();
	}

	/**
	 * The scan window ended: reports a band that was not found, unless one got connected.
	 */
	final void onScanFinished() {
		connectToBLEDevice(this, handler, scannedDevices, MyApp.getIntance().mService);
	}

	/**
	 * Enables band notifications only while connected; without them, the band replies that the
	 * handlers wait for would not arrive.
	 */
	final void enableNotify() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.set_notify_true();
		}
	}

	/**
	 * 找到设备
	 */
	public static void findADevice(Map rssiMap, BluetoothDevice device,
			int rssi) {
		// Only devices with a name starting with Global.DEVICE_NAME are recorded. A repeated
		// address overwrites its earlier RSSI, so the map keeps the latest reading per device.
		String deviceName = device.getName();
		String deviceAddress = device.getAddress();
		// 保存符合名字的设备rssi
		if (device != null && deviceName != null && deviceAddress != null) {
			if (deviceName.startsWith(Global.DEVICE_NAME)) {
				Log.i("find device", deviceAddress + ", " + rssi);
				rssiMap.put(deviceAddress, rssi);
			}
		}
	}

	/**
	 * 连接成功后，处理绑定、同步、轮询RSSI等
	 */
	final void onConnected() {
		Log.i(boundTag, ">> 连接成功");
		updateSettingConnectState(true);
		// Broadcasts the reconnect success and clears the user-disconnect flag before deciding
		// between binding and syncing.
		Intent intent = new Intent("com.selmemex.gofit.ACTION_RECONNECT_SUCCESS");
		sendBroadcast(intent);
		isClickByUser = false;
		// 绑定或同步数据
		if (SettingsFragment.getDeviceZoon(this) == null) {
			// 未绑定过，开始绑定
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (MyApp.getIntance().mService != null&& MyApp.getIntance().mService.getConnectionState() == 2) {
				Log.i(boundTag,
						">> 开始绑定 "
								+ MyApp.getIntance().mService.getDeviceAddress());
				// No stored ID means the band is not bound yet. Requesting its ID arms the 10 s
				// zoonTimer, and the reply is handled by handleZoonResponse.
				MyApp.getIntance().mService.write_beacon_zoon();
				scheduleZoonTimeout();
			}
		} else {
			// 已经绑定的，进行绑定数据同步
			DialogUtils.hideDialog(connectProgressDialog);
			DialogUtils.hideDialog(syncProgressDialog);

			// 设置固件版本检查
			if (MyApp.getIntance().mService != null&& MyApp.getIntance().mService.getConnectionState() == 2) {
				MyApp.getIntance().mService.get_version_code();
			}

			// 设置一段延迟
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			startSync(MyApp.getIntance().mService);
			// 绑定后轮询RSSI
			startRssiPolling();
		}
	}

	/**
	 * Reports whether this launch was flagged as a first start up, until endNewStartUp clears it.
	 */
	public static boolean getIsNewStartup() {
		return isNewStartUp;
	}

	@Override
	public void endNewStartUp() {
		isNewStartUp = false;
	}

	/**
	 * Applies lost-mode switches that were turned off: band mode off sends level 0 to a connected
	 * band, and phone mode off stops vibration. Switches that are on take effect through
	 * processRssi.
	 */
	final void applyLostModeSettings() {
		preferences = getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);
		boolean lostModeBand = preferences.getBoolean(
				"KEY_LOST_MODE_BAND", false);
		boolean lostModePhone = preferences.getBoolean(
				"KEY_LOST_MODE_PHONE", false);
		if (!lostModeBand) {
			if (MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == 2) {
				MyApp.getIntance().mService.set_lost_mode(0);
			}
		}
		if (!lostModePhone) {
			vibrator.cancel();
			vibrating = false;
		}
	}

	/**
	 * bindTimer, despite its name, is the per-packet data timeout re-armed from
	 * handleActivityData; it runs the same BindTimeoutTask as zoonTimer.
	 */
	private void scheduleBindTimeout() {
		TimerHelper.cancelTimer(bindTimer);
		bindTimer = new Timer();
		bindTimer.schedule(new BindTimeoutTask(this), 10000);
	}

	/**
	 * Finds the profile whose name is stored under KEY_PROFILE_NAME, or "NAME" if none is stored,
	 * and returns its id. When no such profile exists, the default id 1 is returned.
	 */
	public static int initProfileID(Context context) {
		int profileId = 1;
		SharedPreferences preferences = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		String name = preferences.getString("KEY_PROFILE_NAME", "NAME");
		System.out.println("name = " + name);
		UserProfile profile = DataRepository.getProfile(context, name);
		if (profile != null) {
			profileId = profile.getId();
		}
		return profileId;
	}

	private void scheduleZoonTimeout() {
		TimerHelper.cancelTimer(zoonTimer);
		zoonTimer = new Timer();
		zoonTimer.schedule(new BindTimeoutTask(this), 10000);
	}

	/**
	 * Every schedule method cancels its previous timer before creating a new one, so each timer
	 * has at most one pending task.
	 */
	private void scheduleScanTimeout() {
		TimerHelper.cancelTimer(scanTimeoutTimer);
		scanTimeoutTimer = new Timer();
		scanTimeoutTimer.schedule(new ScanTimeoutTask(this), 10000);
	}

	private void scheduleBackgroundScan() {
		TimerHelper.cancelTimer(backgroundScanTimer);
		backgroundScanTimer = new Timer();
		// Runs ConnectTask 3 s after a background scan starts, instead of showing a progress
		// dialog.
		backgroundScanTimer.schedule(new ConnectTask(this), 3000);

	}


	final void scheduleReconnect() {
		TimerHelper.cancelTimer(reconnectTimer);
		reconnectTimer = new Timer();
		reconnectTimer.schedule(new ReconnectTask(this), 10000);
	}

	/**
	 * A stored hour of 0 turns call reminders on and a minute of 0 turns SMS reminders on, so each
	 * field works as an on/off flag. When no record exists, both flags keep their values.
	 */
	final void loadTimeOfDayFlags() {
		TimeOfDay remind = DataRepository.getRemind(this,
				initProfileID(this));
		if (remind != null) {
			if (remind.getHour() == 0) {
				callRemindEnabled = true;
			} else {
				callRemindEnabled = false;
			}
			if (remind.getMinute() == 0) {
				smsRemindEnabled = true;
			} else {
				smsRemindEnabled = false;
			}
		}
	}

	public static void sendHistoryDataChangeBroadcast(Context context) {
		Intent intent = new Intent("com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA");
		context.sendBroadcast(intent);
	}

	/**
	 * Returns 0 when there is no service, so callers can treat that as not connected.
	 */
	public int getConnectState() {
		if (MyApp.getIntance().mService != null) {
			return MyApp.getIntance().mService.getConnectionState();
		}
		return 0;
	}

	private void showConnectProgress() {
		if (connectProgressDialog == null) {
			connectProgressDialog = DialogUtils.createProgressDialog(this,
					getString(R.string.ble_connecting));
			connectProgressDialog
					.setMessage(getString(R.string.ble_connecting));
			// BackKeyListener lets the back key act on this non-cancelable dialog; the sync dialog
			// uses SyncCancelKeyListener.
			connectProgressDialog.setOnKeyListener(new BackKeyListener(this));
			connectProgressDialog.setCanceledOnTouchOutside(false);
			connectProgressDialog.show();
		} else {
			connectProgressDialog.show();
		}
	}

	private void showSyncProgress() {
		if (syncProgressDialog == null) {
			syncProgressDialog = DialogUtils.createProgressDialog(this,
					getString(R.string.ble_syncing));
			syncProgressDialog.setOnKeyListener(new SyncCancelKeyListener(this));
			syncProgressDialog.setCanceledOnTouchOutside(false);
			syncProgressDialog.show();
		} else {
			syncProgressDialog.show();
		}
	}

	private void listenPhoneState() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephony.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Polls at a fixed rate of TIMES_GET_RSSI (500 ms), starting immediately; the old timer is
	 * cancelled first, so polling never doubles up.
	 */
	private void startRssiPolling() {
		TimerHelper.cancelTimer(rssiTimer);
		rssiTimer = new Timer();
		rssiTimer.schedule(new RssiPollTask(this), 0, TIMES_GET_RSSI);
	}

	private void bindBleService() {
		Intent bleService = new Intent(this, BLEService.class);
		// BIND_AUTO_CREATE creates the service if needed; MyApp's service reference is then
		// expected to be filled through serviceConnection.
		bindService(bleService, serviceConnection, BIND_AUTO_CREATE);
	}

	private void registerMainReceiver() {
		// The action strings must match the broadcasts' senders character for character; several
		// have no dot after "gofit", and they are kept exactly as written.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.gofit.ACTION_SHOW_PROGRESS");
		filter.addAction("com.selmemex.gofit.ACTION_SHOW_ACTIVITY");
		filter.addAction("com.selmemex.gofit.ACTION_SHOW_ACTIVITY_FINISH");
		filter.addAction("com.selmemex.gofit.ACTION_SET_REMIND_SUCCESS");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_DEVICE_FOUND");
		filter.addAction("com.selmemex.gofit.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.selmemex.gofit.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.selmemex.gofit.ACTION_SET_LOST_MODE_SUCCESS");
		filter.addAction("com.selmemex.gofit.bluetooth.le.READ_REMOVE_RSSI");
		filter.addAction("com.selmemex.gofitACTION_WRITE_DATE_TIME_SUCCESS");
		filter.addAction("com.selmemex.gofitACTION_RETURN_ACTIVITY_COUNT");
		filter.addAction("com.selmemex.gofitACTION_RETURN_ACTIVITY");
		filter.addAction("com.selmemex.gofitACTION_RETURN_BEACON_ZOON");
		filter.addAction("com.selmemex.gofitbluetooth.le.ACTION_RETURN_VERSION_RESULT");
		registerReceiver(mainReceiver, filter);
	}

	/**
	 * 注册短信接收器
	 */
	private void registerSmsReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	private void initWeChat() {
		wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wechatApi.registerApp("YOUR_WECHAT_APP_ID"); // 将应用的appid注册到微信
	}

	/* 微信api */
	private IWXAPI wechatApi;
	private Bitmap shareBitmap;


	private void shareToWeChat(int target) {
		// 发送图片逻辑
		if (wechatApi.isWXAppInstalled()) {
			if (shareBitmap != null) {
				WXImageObject imgObj = new WXImageObject(shareBitmap);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 90, 150,
						true);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				msg.title = "abc-title";

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = generateTransactionId("img");
				req.message = msg;

				switch (target) {
				case 0:
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					break;
				case 1:
					req.scene = SendMessageToWX.Req.WXSceneSession;
					break;
				}
				wechatApi.sendReq(req);
			}
		} else {
			Toast.makeText(this, getString(R.string.share_wechat_failed),
					Toast.LENGTH_SHORT).show();
			// When WeChat is missing, the share bitmap is recycled and cannot be drawn or shared
			// again.
			if (shareBitmap != null) {
				shareBitmap.recycle();
				Log.i(TAG, "recycle success");
			}
		}

		// 发送图片逻辑结束

	}

	final void sendSmsReminder(Context context, BLEService service, String senderNumber) {
		if (service != null
				&& service.getConnectionState() == 2) {
			service.write_sms_reminder(senderNumber);
		} else {
			Toast.makeText(context,
					context.getString(R.string.device_not_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param isBound
	 *            是否已有绑定设备
	 */
	private void startScanning(boolean isBound) {
		// Any running scan is stopped before deciding; when already connected (state 2), nothing
		// more happens.
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != 2) {
				// Resetting connectStage to -1 lets the next matching device found by ScanThread
				// be connected.
				connectStage = -1;
				Log.i(TAG, "no connected device, begin to scan");
				new ScanThread(this).start();
				Log.i(TAG, "************2");
				// 后台不进行处理，连接超时提醒只在前台处理
				if (isBound) {
					boolean isOnBackGround = AppBackgroundChecker
							.isInBackground(this);
					Log.i("test", "is in background = " + isOnBackGround);
					if (isOnBackGround) {
						scheduleBackgroundScan();
					} else {
						if (pendingScan) { // 通过开关启动时设置扫描超时
							pendingScan = false;
							Log.i(TAG, "************3");
							scheduleScanTimeout();
							showConnectProgress();
						} else {
							showConnectProgress();
						}
					}
				} else {
					scheduleScanTimeout();
					showConnectProgress();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("lock", "***requestCode = " + requestCode + ",  resultCode = "
				+ resultCode);
		// For request code 11, RESULT_OK clears the user-disconnect flag; RESULT_CANCELED stops
		// all timers, scanning and the connection, and marks the disconnect as the user's choice.
		if (resultCode == RESULT_OK && requestCode == 11) {
			isClickByUser = false;
		} else if (resultCode == RESULT_CANCELED
				&& requestCode == 11) {
			cancelAllTimers();
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
			updateSettingConnectState(false);
			isClickByUser = true;
		}
	}

	private void initViews() {
		activityTab = (RadioButton) findViewById(R.id.radioButton_one);
		activityTab.setOnCheckedChangeListener(checkedListener);
		progressTab = (RadioButton) findViewById(R.id.radioButton_two);
		progressTab.setOnCheckedChangeListener(checkedListener);
		settingsTab = (RadioButton) findViewById(R.id.radioButton_three);
		settingsTab.setOnCheckedChangeListener(checkedListener);
		activityCheck = (ImageView) findViewById(R.id.checkImage_one);
		progressCheck = (ImageView) findViewById(R.id.checkImage_two);
		settingsCheck = (ImageView) findViewById(R.id.checkImage_three);
		actionView = (TextView) findViewById(R.id.actionView);
		actionView.setOnClickListener(clickListener);
		actionView.setVisibility(View.GONE);
		settingsContainer = findViewById(R.id.settingsContainer);
		// 如果是初次启动 就默认选中第三个选项卡
		if (isNewStartUp) {
			settingsTab.setChecked(true);
		} else {
			activityTab.setChecked(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Read before initViews, because initViews picks the starting tab from it.
		isNewStartUp = getIntent().getBooleanExtra("KEY_IS_NEW_START_UP",
				false); // 保存是否是第一次启动
		Log.i(TAG, "is new start up:" + isNewStartUp);

		shareTargets = ShareHelper.getShareTargets(this);

		initViews();
		initWeChat();
		loadTimeOfDayFlags(); // 初始化时间提醒标志
		registerSmsReceiver();
		listenPhoneState();
		// 绑定BLE后台服务
		bindBleService();
		// 注册手环命令接收器
		registerMainReceiver();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		preferences = getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);

		Log.i("test", "phoneModel = " + Build.MODEL);
		phoneModel = Build.MODEL;
	}

	final void cancelAllTimers() {
		TimerHelper.cancelTimer(rssiTimer);
		TimerHelper.cancelTimer(backgroundScanTimer);
		TimerHelper.cancelTimer(scanTimeoutTimer);
		TimerHelper.cancelTimer(reconnectTimer);
		TimerHelper.cancelTimer(bindTimer);
		TimerHelper.cancelTimer(zoonTimer);
		TimerHelper.cancelTimer(syncTimeoutTimer);
	}

	@Override
	protected void onDestroy() {
		Log.i("test", "*****　main onDestroy");
		super.onDestroy();
		// Timers go first, so none fires against the released service connection or the
		// unregistered receivers.
		cancelAllTimers();
		vibrator.cancel();
		vibrating = false;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.disconnect();
		}
		unregisterReceiver(smsReceiver);
		unbindService(serviceConnection);
		unregisterReceiver(mainReceiver);
		DialogUtils.dismissDialog(syncProgressDialog);
		if ("com.selmemex.gofit##com.selmemex.health.wristband".contains("com.selmemex.gofit")) {
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and only opens the exit confirmation; the activity is not
		// finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitDialogShown = false;
			showExitDialog(this, keyCode);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		Log.i("test", "main onResume");
		super.onResume();

		// The profile id is refreshed each time the screen returns, because the stored profile
		// name may have changed.
		currentProfileId = initProfileID(this);
		// 重新连接已绑定的设备
		if (!isClickByUser)
			reconnectIfBound(false);
	}

	@Override
	protected void onStart() {
		Log.i("test", "main onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i("test", "*****　main onStop");
		// Leaving the screen without the exit flag starts a reconnect for the bound band;
		// startScanning then takes its background path if the app is in the background.
		if (!exitDialogShown) {
			reconnectIfBound(false);
		}
		super.onStop();
	}

	@Override
	public void onSwitchChanged(boolean isChecked, boolean isClick) {
		// All timers are cleared first. pendingScan records whether the user flipped the switch,
		// so only a user flip gets the scan timeout in startScanning.
		cancelAllTimers();
		pendingScan = isClick;
		if (isChecked) {
			// Switching on scans even with no bound band, unlike the lifecycle reconnects.
			reconnectIfBound(true);
		} else {
			isClickByUser = isClick;
			System.out.println("blue switch unchecked");
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.disconnect();
			}
		}
		// Clears the settings fragment's user-click flag once the change has been handled.
		SettingsFragment.setClickByUser(false);
	}

	@Override
	public void onClickSync() {
		startSync(MyApp.getIntance().mService);
	}

	@Override
	public void onProfileUpdate() {
		// Each of these settings callbacks pushes the change to the band only while connected
		// (state 2); a change made while disconnected is not sent.
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.set_profile(this);
		}
	}

	@Override
	public void onScreenUpdate() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.setHV(WristbandPreferences
					.isHv(this));
		}
	}

	@Override
	public void onTouchVibrationUpdate() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			boolean isOn = WristbandPreferences.isTouchVibration(MainActivity.this);
			int time = WristbandPreferences.getTouchVibrationTime(MainActivity.this);
			MyApp.getIntance().mService.setTouchVibration(isOn, time);
		}
	}

	private Map shareTargets;

	public void shareToFacebook() {
		// Looks up the share target collected at onCreate by ShareHelper; a missing entry or
		// activity name gives a toast, and a null map does nothing.
		if (shareTargets != null) {
			ResolveInfo facebookInfo = (ResolveInfo) shareTargets
					.get("com.facebook");
			if (facebookInfo != null) {
				if (facebookInfo.activityInfo.name != null) {
					ShareHelper.shareImage(facebookInfo, this, shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.no_facebook_apk),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_facebook_apk),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void shareToTwitter() {
		if (shareTargets != null) {
			ResolveInfo twitterInfo = (ResolveInfo) shareTargets
					.get("com.twitter.android.composer.ComposerActivity");
			if (twitterInfo != null) {
				if (twitterInfo.activityInfo.name != null) {
					ShareHelper.shareImage(twitterInfo, this, shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.no_twitter_apk),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_twitter_apk),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void shareToWhatsapp() {
		if (shareTargets != null) {
			ResolveInfo whatsappInfo = (ResolveInfo) shareTargets
					.get("com.whatsapp.ContactPicker");
			if (whatsappInfo != null) {
				if (whatsappInfo.activityInfo.name != null) {
					ShareHelper.shareImage(whatsappInfo, this, shareBitmap, "");
				} else {
					Toast.makeText(this, getString(R.string.no_whatsapp_apk),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.no_whatsapp_apk),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void OnShare(Bitmap bitmap, int target) {
		// The bitmap is stored before dispatching, because every share method reads shareBitmap
		// rather than taking a parameter.
		shareBitmap = bitmap;
		shareByTarget(target);
		WXEntryActivity.setShareBitmap(bitmap);
	}

	@Override
	public void onAlarmUpdate() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.set_alarm(this);
		}
	}

	@Override
	public void onGoalUpdate() {
		if (MyApp.getIntance().mService != null
				&& MyApp.getIntance().mService.getConnectionState() == 2) {
			MyApp.getIntance().mService.set_target(this);
		}
	}
}
