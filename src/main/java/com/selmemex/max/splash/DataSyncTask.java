/*
 * Runs one of three wristband jobs off the UI thread, chosen by mode at construction. Mode 1
 * pushes settings to the band through BLEService and then requests stored activity records by
 * serial number and hour label, with a short sleep before each command. Modes 2 and 3 write hourly
 * history for a profile through DataRepository and broadcast that history changed. The constructor
 * used must match the mode: only the service constructor sets bleService, and only the list
 * constructors set dataList and profileId. After mode 2, onPostExecute on the UI thread clears the
 * list and, when a progress dialog was given, hides it and shows a toast.
 */
package com.selmemex.max.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.main.MainActivity;
import com.selmemex.max.service.BLEService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataSyncTask extends AsyncTask {
	private List dataList = new ArrayList();
	private int mode = 0;
	private int profileId = -1;
	private BLEService bleService;
	private ProgressDialog progressDialog = null;
	private int activityCount = 0, activitySn = 0;
	Context context;

	public DataSyncTask(Context context, List dataList, int profileId, int mode) {
		this.dataList = dataList;
		this.context = context;
		this.mode = mode;
		this.profileId = profileId;
	}

	public DataSyncTask(Context context, BLEService service, int activityCount, int activitySn,
			int mode) {
		this.context = context;
		this.mode = mode;
		this.bleService = service;
		this.activityCount = activityCount;
		this.activitySn = activitySn;
	}

	public DataSyncTask(Context context, List dataList, int profileId,
			ProgressDialog progressDialog, int mode) {
		this.dataList = dataList;
		this.context = context;
		this.mode = mode;
		this.profileId = profileId;
		this.progressDialog = progressDialog;
	}

	/**
	 * An interrupt is printed and swallowed, so the sync carries on with the next command instead
	 * of stopping.
	 */
	private void pause(int mills) {
		try {
			Thread.sleep(mills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause in milliseconds placed between successive BLE commands in mode 1.
	 */
	private final int delayMillis = 20;

	@Override
	protected Object doInBackground(Object... params) {
		switch (mode) {
		case 1: {
			pause(delayMillis);
			bleService.get_version_code();

			bleService.set_day_mode(this.context);
			pause(delayMillis);
			bleService.set_alarm(this.context);
			pause(delayMillis);
			bleService.set_target(this.context);
			pause(delayMillis);
			bleService.set_profile(this.context);
			pause(delayMillis);

			bleService.set_time_format(this.context);

			// Each sn is requested four times, with labels 18, 12, 6 and 0. The i-- repeats the
			// same index until the label reaches 0. For example, activityCount 2 gives 8 requests.
			if (activityCount < 16) {
				int countLabel = 18;

				// With activityCount 0 the loop body never runs, so no activity records are
				// requested.
				for (int i = 0; i < activityCount; i++) {
					Log.i("request_activity_by_sn", "countSn:" + i
							+ ", hourLabel:" + countLabel);
					pause(delayMillis);
					bleService.get_activity_by_sn(i, countLabel);
					if (countLabel > 0) {
						countLabel -= 6;
						i--;
					} else {
						countLabel = 18;
					}
				}
			} else {
				// With activitySn 15, the pass is the same as above over sn 0 to activityCount-1.
				if (activitySn == 15) {
					int countLabel = 18;

					for (int i = 0; i < activityCount; i++) {
						Log.i("request_activity_by_sn", "countSn:" + i
								+ ", hourLabel:" + countLabel);
						pause(delayMillis);
						bleService.get_activity_by_sn(i, countLabel);
						if (countLabel > 0) {
							countLabel -= 6;
							i--;
						} else {
							countLabel = 18;
						}
					}
				} else {
					// 64 requests in total, wrapping the serial number around after 16
					int countSnBuChang = activitySn + 1;
					int countLabelBuChang = 18;
					// The pass starts after activitySn. For activitySn 5 it covers sn 6..15 and then
					// 0..5, four labels each: 16 × 4 = 64.
					for (int i = 0; i < 64; i++) {
						Log.i("request_activity_by_sn", "countSn:"
								+ countSnBuChang + ", hourLabel:"
								+ countLabelBuChang);
						pause(delayMillis);
						bleService.get_activity_by_sn(countSnBuChang,
								countLabelBuChang);
						if (countLabelBuChang > 0) {
							countLabelBuChang -= 6;
						} else {
							countSnBuChang++;
							countLabelBuChang = 18;
							// The wrap test comes after the increment, so the starting value
							// itself is never wrapped; the activitySn 15 branch above keeps this
							// pass from starting at sn 16.
							if (countSnBuChang >= 16) {
								countSnBuChang = 0;
							}
						}
					}
				}
			}

			// HV and touch vibration settings are sent only when a saved band version string
			// contains SH07; with no saved version this step is skipped.
			SharedPreferences preferences = context.getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE);
			String version = preferences.getString("KEY_VERSION_WATCH", null);
			if (version != null) {
				if (version.contains("SH07")) {
					Log.i("test", "version contains SH07, sync HV and touch vibration");
					pause(delayMillis);
					bleService.setHV(WristbandPreferences.isHv(context));
					pause(delayMillis);
					boolean isTouchVibrationOn = WristbandPreferences
							.isTouchVibration(context);
					int time = WristbandPreferences
							.getTouchVibrationTime(context);
					bleService.setTouchVibration(isTouchVibrationOn, time);
				}
			}
		}
			break;
		case 2: {

			// Calories are filled in before saving, and the returned list replaces dataList, so
			// the clear in onPostExecute acts on that returned list.
			dataList = UnitConverter.fillCalories(this.context, dataList);
			DataRepository.saveHourHistory(this.context, dataList, profileId);

			DataRepository.deleteHistoryAfterNow(context,
					Calendar.getInstance());

			MainActivity.sendHistoryDataChangeBroadcast(this.context);
		}
			break;
		case 3: {
			// Unlike mode 2, the list is saved as given, with no calorie fill and no call to
			// delete later history.
			DataRepository.saveHourHistory(this.context, dataList, profileId);
			MainActivity.sendHistoryDataChangeBroadcast(this.context);
		}
			break;
		}
		// Any other mode does nothing, and every mode returns null, so onPostExecute gets no
		// result to use.
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Only mode 2 has UI cleanup; the dialog branch also drops the field so this task holds no
		// reference to the dialog afterwards.
		if (mode == 2) {
			if (progressDialog != null) {
				dataList.clear();

				DialogUtils.hideDialog(progressDialog);
				Toast.makeText(
						this.context,
						this.context.getString(R.string.text_history_data_sync_finished),
						Toast.LENGTH_SHORT).show();
				progressDialog = null;
			} else {
				dataList.clear();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

}
