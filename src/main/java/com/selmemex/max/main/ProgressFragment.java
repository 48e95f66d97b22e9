/*
 * Shows step and sleep progress for today, the last week, the last month or the last year, with
 * summary figures, two goal bars and a line chart. onStart resets the date to today, and
 * refreshData loads a year of hourly records and of day summaries. A show method then aggregates
 * them for the current mode into dayData, weekData, monthData or yearData, and a matching draw
 * method charts that list. The checked radio picks the awake or asleep chart, and
 * switchModePrevious and switchModeNext cycle the mode. Each show method must run before its draw
 * method, because the draw methods only read the list the show method built.
 */
package com.selmemex.max.main;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.HeartRateRecord;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ProgressFragment extends Fragment  {
	private String logTag = "ProgressFragment";

	private TextView headerView;
	private ImageView prevButton;
	private ImageView nextButton;
	private RadioButton stepsRadio;
	private RadioButton sleepRadio;

	private RelativeLayout chartContainer;
	private GoalProgressbar stepsProgress;
	private GoalProgressbar sleepProgress;
	private TextView valueText;
	private TextView hoursText;
	private ImageView goalIcon;

	private TextView averageText;
	private TextView captionView;

	private GraphicalView chartView;
	/**
	 * Both start empty and are replaced by ChartHelper output on every draw call.
	 */
	private XYMultipleSeriesDataset chartDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
	private Typeface typeface;

	/**
	 * Start of the day that every view is measured from; onCreateView and onStart set it to
	 * CalendarUtils.getTodayStart().
	 */
	private Calendar selectedDate;
	/**
	 * Day-level records for the year around selectedDate. aggregateDaily reads this field to
	 * prefer a stored day over hourly totals, so it should be loaded before the week, month and
	 * year views are built; it is null until the first load.
	 */
	private List dailySummaries;
	/**
	 * Hourly SleepRecords for the same year range. The day, week and month views filter this one
	 * list instead of querying again, and the year view uses it whole.
	 */
	private List rawRecords;
	/**
	 * Per-view results, built by the show methods and read by the draw methods.
	 */
	private List dayData = new ArrayList();
	private List weekData = new ArrayList();
	private List monthData = new ArrayList();
	private List yearData = new ArrayList();
	/**
	 * -1 means no profile: loads return empty lists and goals keep their defaults.
	 */
	int profileId = -1;

	private BroadcastReceiver progressReceiver = new DataReceiver(this);
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkListener = new CheckedChangeListener(this);

	private final int MODE_DAY = 0;
	private final int MODE_WEEK = 1;
	private final int MODE_MONTH = 2;
	private final int MODE_YEAR = 3;
	/**
	 * Set by each show method; refreshData and the switch methods branch on it.
	 */
	int viewMode = MODE_DAY;

	/**
	 * Returns the first summary whose date formats with Global.sdf_2 to the same text as date, so
	 * matching goes by that format rather than by exact time. A null date, a null list or no match
	 * gives null.
	 */
	private SportRecord findDaySummary(Calendar date, List summaries) {
		if ((date == null) || (summaries == null)) {
			return null;
		}

		String day = Global.sdf_2.format(date.getTime());
		Iterator iterator = summaries.iterator();
		while (iterator.hasNext()) {
			SportRecord summary = (SportRecord) iterator
					.next();
			String summaryDay = Global.sdf_2.format(summary.getDate()
					.getTime());
			if (summaryDay.equals(day)) {
				return summary;
			}
		}
		return null;
	}

	/**
	 * Fetches hourly history between the two ends of CalendarUtils.getYearRange(date). With no
	 * profile it returns a new empty list, never null.
	 */
	private List loadRawRecords(Calendar date) {
		List records;
		if (profileId != -1) {
			Calendar[] range = CalendarUtils
					.getYearRange(date);
			Calendar start = range[0];
			Calendar end = range[1];
			records = DataRepository.getHourHistoryRange(getActivity(),
					profileId, start, end);
		} else {
			records = new ArrayList();
		}
		return records;
	}

	/**
	 * Builds daily records over dayMap and scores them with computeEfficiency. It then sums them
	 * into one HeartRateRecord per month key of CalendarUtils.getMonthsRange(date); days whose
	 * month is not a key are dropped. Per month, distance, duration, step count and sleep time are
	 * sums, calories is the sum of the daily scores, and heart rate counts days with a nonzero
	 * score. For example, days scored 40, 0 and 60 give calories 100 and heart rate 2. A month
	 * with no days keeps its initial map value, so callers skip null entries.
	 */
	private List aggregatePeriods(Calendar date, Map dayMap,
			List hourRecords) {
		List days = aggregateDaily(dayMap, hourRecords);
		computeEfficiency(days);
		Map months = CalendarUtils.getMonthsRange(date);
		Iterator dayIterator = days.iterator();

		HeartRateRecord month;
		while (dayIterator.hasNext()) {
			SportRecord day = (SportRecord) dayIterator
					.next();
			if (day != null) {
				// Works on a copy, so truncateToMonth cannot alter the day's own date.
				Calendar dayDate = Calendar.getInstance();
				dayDate.setTimeInMillis(day.getDate()
						.getTimeInMillis());
				Calendar monthKey = CalendarUtils
						.truncateToMonth(dayDate);
				if (months.containsKey(monthKey)) {
					int hr = day.getHeartRate();
					month = (HeartRateRecord) months
							.get(monthKey);
					// The first day of a month seeds the record; later days add to it in the else
					// branch.
					if (month == null) {
						month = new HeartRateRecord();
						month.setDate(monthKey);
						month.setDistance(
								day.getDistance());
						month.setDuration(
								day.getDuration());
						month.setCalories(hr);
						if (hr != 0) {
							month.setHeartRate(1);
						} else {
							month.setHeartRate(0);
						}
						month.setStepCount(
								day.getStepCount());
						month.setSleepTime(
								day.getSleepTime());
					} else {
						month.setDistance(
								month.getDistance()
								+ day.getDistance());
						month.setDuration(
								month.getDuration()
								+ day.getDuration());
						month.setCalories(
								month.getCalories()
								+ hr);
						if (hr != 0) {
							month.setHeartRate(
									month.getHeartRate()
									+ 1);
						} else {
							month.setHeartRate(
									month.getHeartRate());
						}
						month.setStepCount(
								month.getStepCount()
								+ day.getStepCount());
						month.setSleepTime(
								month.getSleepTime()
								+ day.getSleepTime());
					}
					months.put(monthKey, month);
				}
			}
		}
		List result = new ArrayList();
		Iterator monthIterator = months.keySet().iterator();

		while (monthIterator.hasNext()) {
			month = (HeartRateRecord) months
					.get((Calendar) monthIterator.next());
			result.add(month);
		}
		return result;
	}

	/**
	 * Folds hourly SleepRecords into one SportRecord per day key of dayMap and writes the totals
	 * back into dayMap, so the caller's map is changed. Keys must equal what truncateToDay
	 * returns, because lookup uses Calendar equality; records of any other day are ignored. A null
	 * list or map gives an empty list.
	 */
	private List aggregateDaily(Map dayMap, List hourRecords) {
		ArrayList result = new ArrayList();
		if ((hourRecords == null) || (dayMap == null)) {
			return result;
		}

		Iterator hourIterator = hourRecords.iterator();

		Calendar dayKey;
		SportRecord day;
		while (hourIterator.hasNext()) {
			SleepRecord hour = (SleepRecord) hourIterator
					.next();
			// Works on a copy, so truncateToDay cannot alter the record's date; the truncated
			// value is the map key.
			Calendar hourDate = Calendar.getInstance();
			hourDate.setTimeInMillis(hour.getDate()
					.getTimeInMillis());
			dayKey = CalendarUtils.truncateToDay(hourDate);
			if (dayMap.containsKey(dayKey)) {
				day = (SportRecord) dayMap
						.get(dayKey);
				int sleepValue;
				// The first hour of a day seeds the record; later hours add to it.
				if (day == null) {
					day = new SportRecord();
					day.setDate(dayKey);
					day.setDistance(
							hour.getDistance());
					day.setDuration(
							hour.getDuration());
					sleepValue = hour.getHeartRate();
					// Readings above 100 count as 0, both in the calorie sum and in the pattern
					// check.
					if (sleepValue > 100) {
						sleepValue = 0;
					}
					day.setCalories(sleepValue);
					// Pattern 2 adds one to step count and pattern 1 adds one to sleep time, so
					// these two fields hold hour counts; other patterns add to neither.
					int pattern = ChartHelper.getSleepPattern(sleepValue);
					if (pattern == 2) {
						day.setStepCount(1);
					} else if (pattern == 1) {
						day.setSleepTime(1);
					}
				} else {
					day.setDistance(
						day.getDistance()
						+ hour.getDistance());
					day.setDuration(
						day.getDuration()
						+ hour.getDuration());
					sleepValue = hour.getHeartRate();
					if (sleepValue > 100) {
						sleepValue = 0;
					}
					day.setCalories(
						day.getCalories() + sleepValue);
					int pattern = ChartHelper.getSleepPattern(sleepValue);
					if (pattern == 2) {
						day.setStepCount(
						    day.getStepCount() + 1);
					} else if (pattern == 1) {
						day.setSleepTime(
						    day.getSleepTime() + 1);
					}
				}
				dayMap.put(dayKey, day);
			}
		}

		// A second pass gives every day key a record, an empty one for days with no hours, so the
		// list has exactly one entry per key.
		Iterator dayIterator = dayMap.keySet().iterator();

		while (dayIterator.hasNext()) {
			day = (SportRecord) dayMap
					.get((dayKey = (Calendar) dayIterator.next()));

			if (day == null) {
				day = new SportRecord();
				day.setDate(dayKey);
			}

			SportRecord summary =
					findDaySummary(dayKey, dailySummaries);

			// A stored summary replaces the hourly total only when its duration is larger. A
			// summary of 5000 against an hourly 4200 picks the summary; on a tie the hourly record
			// is kept. A chosen summary is the same object held in dailySummaries, so later
			// scoring changes it there too.
			if (summary != null) {
				int j = summary.getDuration();
				int i = day.getDuration();

				if (j > i) {
					result.add(summary);
				} else {
					result.add(day);
				}
			} else {
				result.add(day);
			}

		}
		return result;
	}

	/**
	 * Keeps records whose time falls in the half-open range from range[0] up to but not including
	 * range[1]. With a range from 00:00 to the next 00:00, a record at 23:00 is kept and one at
	 * the next 00:00 is not. range must hold two non-null Calendars; a null record list gives an
	 * empty list.
	 */
	private List filterRecordsInRange(Calendar[] range, List records) {
		Calendar start = range[0];
		long startMillis = start.getTimeInMillis();
		Calendar end = range[1];
		long endMillis = end.getTimeInMillis();
		Log.i(logTag, "getSubHistoryHourList: " + range[0].getTime() + " --- " + range[1].getTime());
		List result = new ArrayList();
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				SleepRecord record = (SleepRecord) records.get(i);
				long millis = record.getDate().getTimeInMillis();
				if ((millis >= startMillis) && (millis < endMillis)) {
					result.add(record);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Reloads both lists for the year around selectedDate, then rebuilds the figures and chart for
	 * the current mode. stepsRadio selects the awake chart and sleepRadio the asleep chart; if
	 * neither is checked, only the data is reloaded.
	 */
	final void refreshData() {
		rawRecords = loadRawRecords(selectedDate);
		dailySummaries = loadSummaryRecords(selectedDate);
		if (stepsRadio.isChecked()) {
			if (viewMode == MODE_DAY) {
				showDayView();
				drawDayAwakeChart();
			} else if (viewMode == MODE_WEEK) {
				showWeekView();
				drawWeekAwakeChart();
			} else if (viewMode == MODE_MONTH) {
				showMonthView();
				drawMonthAwakeChart();
			} else if (viewMode == MODE_YEAR) {
				showYearView();
				drawYearAwakeChart();
			}
		} else if (sleepRadio.isChecked()) {
			if (viewMode == MODE_DAY) {
				showDayView();
				drawDayAsleepChart();
			} else if (viewMode == MODE_WEEK) {
				showWeekView();
				drawWeekAsleepChart();
			} else if (viewMode == MODE_MONTH) {
				showMonthView();
				drawMonthAsleepChart();
			} else if (viewMode == MODE_YEAR) {
				showYearView();
				drawYearAsleepChart();
			}
		}
	}

	/**
	 * Goals default to 10000 steps and 8 sleep hours. A stored goal for the profile replaces both,
	 * taking steps from its count and sleep hours from its speed, and
	 * ActivityFragment.setProgressPercent then fills each bar from the value and its goal.
	 */
	private void updateGoalProgress(int steps, int sleepHours) {

		int goal_steps = 10000;
		double goal_sleep = 8;
		if (profileId != -1) {
			MeasureData goal =
					DataRepository.getGoal(getActivity(), profileId);
			if (goal != null) {
				goal_steps = goal.getCount();
				goal_sleep = goal.getSpeed();
			}
		}
		ActivityFragment.setProgressPercent(steps, goal_steps, stepsProgress);
		ActivityFragment.setProgressPercent(sleepHours, goal_sleep, sleepProgress);
	}

	private void initViews(View rootView) {
		// The font is loaded once here and passed to every chart renderer.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/EurostileExtended-Roman-DTC.ttf");
		captionView = (TextView) rootView.findViewById(R.id.progress_caption);
		valueText = (TextView) rootView.findViewById(R.id.progress_value_text);
		hoursText = (TextView) rootView.findViewById(R.id.progress_hours_text);
		averageText = (TextView) rootView.findViewById(R.id.progress_average_text);
		headerView = (TextView) rootView.findViewById(R.id.activity_title);
		headerView.setText(R.string.today);
		prevButton = (ImageView) rootView.findViewById(R.id.button_previous_selector);
		prevButton.setOnClickListener(clickListener);
		nextButton = (ImageView) rootView.findViewById(R.id.button_next_selector);
		nextButton.setOnClickListener(clickListener);
		stepsRadio = (RadioButton) rootView.findViewById(R.id.btn_steps_selector);
		stepsRadio.setOnCheckedChangeListener(checkListener);
		sleepRadio = (RadioButton) rootView.findViewById(R.id.btn_sleep_selector);
		sleepRadio.setOnCheckedChangeListener(checkListener);
		stepsProgress = (GoalProgressbar) rootView.findViewById(R.id.progress_step_progressbar);
		sleepProgress = (GoalProgressbar) rootView.findViewById(R.id.progress_sleep_progressbar);
		chartContainer = (RelativeLayout) rootView.findViewById(R.id.progress_chart);
		ImageView stepsCard = (ImageView) rootView
				.findViewById(R.id.progress_steps_layout);
		stepsCard.setOnClickListener(clickListener);
		ImageView sleepCard = (ImageView) rootView
				.findViewById(R.id.progress_sleep_layout);
		sleepCard.setOnClickListener(clickListener);
		ImageView kcalCard = (ImageView) rootView
				.findViewById(R.id.progress_kcal_layout);
		kcalCard.setOnClickListener(clickListener);
		goalIcon = (ImageView) rootView.findViewById(R.id.icon_progress_goal);
		goalIcon.setBackgroundResource(R.anim.blink_icon_goal);
		// This runs before any data is loaded; rawRecords is still null, which
		// filterRecordsInRange turns into an empty list.
		showDayView();
		// The checked-change listener is attached above, so any change of state here reaches it.
		stepsRadio.setChecked(true);
		viewMode = MODE_DAY;
	}

	/**
	 * Writes a score from 0 to 100 into each record's heart rate. The score is the record's
	 * calories, which aggregateDaily filled with summed hourly readings, divided by 24 minus the
	 * difference of sleep end hour and sleep start hour. With the default hours 21 and 9 the
	 * divisor is 12, so calories 605 score 50 by integer division and 1500 is capped at 100. The
	 * hours come from the profile named by KEY_PROFILE_NAME in the KEY_WRISTBAND preferences, if
	 * such a profile exists.
	 */
	private void computeEfficiency(List records) {
		SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		int sleepTime_right = 21;
		int wakeupTime_right = 9;
		
		String profileName = preferences.getString(
				"KEY_PROFILE_NAME", "NAME");

		UserProfile profile = DataRepository.getProfile(
				getActivity(), profileName);

		if (profile != null) {
			wakeupTime_right = profile.getSleepStartHour();
			sleepTime_right = profile.getSleepEndHour();
		}

		if (records != null) {
			Iterator iterator = records.iterator();
			while (iterator.hasNext()) {
				SportRecord record = (SportRecord) iterator
						.next();
				if (record != null) {
					int result;
					int j;
					// 有效时间长度
					if (((wakeupTime_right != 0) || (sleepTime_right != 0))
							&& (j = 24 - (sleepTime_right - wakeupTime_right)) != 0) {
						int wakeTime = record.getCalories();
						result = wakeTime / j;
						if (result > 100) {
							result = 100;
						}
					} else {
						result = 0;
					}
					record.setHeartRate(result);
				}
			}
		}
	}

	/**
	 * Uses the same year range and empty-list rule as loadRawRecords, but reads the day-level
	 * history.
	 */
	private List loadSummaryRecords(Calendar date) {
		List records;
		if (profileId != -1) {
			Calendar[] range = CalendarUtils
					.getYearRange(date);
			Calendar start = range[0];
			Calendar end = range[1];
			records = DataRepository.getDayHistoryRange(getActivity(),
					profileId, start, end);
		} else {
			records = new ArrayList();
		}
		return records;
	}

	/**
	 * Narrows the hourly list to the day range of date.
	 */
	private List filterByDay(Calendar date, List records) {
		return filterRecordsInRange(CalendarUtils.getDayRange(date), records);
	}

	/**
	 * Steps the mode backwards, Day to Year to Month to Week and back to Day, reusing the lists
	 * already loaded. The show method sets viewMode and builds the list; then the chart for the
	 * checked radio is drawn.
	 */
	final void switchModePrevious() {
		switch (viewMode) {
		case MODE_DAY:
			showYearView();
			if (stepsRadio.isChecked()) {
				drawYearAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawYearAsleepChart();
			}
			break;
		case MODE_WEEK:
			showDayView();
			if (stepsRadio.isChecked()) {
				drawDayAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawDayAsleepChart();
			}
			break;
		case MODE_MONTH:
			showWeekView();
			if (stepsRadio.isChecked()) {
				drawWeekAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawWeekAsleepChart();
			}
			break;
		case MODE_YEAR:
			showMonthView();
			if (stepsRadio.isChecked()) {
				drawMonthAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawMonthAsleepChart();
			}
			break;
		}
	}

	/**
	 * Narrows the hourly list to the week range of date.
	 */
	private List filterByWeek(Calendar date, List records) {
		return filterRecordsInRange(CalendarUtils.getWeekRange(date), records);
	}

	/**
	 * Steps the mode forwards, Day to Week to Month to Year and back to Day, in the same
	 * show-then-draw order.
	 */
	final void switchModeNext() {
		switch (viewMode) {
		case MODE_DAY:
			showWeekView();
			if (stepsRadio.isChecked()) {
				drawWeekAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawWeekAsleepChart();
			}
			break;
		case MODE_WEEK:
			showMonthView();
			if (stepsRadio.isChecked()) {
				drawMonthAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawMonthAsleepChart();
			}
			break;
		case MODE_MONTH:
			showYearView();
			if (stepsRadio.isChecked()) {
				drawYearAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawYearAsleepChart();
			}
			break;
		case MODE_YEAR:
			showDayView();
			if (stepsRadio.isChecked()) {
				drawDayAwakeChart();
			} else if (sleepRadio.isChecked()) {
				drawDayAsleepChart();
			}
			break;
		}
	}

	/**
	 * Narrows the hourly list to the month range of date.
	 */
	private List filterByMonth(Calendar date, List records) {
		return filterRecordsInRange(CalendarUtils.getMonthRange(date), records);
	}

	/**
	 * Broadcasts the show-activity action with KEY_TAB naming the step tab; whichever receiver
	 * handles that action picks the screen.
	 */
	final void openStepDetail() {
		Intent localIntent = new Intent("com.selmemex.gofit.ACTION_SHOW_ACTIVITY");
		localIntent.putExtra("KEY_TAB", "com.selmemex.gofit.ACTION_SHOW_STEP");
		getActivity().sendBroadcast(localIntent);
	}

	/**
	 * Sends the same broadcast with the sleep tab.
	 */
	final void openSleepDetail() {
		Intent localIntent = new Intent("com.selmemex.gofit.ACTION_SHOW_ACTIVITY");
		localIntent.putExtra("KEY_TAB", "com.selmemex.gofit.ACTION_SHOW_SLEEP");
		getActivity().sendBroadcast(localIntent);
	}

	/**
	 * Sends the same broadcast with the burn tab.
	 */
	final void openBurnDetail() {
		Intent localIntent = new Intent("com.selmemex.gofit.ACTION_SHOW_ACTIVITY");
		localIntent.putExtra("KEY_TAB", "com.selmemex.gofit.ACTION_SHOW_BURN");
		getActivity().sendBroadcast(localIntent);
	}

	/**
	 * Merges the day's hourly records into the hours of selectedDate through
	 * ActivityFragment.mergeDays. It sums duration into the step total and counts the hours whose
	 * reading is sleep pattern 1 or 2. For example, hours totalling 8000 with 7 such hours show
	 * 8000 and "7h".
	 */
	final void showDayView() {
		int hours = 0;
		viewMode = MODE_DAY;
		headerView.setText(R.string.today);
		dayData.clear();
		captionView.setText(getString(R.string.progress_caption_day));

		List hourRecords = filterByDay(selectedDate, rawRecords);
		dayData = ActivityFragment.mergeDays(CalendarUtils.getHoursInDay(selectedDate), hourRecords);

		double total_distance = 0.0;
		int total_step = 0;
		
		Iterator iterator = dayData.iterator();
		// The outer loop runs once, because the break follows the full pass over the iterator.
		for (;;) {
			while (iterator.hasNext()) {
				SleepRecord record = (SleepRecord) iterator.next();
				if (record != null) {
					total_step = total_step + record.getDuration();

					total_distance = total_distance
							+ record.getDistance();
					int pattern = ChartHelper.getSleepPattern(record.getHeartRate());
					// Hours of any other pattern still add to the step total but not to the hour
					// count.
					if ((pattern != 1) && (pattern != 2)) {
						continue;
					}
					hours += 1;
				}
			}
			break;
		}

		valueText.setText(String.valueOf(total_step));
		hoursText.setText(new StringBuilder(String.valueOf(Global.df_2.format(hours))).append("h").toString());
		// The step total is converted by UnitConverter and formatted with Global.df_1_1.
		double j = UnitConverter.getMetricValue(getActivity(),
				total_step);
		averageText.setText(Global.df_1_1.format(j));

		updateGoalProgress(total_step, hours);
	}

	/**
	 * Builds one record per day of the week range with aggregateDaily and scores them. It then
	 * shows the daily average of steps and of pattern hours, which are step count plus sleep time.
	 * Integer division rounds down: 7 days with 49500 steps and 20 hours show 7071 and "2h".
	 */
	final void showWeekView() {
		int hours = 0;
		viewMode = MODE_WEEK;
		headerView.setText(R.string.last_7_days);
		weekData.clear();
		captionView.setText(getString(R.string.progress_caption_week));

		List hourRecords = filterByWeek(selectedDate, rawRecords);
		Calendar[] range = CalendarUtils.getWeekRange(selectedDate);
		Map dayMap = CalendarUtils.getDaysBetween(range);
		weekData = aggregateDaily(dayMap, hourRecords);

		computeEfficiency(weekData);
		double total_distance = 0.0;
		int total_step = 0;

		Iterator localIterator = weekData.iterator();
		while (localIterator.hasNext()) {
			SportRecord localSportRecord = (SportRecord) localIterator
					.next();
			if (localSportRecord != null) {
				total_step = total_step
						+ localSportRecord.getDuration();

				total_distance = total_distance
						+ localSportRecord.getDistance();

				int m = localSportRecord.getStepCount();
				int n = localSportRecord.getSleepTime();
				hours = hours + m + n;
			}
		}

		int weekLen = weekData.size();
		double j = UnitConverter.getMetricValue(getActivity(),
				total_step) / weekLen;

		// An empty list leaves both totals at 0 instead of dividing by zero.
		if (weekLen != 0) {
			total_step /= weekLen;
			hours /= weekLen;
		}

		valueText.setText(String.valueOf(total_step));
		hoursText.setText(new StringBuilder(String.valueOf(Global.df_2.format(hours))).append("h").toString());
		averageText.setText(Global.df_1_1.format(j));

		updateGoalProgress(total_step, hours);
	}

	/**
	 * Takes the same steps as the week view over CalendarUtils.getMonthRange and averages over the
	 * number of days in monthData. For example, 30 days with 240000 steps show 8000.
	 */
	final void showMonthView() {
		int hours = 0;
		viewMode = MODE_MONTH;
		headerView.setText(R.string.last_30_days);
		monthData.clear();
		captionView.setText(getString(R.string.progress_caption_month));

		List hourRecords = filterByMonth(selectedDate, rawRecords);
		Calendar[] range = CalendarUtils.getMonthRange(selectedDate);
		Map dayMap = CalendarUtils.getDaysBetween(range);
		monthData = aggregateDaily(dayMap, hourRecords);

		computeEfficiency(monthData);
		double total_distance = 0.0;
		int total_step = 0;

		Iterator localIterator = monthData.iterator();
		while (localIterator.hasNext()) {
			SportRecord localSportRecord = (SportRecord) localIterator
					.next();
			if (localSportRecord != null) {
				total_step = total_step
						+ localSportRecord.getDuration();

				total_distance = total_distance
						+ localSportRecord.getDistance();

				int m = localSportRecord.getStepCount();
				int n = localSportRecord.getSleepTime();
				hours = hours + m + n;
			}
		}

		int monthLen = monthData.size();
		double j = UnitConverter.getMetricValue(getActivity(),
				total_step) / monthLen;

		if (monthLen != 0) {
			total_step /= monthLen;
			hours /= monthLen;
		}

		valueText.setText(String.valueOf(total_step));
		hoursText.setText(new StringBuilder(String.valueOf(Global.df_2.format(hours))).append("h").toString());
		averageText.setText(Global.df_1_1.format(j));

		updateGoalProgress(total_step, hours);
	}

	/**
	 * Sums the per-month records that aggregatePeriods builds from all of rawRecords, which was
	 * loaded for the same year range, so no filter is applied here. It divides by a fixed 365
	 * rather than by the day count: 3650000 steps and 2555 hours show 10000 and "7h".
	 */
	final void showYearView() {
		int hours = 0;
		viewMode = MODE_YEAR;
		headerView.setText(R.string.last_year);
		yearData.clear();
		captionView.setText(getString(R.string.progress_caption_year));

		Calendar[] range = CalendarUtils.getYearRange(selectedDate);
		Map dayMap = CalendarUtils.getDaysBetween(range);

		yearData = aggregatePeriods(selectedDate, dayMap, rawRecords);

		double total_distance = 0.0;
		int total_step = 0;

		Iterator localIterator = yearData.iterator();
		while (localIterator.hasNext()) {
			HeartRateRecord localHeartRateRecord = (HeartRateRecord) localIterator
					.next();
			if (localHeartRateRecord != null) {
				total_step = total_step
						+ localHeartRateRecord.getDuration();

				total_distance = total_distance
						+ localHeartRateRecord.getDistance();

				int m = localHeartRateRecord.getStepCount();
				int n = localHeartRateRecord.getSleepTime();
				hours = hours + m + n;
			}
		}

		double j = UnitConverter.getMetricValue(getActivity(),
				total_step) / 365;
		int i = total_step / 365;
		int k = hours / 365;

		valueText.setText(String.valueOf(i));
		hoursText.setText(new StringBuilder(String.valueOf(Global.df_2.format(k))).append("h").toString());
		averageText.setText(Global.df_1_1.format(j));

		updateGoalProgress(i, k);
	}

	/**
	 * Replaces any chart in the container with a cubic line chart of dayData, so showDayView must
	 * have built dayData first. The chart fills the container, since -1 is MATCH_PARENT for both
	 * sizes.
	 */
	final void drawDayAwakeChart() {
		chartContainer.removeAllViews();

		chartDataset = ChartHelper.setDataset_chart_progress_day_awake(getActivity(),
				dayData);
		chartRenderer = ChartHelper
				.setRenderer_chart_progress_day_awake(getActivity(),
						typeface, 23);
		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				chartDataset, chartRenderer,
				ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));

	}

	/**
	 * Uses the same replace-and-add steps for weekData, and the renderer is also given
	 * selectedDate.
	 */
	final void drawWeekAwakeChart() {
		chartContainer.removeAllViews();

		chartDataset = ChartHelper.setDataset_chart_progress_week_awake(getActivity(),
				weekData);
		chartRenderer = ChartHelper
				.setRenderer_chart_progress_week_awake(getActivity(),
						typeface, 7, selectedDate);
		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Charts monthData with the week dataset builder and the month renderer.
	 */
	final void drawMonthAwakeChart() {
		chartContainer.removeAllViews();
		chartDataset = ChartHelper.setDataset_chart_progress_week_awake(getActivity(), monthData);
		chartRenderer = ChartHelper.setRenderer_chart_progress_month_awake(getActivity(), typeface, 31, selectedDate);
		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Charts the per-month records of yearData.
	 */
	final void drawYearAwakeChart() {
		chartContainer.removeAllViews();
		chartDataset = ChartHelper.setDataset_chart_progress_year_awake(getActivity(), yearData);
		chartRenderer = ChartHelper.setRenderer_chart_progress_year_awake(getActivity(), typeface, 12, selectedDate);
		chartView = ChartFactory.getCubeLineChartView(getActivity(), chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Asleep counterpart of the day chart, drawn from the same dayData.
	 */
	final void drawDayAsleepChart() {
		chartContainer.removeAllViews();

		chartDataset = ChartHelper.setDataset_chart_progress_day_asleep(getActivity(), dayData);
		chartRenderer = ChartHelper.setRenderer_chart_progress_day_asleep(getActivity(), typeface, 23);
		chartView = ChartFactory.getCubeLineChartView(getActivity(), chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Asleep chart of weekData.
	 */
	final void drawWeekAsleepChart() {
		chartContainer.removeAllViews();
		chartDataset = ChartHelper.setDataset_chart_progress_week_asleep(getActivity(), weekData);
		chartRenderer = ChartHelper.setRenderer_chart_progress_week_asleep(getActivity(), typeface, 7, selectedDate);
		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Asleep chart of monthData, again built with the week dataset builder.
	 */
	final void drawMonthAsleepChart() {
		chartContainer.removeAllViews();

		chartDataset = ChartHelper.setDataset_chart_progress_week_asleep(
				getActivity(), monthData);

		chartRenderer = ChartHelper.setRenderer_chart_progress_month_asleep(
				getActivity(), typeface, 31, selectedDate);

		chartView = ChartFactory.getCubeLineChartView(getActivity(),
				chartDataset, chartRenderer, ChartHelper.SMOTHNESS);

		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}

	/**
	 * Asleep chart of the per-month yearData.
	 */
	final void drawYearAsleepChart() {
		chartContainer.removeAllViews();

		chartDataset = ChartHelper.setDataset_chart_progress_year_asleep(getActivity(), yearData);
		chartRenderer = ChartHelper.setRenderer_chart_progress_year_asleep(getActivity(), typeface, 12, selectedDate);
		chartView = ChartFactory.getCubeLineChartView(getActivity(), chartDataset, chartRenderer, ChartHelper.SMOTHNESS);
		chartContainer.addView(chartView, new ViewGroup.LayoutParams(-1,
				-1));
	}
	
	/**
	 * Listens for the goal-set, history-received and profile-set broadcasts; onDestroy unregisters
	 * the same receiver.
	 */
	private void registerReceivers() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("com.selmemex.gofit.ACTION_SET_GOAL_SUCCESS");
		localIntentFilter
				.addAction("com.selmemex.gofit.ACTION_RECEIVE_HISTORY_DATA");
		localIntentFilter
				.addAction("com.selmemex.gofit.ACTION_SET_PROFILE_SUCCESS");
		getActivity().registerReceiver(progressReceiver, localIntentFilter);
	}

	/**
	 * The order matters here: profileId is needed by every load, the chart text size must be set
	 * before any chart is drawn, and selectedDate must be set before initViews, whose first
	 * showDayView reads it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_progress, container, false);
		profileId = MainActivity.initProfileID(getActivity());
		int dpi = ActivityFragment.getDensityDpi(getActivity());
		ChartHelper.setTextSize(dpi);
		
		selectedDate = CalendarUtils.getTodayStart();
		initViews(rootView);
		registerReceivers();		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(progressReceiver);
	}

	/**
	 * Returns to today each time the fragment starts. refreshData reloads both lists itself and
	 * redraws for the mode and radio that are still set from before.
	 */
	@Override
	public void onStart() {
		super.onStart();
		selectedDate = CalendarUtils.getTodayStart();
		rawRecords = loadRawRecords(selectedDate);
		dailySummaries = loadSummaryRecords(selectedDate);
		refreshData();
	}
}
