/*
 * Shows one day of hourly activity data for the current profile in three modes, distance, calories
 * and sleep, as summary texts plus a cube line chart. onResume resets the date to today, loads the
 * goal and calls loadDay, which fetches the day summary and hourly records, aligns them to the
 * day's hour keys with mergeDays, then runs the current mode's update*Texts method and drawChart.
 * Those update methods set chartMode, which nextMode, previousMode and later loadDay calls read.
 * bindViews must run first, since every later step writes to its views. A screenshot of the decor
 * view can be shared through a dialog.
 */
package com.selmemex.max.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.SportRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;
import com.selmemex.max.helper.CalendarUtils;
import com.selmemex.max.helper.ChartHelper;
import com.selmemex.max.helper.UnitConverter;
import com.selmemex.max.view.GoalProgressbar;
import com.selmemex.max.view.LineValue;
import com.selmemex.wristband.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ActivityFragment extends Fragment {
	private Typeface typeface;
	String TAG = "ActivityFragment";
	private TextView prevButton;
	private TextView nextButton;
	private TextView dateText;
	private TextView primaryLabel;
	private TextView percentText;
	private TextView secondaryLabel;
	private TextView valueText;
	private TextView unitLabel;
	private TextView detailLabel;
	private TextView altValueText;
	private TextView altUnitText;
	private TextView extraLabel;
	private TextView totalText;
	private TextView footerLabel;
	private TextView headerText;
	private RelativeLayout chartContainer;
	private ImageView tabLeftButton;
	private ImageView tabRightButton;
	private ImageView modeIcon;
	private ImageView shareButton;
	private GraphicalView chartView;
	/**
	 * Both are replaced by ChartHelper output on every drawChart call, so these initial empty
	 * instances are only placeholders until the first draw.
	 */
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	/**
	 * Defaults of 400 and 10000 are set by loadGoal; goalValue divides the distance percentage and
	 * goalSteps divides the calorie percentage.
	 */
	private double goalValue;
	private int goalSteps;
	private Calendar today;
	Calendar currentDate;
	/**
	 * Hour keys for the shown date from CalendarUtils.getHoursInDay; mergeDays fills its values in
	 * place, so it is rebuilt on each loadDay.
	 */
	private Map dateMap;
	/**
	 * One record per hour key of the shown date; null until loadDay runs with a profile, in which
	 * case the update methods show zero totals.
	 */
	List dayRecords;
	/**
	 * Day summary record; each mode uses its values instead of the hourly ones when its duration
	 * is larger than the hourly total.
	 */
	SportRecord dayRecord;
	/**
	 * -1 means no profile, and loadGoal, loadDay and loadRange then skip the repository.
	 */
	int profileId = -1;
	boolean dialogShowing = false;
	LineValue lineValue;
	/**
	 * drawChart receives chartMode + 1 as its mode argument, so 0, 1 and 2 map to chart modes 1, 2
	 * and 3.
	 */
	int chartMode = 0;// 0 = step;1=calorie;2=sleep
	private final int MODE_DISTANCE = 0;
	private final int MODE_CALORIE = 1;
	private final int MODE_SLEEP = 2;
	Bitmap screenshot;
	ShareCallback shareCallback;

	private BroadcastReceiver dataReceiver = new HomeBroadcastReceiver(this);
	private View.OnClickListener clickListener = new HomeClickListener(this);

	private DialogInterface.OnDismissListener dismissListener = new BitmapRecycleListener(this);
	View screenView = null;
	/**
	 * Hour slot picked by findBucket; stays -1 until a press lands inside a slot.
	 */
	int selectedIndex = -1;
	/**
	 * Slot edges for the chart's 24 hours, recomputed on every drawChart.
	 */
	float[] barPositions;
	private View.OnTouchListener touchListener = new ChartTouchListener(this);


	/**
	 * Finds the slot [edges[i], edges[i+1]) holding pressX, stores i in selectedIndex and returns the
	 * slot's left edge. A press outside all slots returns 0 and leaves selectedIndex as it was.
	 * With 25 edges the index runs 0 to 23.
	 */
	float findBucket(int pressX, float[] edges) {
		float result = 0;
		for (int i = 0; i + 1 < edges.length; i++) {
			// Half-open bounds send a press exactly on a shared edge to the slot on its right, so
			// no press matches two slots.
			if (pressX >= edges[i] && pressX < edges[i + 1]) {
				selectedIndex = i;
				result = edges[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Fills each key of dateMap with the record whose date equals it (Calendar.equals, so times must
	 * match exactly); records at other dates are dropped. Keys left null get an empty record dated
	 * to the key, so the result has one entry per key, in the map's iteration order. dateMap is modified
	 * in place; a null argument gives an empty list.
	 */
	public static List mergeDays(Map dateMap, List records) {
		List result = new ArrayList();
		if (records != null && dateMap != null) {
			// Each element is cast to SleepRecord, so a list holding any other type throws
			// ClassCastException here.
			for (SleepRecord rec : (List<SleepRecord>) records) {
				Calendar key = rec.getDate();
				if (dateMap.containsKey(key)) {
					dateMap.put(key, rec);
				}
			}

			Set<Calendar> keySet = dateMap.keySet();
			for (Calendar date : keySet) {
				SleepRecord rec = (SleepRecord) dateMap.get(date);
				if (rec == null) {
					rec = new SleepRecord();
					rec.setDate(date);
				}
				result.add(rec);
			}

		}

		return result;
	}

	/**
	 * Defaults are restored on every call, so a missing goal row or no profile leaves 10000 steps
	 * and 400 rather than a previous profile's goal.
	 */
	final void loadGoal() {
		goalSteps = 10000;
		goalValue = 400D;
		if (profileId != -1) {
			MeasureData gb = DataRepository.getGoal(getActivity(), profileId);
			if (gb != null) {
				goalSteps = gb.getCount();
				goalValue = gb.getDistance();
			}
		}
	}

	/**
	 * Sets the bar to dataPoint as a percentage of total, truncated and capped at 100; a zero
	 * total gives 0 instead of dividing. Example: 4500 of 10000 gives 45, 12000 of 10000 gives
	 * 120, capped to 100.
	 */
	public static void setProgressPercent(double dataPoint, double total,
			GoalProgressbar chartView) {
		int percent = 0;
		if (total == 0) {
			percent = 0;
		} else {
			percent = (int) (dataPoint / total * 100);
			if (percent > 100) {
				percent = 100;
			}
		}
		chartView.setProgress(percent);
	}

	public static void sendProgressBroadcast(Activity activity) {
		Intent intent = new Intent("com.selmemex.gofit.ACTION_SHOW_PROGRESS");
		activity.sendBroadcast(intent);
	}

	/**
	 * The share list comes from the share_dialog_item string array and ShareClickListener receives
	 * the bitmap; dismissListener runs however the dialog closes, including a touch outside it.
	 */
	private void showShareDialog(final Bitmap bitmap) {
		dialogShowing = false;
		String[] items = getResources()
				.getStringArray(R.array.share_dialog_item);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.share_to)
				.setItems(items, new ShareClickListener(this, bitmap)).show();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnDismissListener(dismissListener);
	}

	private void bindViews(View view) {
		// The font loaded here is what drawChart hands to the chart renderer, so bindViews must
		// run before any drawChart call.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/EurostileExtended-Roman-DTC.ttf");

		prevButton = (TextView) view.findViewById(R.id.date_previous);
		prevButton.setOnClickListener(clickListener);
		nextButton = (TextView) view.findViewById(R.id.date_next);
		nextButton.setOnClickListener(clickListener);
		ImageView backButton = (ImageView) view.findViewById(R.id.titlebar_back1);
		backButton.setOnClickListener(clickListener);
		
		modeIcon = (ImageView) view.findViewById(R.id.mode_icon);
		modeIcon.setBackgroundResource(R.drawable.icon_step);

		headerText = (TextView) view.findViewById(R.id.mode_name);
		headerText.setText(R.string.set_activity);

		shareButton = (ImageView) view.findViewById(R.id.share_button);
		shareButton.setOnClickListener(clickListener);
		tabLeftButton = (ImageView) view.findViewById(R.id.tab_left);
		tabLeftButton.setOnClickListener(clickListener);
		tabRightButton = (ImageView) view.findViewById(R.id.tab_right);
		tabRightButton.setOnClickListener(clickListener);
		dateText = (TextView) view.findViewById(R.id.date);
		primaryLabel = (TextView) view.findViewById(R.id.step_primary_label);
		percentText = (TextView) view.findViewById(R.id.percent_data);
		secondaryLabel = (TextView) view.findViewById(R.id.secondary_label);
		valueText = (TextView) view.findViewById(R.id.value_data);
		unitLabel = (TextView) view.findViewById(R.id.unit_label);
		detailLabel = (TextView) view.findViewById(R.id.detail_label);
		altValueText = (TextView) view.findViewById(R.id.alt_value_data);
		altUnitText = (TextView) view.findViewById(R.id.alt_unit_label);
		extraLabel = (TextView) view.findViewById(R.id.extra_label);
		totalText = (TextView) view.findViewById(R.id.total_label);
		footerLabel = (TextView) view.findViewById(R.id.footer_label);
		lineValue = (LineValue) view.findViewById(R.id.lineValue);
		chartContainer = (RelativeLayout) view.findViewById(R.id.chart_container);

		// On first creation dayRecords and dayRecord are still null, so this draws distance mode
		// with zero totals until onResume's loadDay supplies data.
		updateDistanceTexts(this.dayRecords, dayRecord);
		drawChart(this.dayRecords, 1);
	}

	void loadDay(Calendar date) {
		// The next button is dimmed and disabled for today or later, which together with nextDay's
		// check keeps the view from going past today.
		if (date.before(today)) {
			nextButton.setAlpha(1.0F);
			nextButton.setClickable(true);
		} else {
			nextButton.setAlpha(0.5f);
			nextButton.setClickable(false);
		}

		// Without a profile nothing is reloaded, so the texts and chart keep the previously shown
		// day.
		if (profileId != -1) {
			dayRecord = DataRepository.getDayHistory(getActivity(), profileId, date);
			List records = loadRange(date);
			dateMap = CalendarUtils.getHoursInDay(date);
			dayRecords = mergeDays(dateMap, records);
			
			// Redraws in the mode already selected, so changing the day does not reset the mode.
			if (this.chartMode == MODE_DISTANCE) {
				updateDistanceTexts(this.dayRecords, dayRecord);
				drawChart(this.dayRecords, 1);
			} else if (this.chartMode == MODE_CALORIE) {
				updateCalorieTexts(this.dayRecords, dayRecord);
				drawChart(this.dayRecords, 2);
			} else if (this.chartMode == MODE_SLEEP) {
				updateSleepTexts(this.dayRecords, dayRecord);
				drawChart(this.dayRecords, 3);
			}
		}
	}

	void drawChart(List records, int modeStep) {
		// Clearing first keeps exactly one chart view in the container.
		chartContainer.removeAllViews();
		dataset = ChartHelper.setDataset_chart_activity(getActivity(), records,
				modeStep);
		renderer = ChartHelper.setRenderer_chart_activity(getActivity(),
				records, typeface, 24, modeStep);
		// The third argument 24 passed to the renderer above matches the 24 hourly slots that
		// computeBarPositions lays out for touch handling.
		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				dataset, renderer, ChartHelper.SMOTHNESS);
		chartView.setOnTouchListener(touchListener);
		barPositions = computeBarPositions(chartView);
		// Width and height of -1 are MATCH_PARENT, so the chart fills the container.
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1, -1));
	}

	void updateDistanceTexts(List records, SportRecord record) {
		chartMode = MODE_DISTANCE;
		primaryLabel.setText(getString(R.string.activity_step_primary));
		secondaryLabel.setText(getString(R.string.activity_step_secondary));
		unitLabel.setText(getString(R.string.activity_step_unit));
		detailLabel.setText(getString(R.string.activity_step_detail_label));
		extraLabel.setText(getString(R.string.activity_step_extra_label));
		footerLabel.setText(getString(R.string.activity_step_footer));

		modeIcon.setBackgroundResource(R.drawable.icon_step);
		headerText.setText(R.string.set_activity);

		// The total is the sum of hourly durations, raised to the day summary's value if that is
		// larger. Example: hours summing to 4200 with a summary of 4350 give 4350.
		int total = 0;
		if (records != null && records.size() > 0) {
			for (Iterator iterator = records.iterator(); iterator.hasNext();) {
				SleepRecord hour = (SleepRecord) iterator.next();
				if (hour != null) {
					total += hour.getDuration();
				}
			}
		}

		int recordStep = 0;
		if (record != null) {
			recordStep = record.getDuration();

		}

		if (recordStep > total) {
			total = recordStep;
		}

		double metricValue = UnitConverter.getMetricValue(getActivity(), total);
		// Adding 0.5 before the int cast rounds the metric value to the nearest whole unit for the
		// percentage. Example: 199.6 becomes 200.1, and against a goal of 400 gives 50% instead of
		// 49%.
		metricValue = metricValue + 0.5;
		int percent = 0;
		if (goalValue != 0) {
			percent = (int) (metricValue / goalValue * 100);
		}
		percentText.setText(String.valueOf(percent) + "%");
		// The value text shows the unrounded metric value, so it can differ slightly from what the
		// percentage was computed from.
		valueText.setText(Global.df_1_1.format(UnitConverter.getMetricValue(
				getActivity(), total)));

		double stepDistanceKm = UnitConverter.getStepDistanceKm(getActivity(),
				total);

		SharedPreferences ssp = getActivity().getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		// The unit is read on every call; 1 shows miles and any other value shows kilometres.
		int unit = ssp.getInt("KEY_UNIT", 0);

		if (unit == 1) {
			altUnitText.setText(getString(R.string.earth_miles));
			stepDistanceKm = UnitConverter.kmToMiles(stepDistanceKm);
			altValueText.setText(Global.df_3.format(stepDistanceKm));
		} else {
			altUnitText.setText(getString(R.string.earth_km));
			altValueText.setText(Global.df_3.format(stepDistanceKm));
		}

		totalText.setText(String.valueOf(total));
	}

	/**
	 * Returns 25 slot edges for 24 hourly slots, from ChartHelper.LEFT to the screen's right edge
	 * minus ChartHelper.RIGHT. Example: right 1080, LEFT 60, RIGHT 60 give a 40 px step and edges
	 * 60, 100, ... 1020. The screen width is known before the first layout, when onResume draws.
	 */
	private float[] computeBarPositions(GraphicalView chartView) {
		float[] array = new float[25];
		int right = getResources().getDisplayMetrics().widthPixels;
		// Integer pixels are divided by a float, so fractional step widths are kept and the last
		// edge lands on the right margin.
		float step = (right - ChartHelper.LEFT - ChartHelper.RIGHT) / 24f;
		int startPosition = ChartHelper.LEFT;
		for (int i = 0; i < array.length; i++) {
			array[i] = startPosition + i * step;
		}

		return array;
	}

	/**
	 * Reads densityDpi from the default display; onCreateView uses it to size chart and LineValue
	 * text.
	 */
	public static int getDensityDpi(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	/**
	 * Returns hour i's duration, or 0 for a null list, an index outside the list or a null entry.
	 */
	int getStepsAt(List records, int i) {
		int result = 0;
		if (records != null && i < records.size() && i > -1) {
			SleepRecord sleepRecord = (SleepRecord) records.get(i);
			if (sleepRecord != null) {
				result = sleepRecord.getDuration();
			}
		}

		return result;
	}

	private List loadRange(Calendar date) {
		// The range pair bounds the hourly query to the given day; with no profile an empty list
		// is returned.
		Calendar[] dayRange = CalendarUtils.getDayRange(date);
		List records = new ArrayList();

		if (profileId != -1) {
			records = DataRepository.getHourHistoryRange(getActivity(), profileId,
					dayRange[0], dayRange[1]);
		}

		return records;
	}

	/**
	 * Rotates distance to sleep, calorie to distance and sleep to calorie, the reverse of
	 * nextMode; each update method sets chartMode for the next call.
	 */
	final void previousMode() {
		switch (chartMode) {
		case MODE_DISTANCE:
			updateSleepTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 3);
			break;
		case MODE_CALORIE:
			updateDistanceTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 1);
			break;
		case MODE_SLEEP:
			updateCalorieTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 2);
			break;
		default:
			break;
		}
	}

	void updateCalorieTexts(List records, SportRecord record) {
		chartMode = MODE_CALORIE;
		primaryLabel.setText(getString(R.string.activity_calorie_primary));
		secondaryLabel
				.setText(getString(R.string.activity_calorie_secondary));
		unitLabel.setText(getString(R.string.activity_calorie_unit));
		detailLabel.setText(getString(R.string.activity_calorie_detail_label));
		altUnitText.setText(getString(R.string.activity_calorie_unit));
		extraLabel.setText(getString(R.string.activity_calorie_extra_label));
		footerLabel.setText("");

		modeIcon.setBackgroundResource(R.drawable.icon_calorie);
		headerText.setText(R.string.activity_step_extra_label);

		// Only hours with a positive value count as active and add to the total; if the summary is
		// larger its value and its getSequence count replace both.
		double burnTotal = 0;
		int activeData = 0;
		if (records != null && records.size() > 0) {
			for (Iterator iterator = records.iterator(); iterator.hasNext();) {
				SleepRecord hour = (SleepRecord) iterator.next();
				if (hour != null && hour.getDuration() > 0) {
					activeData++;
					burnTotal += hour.getDuration();
				}
			}

		}

		int recordBurn = 0;
		if (record != null) {
			recordBurn = record.getDuration();
			if (recordBurn > burnTotal) {
				burnTotal = recordBurn;
				activeData = record.getSequence();
			}
		}
		double percent = 0;
		if (goalSteps != 0) {
			// Example: six active hours summing to 3000 against a goal of 10000 show 3000, 6
			// active hours, 18 remaining hours and a percentage of 30.
			percent = burnTotal / goalSteps * 100;
		}
		percentText.setText(String.valueOf((int) (burnTotal)));
		valueText.setText(Global.df_2.format(activeData));
		altValueText.setText(Global.df_2.format((24-activeData)));
		totalText.setText(Global.df_2.format((percent)) + "%");
	}

	/**
	 * Rotates distance to calorie, calorie to sleep and sleep to distance.
	 */
	final void nextMode() {// 0 = step; 1=calorie;2=sleep
		switch (chartMode) {
		case MODE_DISTANCE:
			updateCalorieTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 2);
			break;
		case MODE_CALORIE:
			updateSleepTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 3);
			break;
		case MODE_SLEEP:
			updateDistanceTexts(dayRecords, dayRecord);
			drawChart(dayRecords, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Estimates calories for hour i from profile height, weight and the hour's duration, falling
	 * back to 175 and 70 when the profile is missing or a field is zero; a zero duration, bad
	 * index or null entry gives 0.
	 */
	double calculateCalories(List records, int i) {
		String KEY_PROFILE_NAME = getActivity().getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).getString(
				"KEY_PROFILE_NAME", "NAME");

		UserProfile profile = DataRepository.getProfile(getActivity(),
				KEY_PROFILE_NAME);
		double h = 175.0D;
		double w = 70.0D;
		if (profile != null) {
			double h2 = profile.getHeight();
			double w2 = profile.getWeight();
			if (h2 != 0) {
				h = h2;
			}
			if (w2 != 0) {
				w = w2;
			}
		}

		double y = 0;
		if (records != null && i < records.size() && i > -1) {
			SleepRecord sleepRecord = (SleepRecord) records.get(i);
			if (sleepRecord != null) {
				double x = 0;
				if(sleepRecord.getDuration()!=0){
					// Example with the defaults and a duration of 1000: 92.75 + 40.6 + 40 - 135 =
					// 38.35.
					x = 0.53D * h + 0.58D * w + (0.04D * sleepRecord.getDuration());
					x -= 135.0D;// formula of calorie burning
				}
				
				// The value is rounded by Global.df_3's pattern, and a comma is swapped for a dot
				// because Double.parseDouble only accepts a dot while some locales format with a
				// decimal comma.
				String xx=Global.df_3.format(x);
				if(xx.contains(",")){
					xx=xx.replace(",", ".");
				}
				
				y=Double.parseDouble(xx);
				// Small profiles and low durations can make the formula negative, so results at or
				// below zero are reported as 0.
				if(y<=0){
					y=0;
				}
			}
		}

		return y;
	}

	void updateSleepTexts(List records, SportRecord record) {
		chartMode = MODE_SLEEP;

		primaryLabel.setText(getString(R.string.activity_sleep_primary));
		secondaryLabel.setText(getString(R.string.activity_sleep_secondary));
		unitLabel.setText(getString(R.string.activity_calorie_unit));
		detailLabel.setText(getString(R.string.activity_sleep_detail_label));
		altUnitText.setText(getString(R.string.activity_calorie_unit));
		extraLabel.setText(getString(R.string.activity_sleep_extra_label));
		footerLabel.setText(getString(R.string.activity_calorie_unit));

		modeIcon.setBackgroundResource(R.drawable.icon_sleep);
		headerText.setText(R.string.activity_mode_sleep);

		// sleepTotal is only compared with the summary's duration to choose which hour counts are
		// shown.
		double sleepTotal = 0;
		int deepData = 0;
		int lightData = 0;
		if (records != null && records.size() > 0) {
			for (Iterator iterator = records.iterator(); iterator.hasNext();) {
				SleepRecord hour = (SleepRecord) iterator.next();
				if (hour != null) {

					sleepTotal += hour.getDuration();
					int heartRate = hour.getHeartRate();
					// Heart rates above 100 are treated as 0 before classification; pattern 1
					// counts an hour as light sleep and pattern 2 as deep sleep.
					if (heartRate > 100) {
						heartRate = 0;
					}
					int sp = ChartHelper.getSleepPattern(heartRate);
					if (sp == 1) {
						lightData++;
					} else if (sp == 2) {
						deepData++;
					}

				}
			}
		}

		int recordSleep = 0;
		if (record != null) {
			recordSleep = record.getDuration();
			// When the summary's duration is larger, its getStepCount and getSleepTime replace the
			// deep and light hour counts.
			if (recordSleep > sleepTotal) {
				sleepTotal = recordSleep;
				deepData = record.getStepCount();
				lightData = record.getSleepTime();
			}
		}

		percentText.setText(String.valueOf(deepData + lightData)+"h");
		valueText.setText(Global.df_2.format(deepData));
		altValueText.setText(Global.df_2.format(lightData));
		// Hours not counted as deep or light are shown as 24 minus both counts.
		totalText.setText(Global.df_2.format((24-(lightData + deepData))));
	}

	/**
	 * Labels hour i by its sleep pattern, 2 and 1 each picking their own string, and falls back to
	 * the extra label for other patterns or an invalid index.
	 */
	final String getSleepLabel(List records, int i) {
		String result = getString(R.string.activity_sleep_extra_label);
		if (records != null && i < records.size() && i > -1) {
			SleepRecord v = (SleepRecord) records.get(i);
			if (v != null) {
				int sp = ChartHelper.getSleepPattern(v.getHeartRate());
				if (sp == 2) {
					result = getString(R.string.activity_sleep_secondary);
				} else if (sp == 1) {
					result = getString(R.string.activity_sleep_detail_label);
				}
			}
		}
		return result;
	}

	final void shareScreenshot() {
		captureScreen();
		// getDrawingCache can return null, in which case no dialog is shown.
		if (screenshot != null) {
			showShareDialog(screenshot);
		}
	}

	private void captureScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenshot = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
				Bitmap.Config.ARGB_8888);

		if (screenView != null) {
			// Destroying the earlier view's cache forces the next getDrawingCache to render the
			// current screen instead of reusing an old image.
			screenView.destroyDrawingCache();
		}

		screenView = getActivity().getWindow().getDecorView();
		screenView.setDrawingCacheEnabled(true);
		// The bitmap created above is replaced by the decor view's cached image, so that is what
		// the share dialog receives.
		screenshot = screenView.getDrawingCache();
		WXEntryActivity.setView(screenView);
	}

	/**
	 * There is no lower bound, so the user can step back any number of days.
	 */
	final void previousDay() {
		currentDate = CalendarUtils.previousDay(currentDate);
		CalendarUtils.showDate(getActivity(), currentDate, dateText);
		loadDay(currentDate);
	}

	final void nextDay() {
		// Advances only while the shown date is before today; at today the same day is redisplayed
		// and reloaded.
		if (!currentDate.equals(today) && !currentDate.after(today)) {
			currentDate = CalendarUtils.nextDay(currentDate);
		}
		CalendarUtils.showDate(getActivity(), currentDate, dateText);
		loadDay(currentDate);
	}

	/**
	 * Registered against the host activity with seven actions for HomeBroadcastReceiver; onDestroy
	 * must unregister it.
	 */
	private void registerActionReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS");
		iFilter.addAction("com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA");
		iFilter.addAction("com.selmemex.gofit.ACTION_SHOW_STEP");
		iFilter.addAction("com.selmemex.gofit.ACTION_SHOW_SLEEP");
		iFilter.addAction("com.selmemex.gofit.ACTION_SHOW_BURN");
		iFilter.addAction("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS");
		iFilter.addAction("com.selmemex.gofit.ACTION_UNIT_CHANGE");
		getActivity().registerReceiver(dataReceiver, iFilter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host activity must implement ShareCallback; otherwise attaching fails with a
			// ClassCastException.
			shareCallback = (ShareCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnGoalUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_viewpager, container,
				false);
		// bindViews runs before profileId is read, so its first draw happens with no profile data.
		bindViews(view);
		registerActionReceiver();
		profileId = MainActivity.initProfileID(getActivity());
		int densityDpi = getDensityDpi(getActivity());
		ChartHelper.setTextSize(densityDpi);
		LineValue.setSize(densityDpi);
		
	    // Announces that the view is built, after the receiver is registered.
	    Intent intent = new Intent("com.selmemex.gofit.ACTION_SHOW_ACTIVITY_FINISH");
	    getActivity().sendBroadcast(intent);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerActionReceiver in onCreateView; the receiver is not registered
		// anywhere else.
		getActivity().unregisterReceiver(dataReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume activityFragment");
		// Both dates reset on every resume, so a day the user browsed to is lost when the fragment
		// returns to the foreground.
		today = CalendarUtils.getTodayStart();
		currentDate = CalendarUtils.getTodayStart();
		CalendarUtils.showDate(getActivity(), currentDate, dateText);
		loadGoal();
		loadDay(currentDate);
	}

}
