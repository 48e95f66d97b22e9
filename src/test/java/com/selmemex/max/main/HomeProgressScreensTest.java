/*
 * Checks the home day view and the progress screen hosted by MainActivity under Robolectric, using
 * hourly records saved straight into DataRepository instead of synced from a band. setUp stores
 * profile 1 and its goal and binds BLEService; each test saves its hours before start() builds the
 * activity, then clicks tabs, date arrows and period selectors and reads labels, progress bars and
 * chart fields, some through reflection. Expected kcal follow the formula in the comments, 0.53 ×
 * height + 0.58 × weight + 0.04 × steps − 135.5, and period values divide totals over 1, 7,
 * monthDays() or 365 days. Sharing is checked through the package manager shadow and a recording
 * API object set into the activity.
 */
package com.selmemex.max.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.max.R;
import com.selmemex.max.been.MeasureData;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.helper.CalendarUtils;
import com.selmemex.max.helper.ChartHelper;
import com.selmemex.max.service.BLEService;
import com.selmemex.max.service.ServiceBinder;
import com.tencent.mm.sdk.openapi.RecordingApi;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The home day view and the progress screen as MainActivity's tabs host them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeProgressScreensTest {
	/**
	 * Prefix of the app's broadcast actions; broadcast() appends the action name.
	 */
	private static final String GOFIT = "com.selmemex.gofit.";
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() {
		// Profile id 1: 180 cm, 80 kg; goal 8000 steps, 300 kcal, 8 h of sleep.
		saveProfile("NAME", 180, 80);
		// Count holds steps, distance kcal and speed sleep hours, as goal() maps them.
		DataRepository.saveGoal(app, 1, goal(8000, 300, 8));
		// The activity's bind receives a ServiceBinder around a running service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				new ServiceBinder(Robolectric.setupService(BLEService.class)));
	}

	@After
	public void tearDown() {
		// The installed flag is static and one test sets it, so it is reset after every test.
		com.tencent.mm.sdk.openapi.WXAPIFactory.setInstalled(false);
	}

	private void saveProfile(String name, double height, double weight) {
		UserProfile p = new UserProfile();
		p.setName(name);
		p.setHeight(height);
		p.setWeight(weight);
		p.setSleepStartHour(8);
		p.setSleepEndHour(22);
		DataRepository.saveProfile(app, p);
	}

	private static MeasureData goal(int steps, double kcal, double hours) {
		MeasureData g = new MeasureData();
		g.setCount(steps);
		g.setDistance(kcal);
		g.setSpeed(hours);
		return g;
	}

	private static SleepRecord hour(int daysAgo, int hour, int count, int move) {
		// Start of the given hour on a day counted back from today; daysAgo 0 is today.
		Calendar c = CalendarUtils.getTodayStart();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		SleepRecord r = new SleepRecord();
		r.setDate(c);
		// Step count in duration and sleep movement in heart rate, the fields the screens read
		// back.
		r.setDuration(count);
		r.setHeartRate(move);
		return r;
	}

	/**
	 * Ten days of hours as the band syncs them: awake 7-22 with 100 * (h % 6) + 10 * daysAgo
	 * steps; asleep 23-6, moving 90 (deep) at even and 40 (light) at odd hours. Today: 4000 steps,
	 * 14 active hours, 4 deep and 4 light.
	 */
	private void saveTenDays() {
		List rows = new ArrayList();
		for (int d = 0; d < 10; d++) {
			for (int h = 0; h < 24; h++) {
				// Night runs 23:00 through 06:59: eight hours without steps, the even hours 0, 2,
				// 4, 6 deep and the odd hours 1, 3, 5 and 23 light.
				boolean night = h < 7 || h == 23;
				// Waking hours 7–22 give h % 6 = 1,2,3,4,5,0,1,2,3,4,5,0,1,2,3,4, summing to 40,
				// so a day has 4000 + 160 × daysAgo steps; on day 0 the hours 12 and 18 have none,
				// leaving 14 active.
				rows.add(hour(d, h, night ? 0 : 100 * (h % 6) + 10 * d, night ? (h % 2 == 0 ? 90 : 40) : 0));
			}
		}
		// All ten days fall inside the week, month and year periods.
		DataRepository.saveHourHistory(app, rows, 1);
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the fragments load and draw before any label is read.
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void broadcast(String action) {
		main.sendBroadcast(new Intent(GOFIT + action));
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Big number, then the three columns of the home day view. */
	private String homeTexts() {
		return text(R.id.percent_data) + " " + text(R.id.value_data) + " " + text(R.id.alt_value_data) + " "
				+ text(R.id.total_label);
	}

	/** Title, steps, hours, kcal, then the steps and sleep goal bars. */
	private String progressTexts() {
		return text(R.id.activity_title) + " " + text(R.id.progress_value_text) + " " + text(R.id.progress_hours_text)
				+ " " + text(R.id.progress_average_text) + " " + bar(R.id.progress_step_progressbar) + "% "
				+ bar(R.id.progress_sleep_progressbar) + "%";
	}

	private int bar(int id) {
		// The bar's value read from its private field.
		return (Integer) ReflectionHelpers.getField(main.findViewById(id), "progress");
	}

	private ActivityFragment home() {
		return (ActivityFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_ACTIVITY");
	}

	private ProgressFragment progress() {
		return (ProgressFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS");
	}

	private void touch(View chart, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// y stays at 50 inside the chart; only x picks the hour.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
	}

	private String marker() {
		// Both fields are blank while no finger is down.
		Object line = home().lineValue;
		return ReflectionHelpers.getField(line, "value") + " " + ReflectionHelpers.getField(line, "time");
	}

	/** Days in the month view: from the day after the same date last month through today. */
	private static int monthDays() {
		Calendar start = CalendarUtils.getTodayStart();
		// One month back; the lenient Calendar turns month -1 in January into December of the
		// previous year.
		start.set(Calendar.MONTH, start.get(Calendar.MONTH) - 1);
		// Days between the two midnights, rounded so a daylight-saving hour doesn't lose a day,
		// plus one: on 15 March of a non-leap year the start is 15 February, 28 days earlier,
		// giving 29.
		return (int) Math.round((CalendarUtils.getTodayStart().getTimeInMillis() - start.getTimeInMillis()) / 864e5) + 1;
	}

	private AlertDialog openShareDialog() {
		click(R.id.share_button);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeDayViewCyclesModesAndDaysAndLabelsTheDraggedHour() {
		saveTenDays();
		start();
		assertTrue("Steps tab first", ((RadioButton) main.findViewById(R.id.radioButton_one)).isChecked());
		// kcal 0.53 * 180 + 0.58 * 80 + 0.04 * 4000 - 135 - 0.5 = 166.3, (166.3 + 0.5) / 300 = 55 %
		assertEquals("55% 166.3 3.24 4000", homeTexts());

		// A drag right after opening, between 8:00 and 9:00, shows the 8:00 point's value.
		View chart = ((ViewGroup) main.findViewById(R.id.chart_container)).getChildAt(0);
		// Plot width after the chart's margins, split into 24 one-hour slots; 8.5 slots puts the
		// finger halfway through 8:00.
		float slot = (chart.getWidth() - ChartHelper.LEFT - ChartHelper.RIGHT) / 24f;
		touch(chart, MotionEvent.ACTION_DOWN, ChartHelper.LEFT + 8.5f * slot);
		touch(chart, MotionEvent.ACTION_MOVE, ChartHelper.LEFT + 8.5f * slot);
		assertEquals("14.80 08:00", marker());
		touch(chart, MotionEvent.ACTION_UP, ChartHelper.LEFT + 8.5f * slot);
		assertEquals(" ", marker());

		click(R.id.tab_right);
		// 14 of 24 hours active leaves 10 inactive, and 4000 of the 8000-step goal is 50 %.
		assertEquals("steps, active and inactive hours, % of goal", "4000 14 10 50%", homeTexts());
		chart = ((ViewGroup) main.findViewById(R.id.chart_container)).getChildAt(0);
		touch(chart, MotionEvent.ACTION_DOWN, ChartHelper.LEFT + 9.5f * slot);
		touch(chart, MotionEvent.ACTION_MOVE, ChartHelper.LEFT + 9.5f * slot);
		// In steps mode, day 0's 9:00 holds 100 × (9 % 6) = 300.
		assertEquals("300 09:00", marker());
		click(R.id.tab_right);
		// Eight night hours asleep, four deep and four light, leaving 24 − 8 = 16 awake.
		assertEquals("asleep, deep, light, awake", "8h 4 4 16", homeTexts());
		click(R.id.tab_right);
		// A third tab_right returns to kcal; tab_left walks the same cycle backwards.
		assertEquals("55% 166.3 3.24 4000", homeTexts());
		click(R.id.tab_left);
		assertEquals("8h 4 4 16", homeTexts());
		click(R.id.tab_left);
		click(R.id.tab_left);

		Calendar today = CalendarUtils.getTodayStart();
		// The view starts on today, so date_next stays disabled until it steps back.
		assertFalse(main.findViewById(R.id.date_next).isClickable());
		click(R.id.date_previous);
		Calendar yesterday = CalendarUtils.getTodayStart();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(yesterday.getTime(), home().currentDate.getTime());
		// Yesterday holds 4000 + 160 × 1 steps.
		assertEquals("4160", text(R.id.total_label));
		assertTrue(main.findViewById(R.id.date_next).isClickable());
		click(R.id.date_next);
		click(R.id.date_next);
		// The second date_next is refused at today.
		assertEquals("not past today", today.getTime(), home().currentDate.getTime());
		assertEquals("4000", text(R.id.total_label));
		assertFalse(main.findViewById(R.id.date_next).isClickable());
	}

	@Test
	public void theImperialChoiceShowsTheHomeDistanceInMiles() {
		saveTenDays();
		start();
		// as the settings page's unit radios store and announce it
		main.getSharedPreferences("KEY_WRISTBAND", 0).edit().putInt("KEY_UNIT", 1).commit();
		broadcast("ACTION_UNIT_CHANGE");
		// Unit 1 switches to miles and unit 0 back to kilometres, each after the unit-change
		// broadcast.
		assertEquals("4000 steps: 3.24 km / 1.609", "2.01 miles", text(R.id.alt_value_data) + " " + text(R.id.alt_unit_label));
		main.getSharedPreferences("KEY_WRISTBAND", 0).edit().putInt("KEY_UNIT", 0).commit();
		broadcast("ACTION_UNIT_CHANGE");
		assertEquals("3.24 km", text(R.id.alt_value_data) + " " + text(R.id.alt_unit_label));
	}

	@Test
	public void progressCyclesDayWeekMonthYearAndItsCardsOpenTheHomeModes() {
		saveTenDays();
		start();
		click(R.id.titlebar_back1);
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_two)).isChecked());
		// Steps 4000 of 8000 = 50 % and 8 h of the 8 h sleep goal = 100 %.
		assertEquals("Today 4000 8h 166.3 50% 100%", progressTexts());
		XYMultipleSeriesDataset steps = ReflectionHelpers.getField(progress(), "chartDataset");
		assertEquals("kcal and steps", 2, steps.getSeriesCount());
		// week: 7 days of 4000 + 160 * daysAgo, averaged; kcal from the week's total over 7
		click(R.id.button_next_selector);
		// Seven days give 28000 + 160 × 21 = 31360 steps, 31360 / 7 = 4480 (56 % of 8000), and
		// 1260.7 kcal / 7 = 180.1.
		assertEquals("Last 7 days 4480 8h 180.1 56% 100%", progressTexts());
		click(R.id.button_next_selector);
		// All ten saved days fall in the month: 10 × 4000 + 160 × 45 = 47200 steps and 10 × 8 = 80
		// h of sleep, each divided by the day count with integer division.
		int n = monthDays(), avg = 47200 / n;
		// kcal 0.53 * 180 + 0.58 * 80 + 0.04 * 47200 - 135 - 0.5 = 1894.7 over the days
		assertEquals(String.format(Locale.US, "Last 30 days %d %dh %.1f %d%% %d%%", avg, 80 / n, 1894.7 / n,
				avg * 100 / 8000, 80 / n * 100 / 8), progressTexts());
		click(R.id.button_next_selector);
		// The year divides by 365: 47200 / 365 = 129 steps (1 % of 8000), 1894.7 / 365 = 5.2 kcal
		// and 80 / 365 = 0 h.
		assertEquals("Last year 129 0h 5.2 1% 0%", progressTexts());
		// Switches the chart to sleep while the period stays on the year.
		click(R.id.btn_sleep_selector);
		XYMultipleSeriesDataset sleep = ReflectionHelpers.getField(progress(), "chartDataset");
		assertEquals("efficiency by month", 12, sleep.getSeriesAt(0).getItemCount());
		// Next after the year wraps back to Today.
		click(R.id.button_next_selector);
		assertEquals("Today 4000 8h 166.3 50% 100%", progressTexts());
		sleep = ReflectionHelpers.getField(progress(), "chartDataset");
		assertEquals("sleep pattern by hour", 24, sleep.getSeriesAt(0).getItemCount());
		// Previous from Today wraps to the year.
		click(R.id.button_previous_selector);
		assertEquals("Last year", text(R.id.activity_title));

		// Each progress card returns to the home tab and sets its chart mode: steps 1, sleep 2,
		// kcal 0.
		click(R.id.progress_steps_layout);
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_one)).isChecked());
		assertEquals(1, home().chartMode);
		click(R.id.radioButton_two);
		click(R.id.progress_sleep_layout);
		assertEquals(2, home().chartMode);
		click(R.id.radioButton_two);
		click(R.id.progress_kcal_layout);
		assertEquals(0, home().chartMode);
	}

	@Test
	public void bothScreensRefreshOnGoalHistoryAndProfileBroadcasts() {
		saveTenDays();
		start();
		click(R.id.radioButton_two);
		// as the goal screen saves and announces it, with no extras
		DataRepository.updateGoal(app, 1, goal(4000, 200, 4));
		broadcast("ACTION_SET_GOAL_SUCCESS");
		// 166.3 kcal of the new 200 kcal goal is 83 %; 4000 of 4000 steps fills the steps bar.
		assertEquals("83%", text(R.id.percent_data));
		assertEquals("Today 4000 8h 166.3 100% 100%", progressTexts());

		List rows = new ArrayList();
		// Hour 12 of today had no steps, so the total becomes 5000 whether this row is added or
		// replaces the old one.
		rows.add(hour(0, 12, 1000, 0));
		DataRepository.saveHourHistory(app, rows, 1);
		MainActivity.sendHistoryDataChangeBroadcast(main);
		ShadowLooper.idleMainLooper();
		assertEquals("5000", text(R.id.total_label));
		assertEquals("5000", text(R.id.progress_value_text));

		saveProfile("Bob", 170, 60);
		DataRepository.saveGoal(app, 2, goal(2000, 100, 6));
		rows.set(0, hour(0, 9, 1500, 0));
		DataRepository.saveHourHistory(app, rows, 2);
		main.getSharedPreferences("KEY_WRISTBAND", 0).edit().putString("KEY_PROFILE_NAME", "Bob").commit();
		broadcast("ACTION_SET_PROFILE_SUCCESS");
		// Saving the profile name Bob and broadcasting the change moves both screens to profile 2.
		assertEquals(2, home().profileId);
		assertEquals(2, progress().profileId);
		// 0.53 * 170 + 0.58 * 60 + 0.04 * 1500 - 135 - 0.5 = 49.4 of Bob's 100 kcal
		assertEquals("49% 49.4 1500", text(R.id.percent_data) + " " + text(R.id.value_data) + " " + text(R.id.total_label));
		// 1500 of Bob's 2000-step goal is 75 %; with no night hours the sleep is 0 h and 0 %.
		assertEquals("Today 1500 0h 49.4 75% 0%", progressTexts());
	}

	@Test
	public void sharingSendsTheScreenAsJpegToAnInstalledAppToastsOtherwiseAndRecyclesOnDismiss() throws Exception {
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity");
		// An activity accepting image ACTION_SEND gives the first list item an installed app to
		// send to.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);
		saveTenDays();
		start();

		AlertDialog dialog = openShareDialog();
		assertEquals(3, dialog.getListView().getCount());
		assertEquals("Facebook", dialog.getListView().getItemAtPosition(0));
		shadowOf(dialog).clickOnItem(0);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		File jpeg = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		FileInputStream in = new FileInputStream(jpeg);
		// A JPEG file starts with the bytes FF D8.
		assertEquals("JPEG start", 0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
		// The screenshot stays usable after sending and is recycled only when the dialog is
		// dismissed.
		assertFalse("kept for the app", home().screenshot.isRecycled());

		shadowOf(openShareDialog()).clickOnItem(1);
		// The second target's app is not installed, so only a toast appears.
		assertEquals(main.getString(R.string.no_twitter_apk), ShadowToast.getTextOfLatestToast());

		openShareDialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(home().screenshot.isRecycled());
	}

	@Test
	@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
	public void inChineseTheDateReadsInChineseAndTheFirstTwoTargetsShareToWeChat() {
		saveTenDays();
		start();
		TextView date = home().getView().findViewById(R.id.date);
		// In the Chinese locale the date reads as weekday, two spaces, then M月dd日.
		assertEquals(new SimpleDateFormat("EEE  M月dd日", Locale.CHINA).format(home().currentDate.getTime()),
				date.getText().toString());
		AlertDialog dialog = openShareDialog();
		assertEquals("微信朋友圈", dialog.getListView().getItemAtPosition(0));
		shadowOf(dialog).clickOnItem(0);
		// Until the SDK reports itself installed, sharing fails with a toast.
		assertEquals(main.getString(R.string.share_wechat_failed), ShadowToast.getTextOfLatestToast());

		com.tencent.mm.sdk.openapi.WXAPIFactory.setInstalled(true);
		RecordingApi api = new RecordingApi();
		// The recording API set into the private wechatApi field captures each share request.
		ReflectionHelpers.setField(main, "wechatApi", api);
		shadowOf(openShareDialog()).clickOnItem(0);
		assertEquals("abc-title", api.last.message.title);
		assertTrue(((WXImageObject) api.last.message.mediaObject).imageData.length > 0);
		assertTrue(api.last.message.thumbData.length > 0);
		// Item 0 shares to the timeline scene and item 1 to the session scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, api.last.scene);
		shadowOf(openShareDialog()).clickOnItem(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, api.last.scene);
	}

	/**
	 * Hours at the edges of days and periods: today 00:00 and 23:00, yesterday 23:00, the first
	 * and the day before of the week (7 days) and the month; the year's 12 months over 365.
	 */
	@Test
	public void periodSumsKeepToTheirDaysAndKcalFallsBackToDefaultBody() {
		List rows = new ArrayList();
		int n = monthDays();
		// Each row is {daysAgo, hour, steps}; days 6 and 7 are the last day inside and the first
		// outside the week, n − 1 and n the same for the month.
		int[][] at = { { 0, 0, 101 }, { 0, 23, 200 }, { 1, 23, 400 }, { 6, 12, 800 }, { 7, 12, 1600 },
				{ n - 1, 12, 3200 }, { n, 12, 6400 } };
		for (int[] r : at) {
			rows.add(hour(r[0], r[1], r[2], 0));
		}
		DataRepository.saveHourHistory(app, rows, 1);
		start();
		// Today: 101 at 00:00 + 200 at 23:00 = 301; yesterday's 23:00 row is not included.
		assertEquals("301", text(R.id.total_label));
		click(R.id.date_previous);
		assertEquals("400", text(R.id.total_label));
		click(R.id.radioButton_two);
		// 0.53 * 180 + 0.58 * 80 + 0.04 * 301 - 135 - 0.5
		assertEquals("301 18.3", text(R.id.progress_value_text) + " " + text(R.id.progress_average_text));
		click(R.id.button_next_selector);
		// 101 + 200 + 400 + 800 = 1501 over 7 days.
		assertEquals("1501 / 7", "214", text(R.id.progress_value_text));
		click(R.id.button_next_selector);
		// Adding 1600 and 3200 gives 6301; the row n days back is left out.
		assertEquals("6301 / days", String.valueOf(6301 / n), text(R.id.progress_value_text));
		click(R.id.button_next_selector);
		// Adding 6400 gives 12701.
		assertEquals("12701 / 365", "34", text(R.id.progress_value_text));

		// No stored profile: 175 cm and 70 kg.
		main.getSharedPreferences("KEY_WRISTBAND", 0).edit().putString("KEY_PROFILE_NAME", "Nobody").commit();
		// Next after the year wraps to Today's 301 steps, now with the default body: 0.53 × 175 +
		// 0.58 × 70 + 0.04 × 301 − 135.5 = 9.9.
		click(R.id.button_next_selector);
		assertEquals("301 9.9", text(R.id.progress_value_text) + " " + text(R.id.progress_average_text));
	}
}
