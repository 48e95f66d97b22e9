/*
 * Builds AChartEngine datasets and renderers for the app's sleep, sport and heart-rate charts.
 * Each setDataset_* method turns a record list into series whose x value is the record's list
 * position, and a null record becomes a 0 point. The matching setRenderer_* method sets the axes,
 * labels and one colour per series, in the same order as the dataset's series: calorie red, then
 * duration blue. Every renderer reads the mutable static sizing fields through applyBaseStyle and
 * applySeriesStyle when it is built, so setTextSize must run before renderers are created for its
 * sizes to apply. Calorie estimates use the saved profile's height and weight, or defaults when
 * these are missing.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.selmemex.max.R;
import com.selmemex.max.been.HeartRateRecord;
import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.SportRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartHelper {

	/**
	 * Text size for axis labels, legend and axis titles, read by applyBaseStyle. setTextSize
	 * replaces it. The renderer methods' own textSize parameter hides this field inside those
	 * methods and never changes it.
	 */
	private static int textSize = 17;
	/**
	 * Marker size for every series. Like the padding, margin and line-width fields below, it is a
	 * public mutable default that setTextSize overwrites in proportion to a height.
	 */
	public static float POINT_SIZE = 8f;

	public static int PADDING_SIZE = 20;

	// this for margins
	public static int TOP = 20, LEFT = 80, RIGHT = 20, BOTTOM = 20;
	/**
	 * Line thickness given to each series by applySeriesStyle.
	 */
	public static int LINE_WIDTH = 4;
	public static float SMOTHNESS = 0.0f;

	/**
	 * Two-decimal pattern used to round calorie estimates before they are compared or plotted.
	 */
	public final static DecimalFormat df_3 = new DecimalFormat("0.00");

	/**
	 * Largest calorie value of the records, used to scale the chart; 1 when
	 * there is none.
	 */
	private static double calcMaxCalorie(Context context,
			List<SleepRecord> sleep_list) {
		// Mode 0 is Context.MODE_PRIVATE. The stored profile name, or "NAME" when none is saved,
		// selects the profile whose height and weight feed the formula below.
		SharedPreferences pref = context.getSharedPreferences(
				"KEY_WRISTBAND", 0);
		// get user profile key
		String name = pref.getString("KEY_PROFILE_NAME", "NAME");

		UserProfile pro = DataRepository.getProfile(context, name);
		double weight = 70;
		double height = 175;
		if (pro != null) {
			height = pro.getHeight();
			weight = pro.getWeight();
			// A zero height or weight falls back to the same 175 and 70 used when no profile is
			// found, so the estimate never runs on a zero body size.
			if (height == 0) {
				height = 175;
			}
			if (weight == 0) {
				weight = 70;
			}
		}
		if (null != sleep_list && sleep_list.size() > 0) {
			double max = 0;
			for (int i = 0, size = sleep_list.size(); i < size; i++) {
				SleepRecord sport = sleep_list.get(i);

				if (null != sport) {
					int duration = sport.getDuration();
					double calory = 0;
					// With the default 175 and 70 and a duration of 100: 92.75 + 40.6 + 4 - 135
					// gives 2.35. A zero duration skips the formula and stays 0.
					if (duration != 0) {
						calory = (0.53 * height + 0.58 * weight + 0.04
								* duration - 135);
						// Formatting and then parsing rounds to two decimals. In locales that
						// write the decimal separator as a comma, the text "2,35" would fail
						// Double.parseDouble, so the comma is swapped for a dot first.
						String calw = df_3.format(calory);
						if (calw.contains(",")) {
							calw = calw.replace(",", ".");
						}
						calory = Double.parseDouble(calw);
					}
					// Short durations push the estimate below zero. For example, 10 with the
					// defaults gives -1.25, which is clamped to 0 so it cannot become the maximum.
					if (calory <= 0)
						calory = 0;

					if (calory > max) {
						max = calory;
					}
				}
			}
			// Returning 1 instead of 0 lets callers divide by this value and set axis bounds from
			// it without a zero divisor.
			return max == 0 ? 1 : max;
		} else
			return 1;
	}

	/**
	 * Largest duration among the non-null records. It returns 1 when the list is null or empty, or
	 * when no duration is above 0, because max starts at 0. Used as a divisor for normalised
	 * series and as a Y-axis bound.
	 */
	private static double maxSleepDuration(List<SleepRecord> sleep_list) {
		if (null != sleep_list && sleep_list.size() > 0) {
			int max = 0;
			for (int z = 0, lent = sleep_list.size(); z < lent; z++) {
				SleepRecord temp = sleep_list.get(z);
				if (temp != null) {
					int tempDuration = temp.getDuration();
					if (tempDuration > max)
						max = tempDuration;
				}
			}
			return max == 0 ? 1 : max;
		} else
			return 1;
	}

	/**
	 * Applies the look shared by every chart. It creates a renderer when given null, and copies
	 * the current static sizing fields into it, so later calls to setTextSize do not change
	 * renderers that already exist.
	 */
	private static XYMultipleSeriesRenderer applyBaseStyle(
			XYMultipleSeriesRenderer r, Typeface typeface) {

		if (null == r) {
			r = new XYMultipleSeriesRenderer();
		}

		boolean isWidget = false;

		r.setShowGridY(true);
		// With isWidget false, panning works only along the X axis and zooming is off on both
		// axes.
		r.setPanEnabled(true, isWidget);
		r.setPanLimits(new double[] { 0, 0, 0, 0 });
		r.setZoomEnabled(isWidget, isWidget);

		// Alpha 0 makes the margins and the plot background transparent, so whatever lies behind
		// the chart view shows through. The white grid, labels and axes are drawn over it.
		r.setMarginsColor(Color.argb(0, 255, 255, 255));
		r.setBackgroundColor(Color.argb(0, 255, 255, 255));
		r.setApplyBackgroundColor(true);

		r.setGridColor(Color.WHITE);
		r.setLabelsColor(Color.WHITE);
		r.setXLabelsColor(Color.WHITE);
		r.setYLabelsColor(0, Color.WHITE);
		r.setAxesColor(Color.WHITE);

		r.setLegendHeight(40);
		r.setXAxisMin(0.0);
		r.setYAxisMin(0.0);
		r.setYLabelsAlign(Paint.Align.RIGHT);
		r.setYLabelsPadding(PADDING_SIZE);
		r.setLabelsTextSize(textSize);

		r.setLegendTextSize(textSize);

		r.setAxisTitleTextSize(textSize);

		r.setPointSize(POINT_SIZE);

		// AChartEngine expects margins in the order top, left, bottom, right, which is why BOTTOM
		// comes before RIGHT here.
		r.setMargins(new int[] { TOP, LEFT, BOTTOM, RIGHT });

		r.setYLabelsVerticalPadding(-3.0f);

		return r;
	}

	/**
	 * Gives a series the shared line width and filled circle markers, creating it when null. The
	 * colour is left to each caller.
	 */
	private static XYSeriesRenderer applySeriesStyle(XYSeriesRenderer r) {
		if (null == r) {
			r = new XYSeriesRenderer();
		}
		r.setLineWidth(LINE_WIDTH);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		return r;
	}

	/**
	 * Same rule as maxSleepDuration, applied to sport records: 1 when there is no positive
	 * duration.
	 */
	private static double maxSportDuration(List<SportRecord> sport_list) {
		if (null != sport_list && sport_list.size() > 0) {
			int max = 0;
			for (int z = 0, lent = sport_list.size(); z < lent; z++) {
				SportRecord temp = sport_list.get(z);
				if (temp != null) {
					int tempDuration = temp.getDuration();
					if (tempDuration > max)
						max = tempDuration;
				}
			}

			return max == 0 ? 1 : max;
		} else
			return 1;
	}

	/**
	 * Same rule as maxSleepDuration, applied to heart-rate records.
	 */
	private static double maxHeartRateDuration(
			List<HeartRateRecord> heartRate_list) {
		if (null != heartRate_list && heartRate_list.size() > 0) {
			int max = 0;
			for (int z = 0, lent = heartRate_list.size(); z < lent; z++) {
				HeartRateRecord temp = heartRate_list.get(z);
				if (temp != null) {
					int tempDuration = temp.getDuration();
					if (tempDuration > max)
						max = tempDuration;
				}
			}
			return max == 0 ? 1 : max;
		} else
			return 1;
	}

	/**
	 * Maps a movement value to the three Y levels used by the sleep charts. Values from 1 to 79
	 * give 1 and values from 80 to 100 give 2. Zero, negatives and anything above 100 give 0. For
	 * example, 45 gives 1, 95 gives 2 and 120 gives 0.
	 */
	public static int getSleepPattern(int sleepValue) {
		if (sleepValue > 100)
			sleepValue = 0;
		int pattern = 0;
		if (sleepValue != 0) {
			if (sleepValue > 0 && sleepValue < 80) {
				pattern = 1;
			} else if (sleepValue >= 80) {
				pattern = 2;
			}
		}
		return pattern;
	}

	/***
	 * 
	 * @param context
	 * @param list
	 * @param type
	 *            1 = calories, 2 = duration, 3 = sleep pattern
	 * @return dataset holding one series for the given type
	 */
	public static XYMultipleSeriesDataset setDataset_chart_activity(
			Context context, List list,int type) {

		// The series starts with an empty name, so any type other than 1, 2 or 3, or a null list,
		// still yields a dataset holding one empty unnamed series.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries("");

		SharedPreferences pref = context.getSharedPreferences(
				"KEY_WRISTBAND", 0);
		// get user profile key
		String name = pref.getString("KEY_PROFILE_NAME", "NAME");

		UserProfile pro = DataRepository.getProfile(context, name);
		double weight = 70;
		double height = 175;
		if (pro != null) {
			height = pro.getHeight();
			weight = pro.getWeight();
			if (height == 0) {
				height = 175;
			}
			if (weight == 0) {
				weight = 70;
			}
		}
		if (list != null) {
			
			// Calories are estimated per record with the same formula as calcMaxCalorie, so each
			// point stays at or below the Y maximum that setRenderer_chart_activity derives from
			// it.
			if (type == 1) {
				series = new XYSeries(context.getString(R.string.CALORIES_));
				for (int i = 0; i < list.size(); i++) {
					// The raw list is cast element by element, so an element of any other type
					// throws ClassCastException.
					SleepRecord sport = (SleepRecord) list.get(i);
					if (null != sport) {
						double calory = 0;
						if (sport.getDuration() != 0) {
							calory = 0.53 * height + 0.58 * weight
									+ 0.04 * sport.getDuration() - 135;
						}
						String calw = Global.df_3.format(calory);
						if (calw.contains(",")) {
							calw = calw.replace(",", ".");
						}
						calory = Double.parseDouble(calw);

						if (calory <= 0)
							calory = 0;
						// The x value is the list index, so a null record still keeps its slot at
						// 0 and later points do not shift left.
						series.add(i, calory);
					} else {
						series.add(i, 0d);
					}
				}
			} else  if (type == 2) {
				series = new XYSeries(context.getString(R.string.ActivityChart_lbl_duration));
				for (int i = 0; i < list.size(); i++) {
					SleepRecord sport = (SleepRecord) list.get(i);
					if (null != sport) {
						series.add(i, sport.getDuration());
					} else {
						series.add(i, 0d);
					}
				}
			} else if (type == 3) {
				series =  new XYSeries(context.getString(R.string.MOVE_CHART_NAME));
				for (int i = 0; i < list.size(); i++) {
					SleepRecord sport = (SleepRecord) list.get(i);
					if (null != sport) {
						// Here the record's heart-rate field is read as the movement value. Values
						// above 100 become 0, which getSleepPattern would also do.
						int sleepValue = sport.getHeartRate();
						if (sleepValue > 100)
							sleepValue = 0;
						Log.i("test", "activity sleep move = " + sleepValue);
						series.add(i, getSleepPattern(sleepValue));
					} else {
						series.add(i, 0d);
					}
				}
			}

			
		}

		dataset.addSeries(series);

		return dataset;
	}

	/**
	 * Plots each sleep record's movement level, from 0 to 2 through getSleepPattern, against
	 * setRenderer_chart_progress_day_asleep's labelled 0, 1 and 2 levels.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_day_asleep(
			Context context, List<SleepRecord> mSleepRecord) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries(context.getString(R.string.MOVE_CHART_NAME));

		if (mSleepRecord != null) {
			for (int i = 0; i < mSleepRecord.size(); i++) {
				SleepRecord mRecord = mSleepRecord.get(i);
				if (null != mRecord) {
					int sleepValue = mRecord.getHeartRate();
					if (sleepValue > 100)
						sleepValue = 0;
					series.add(i, getSleepPattern(sleepValue));
					Log.i("test", "sleep muve = " + sleepValue);
				} else {
					series.add(i, 0d);
				}
			}
		}

		dataset.addSeries(series);

		return dataset;
	}

	/**
	 * Builds two series scaled for a Y axis that ends at 1.1. Calorie values are divided by
	 * calcMaxCalorie's estimate, and durations are divided by the longest duration.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_day_awake(
			Context context, List<SleepRecord> sleep_list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries calorieSeries = new XYSeries(context.getString(R.string.CALORIE_CHAR_UNIT));
		XYSeries durationSeries = new XYSeries(context.getString(R.string.ActivityChart_lbl_duration));
		if (sleep_list != null) {
			double maxCalorie = calcMaxCalorie(context, sleep_list);
			double maxDuration = maxSleepDuration(sleep_list);

			for (int i = 0; i < sleep_list.size(); i++) {
				SleepRecord sport = sleep_list.get(i);
				if (null != sport) {
					// The plotted calorie value is UnitConverter's value for the duration, divided
					// by the formula-based maximum from calcMaxCalorie.
					calorieSeries.add(i, UnitConverter.getMetricValue(context,
							sport.getDuration())
							/ maxCalorie);
					// With durations 30 and 60 the maximum is 60, so the points are 0.5 and 1.0.
					durationSeries.add(i, sport.getDuration() / maxDuration);
				} else {
					calorieSeries.add(i, 0d);
					durationSeries.add(i, 0d);
				}
			}
		}

		dataset.addSeries(calorieSeries);
		dataset.addSeries(durationSeries);
		return dataset;
	}

	/**
	 * Plots each sport record's raw heart-rate value, not a 0 to 2 level. This fits the week
	 * renderer's 0 to 105 Y axis with three numeric labels.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_asleep(
			Context context, List<SportRecord> mSleepRecord) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries(context.getString(R.string.MOVE_CHART_NAME));

		if (mSleepRecord != null) {
			for (int i = 0; i < mSleepRecord.size(); i++) {
				SportRecord mRecord = mSleepRecord.get(i);
				if (null != mRecord) {
					int sleepValue = mRecord.getHeartRate();
					getSleepPattern(sleepValue);
					series.add(i, sleepValue);
				} else {
					series.add(i, 0d);
				}
			}
		}

		dataset.addSeries(series);

		return dataset;
	}

	/**
	 * Builds calorie and duration series scaled to at most 1. Calories are first converted by
	 * UnitConverter and then divided by the largest converted value.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_week_awake(
			Context context, List<SportRecord> sport_list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries calorieSeries = new XYSeries(context.getString(R.string.CALORIE_CHAR_UNIT));
		XYSeries durationSeries = new XYSeries(context.getString(R.string.ActivityChart_lbl_duration));
		if (sport_list != null) {
			double[] calor = null;
			// max starts at 1, so values are only ever scaled down. With converted values 0.4, 3
			// and 6 the points are about 0.067, 0.5 and 1.0. If every value is at most 1, they are
			// plotted unchanged.
			double max = 1;
			if (null != sport_list && sport_list.size() > 0) {
				calor = new double[sport_list.size()];
				for (int i = 0, size = sport_list.size(); i < size; i++) {
					SportRecord sport = sport_list.get(i);
					if (null != sport) {
						calor[i] = UnitConverter.getMetricValue(context,
								sport.getDuration());

						if (calor[i] > max)
							max = calor[i];
					}
				}
			}
			// The first loop fills calor only for non-null records. The second loop reads calor[i]
			// only under the same null check, so an array slot left at 0 is never read.
			double maxDuration = maxSportDuration(sport_list);
			for (int i = 0; i < sport_list.size(); i++) {
				SportRecord sport = sport_list.get(i);

				if (null != sport) {
					calorieSeries.add(i, calor[i] / max);
					durationSeries.add(i, sport.getDuration() / maxDuration);
				} else {
					calorieSeries.add(i, 0d);
					durationSeries.add(i, 0d);
				}
			}
		}

		dataset.addSeries(calorieSeries);
		dataset.addSeries(durationSeries);

		return dataset;
	}

	/**
	 * Plots calories divided by heart rate for each record. A zero heart rate is plotted as 0 so
	 * the division never uses a zero divisor.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_year_asleep(
			Context context, List<HeartRateRecord> mHeartRateRecord) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries series = new XYSeries(context.getString(R.string.MOVE_CHART_NAME));

		if (mHeartRateRecord != null) {
			for (int i = 0; i < mHeartRateRecord.size(); i++) {
				HeartRateRecord mRecord = mHeartRateRecord
						.get(i);
				if (null != mRecord) {

					if (mRecord.getHeartRate() != 0) {
						getSleepPattern(mRecord.getCalories()
								/ mRecord.getHeartRate());
						series.add(
								i,
								mRecord.getCalories() / mRecord.getHeartRate());
					} else {
						series.add(i, 0d);
					}
				} else {
					series.add(i, 0d);
				}
			}
		}

		dataset.addSeries(series);

		return dataset;
	}

	/**
	 * Same scaling as setDataset_chart_progress_week_awake, applied to heart-rate records:
	 * calories are divided by the largest converted value with a floor of 1, and durations by
	 * maxHeartRateDuration.
	 */
	public static XYMultipleSeriesDataset setDataset_chart_progress_year_awake(
			Context context, List<HeartRateRecord> heartRate_list) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries calorieSeries = new XYSeries(context.getString(R.string.CALORIE_CHAR_UNIT));
		XYSeries durationSeries = new XYSeries(context.getString(R.string.ActivityChart_lbl_duration));
		if (heartRate_list != null) {
			double[] calor = null;
			double max = 1;
			if (null != heartRate_list && heartRate_list.size() > 0) {
				calor = new double[heartRate_list.size()];
				for (int i = 0, size = heartRate_list.size(); i < size; i++) {
					HeartRateRecord sport = heartRate_list
							.get(i);
					if (null != sport) {
						calor[i] = UnitConverter.getMetricValue(context,
								sport.getDuration());
						if (calor[i] > max)
							max = calor[i];
					}
				}
			}
			double maxDuration = maxHeartRateDuration(heartRate_list);
			for (int i = 0; i < heartRate_list.size(); i++) {
				HeartRateRecord sport = heartRate_list.get(i);
				if (null != sport) {
					calorieSeries.add(i, calor[i] / max);
					durationSeries.add(i,
							sport.getDuration() / maxDuration);
				} else {
					calorieSeries.add(i, 0d);
					durationSeries.add(i, 0d);
				}
			}
		}
		dataset.addSeries(calorieSeries);
		dataset.addSeries(durationSeries);
		return dataset;
	}

	/**
	 * The textSize argument sets the X-axis maximum and the number of X labels, not any text size.
	 * The type argument must match the one given to setDataset_chart_activity, because it picks
	 * the Y title and Y range for that series.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_activity(
			Context context, List list,
			Typeface typeface, int textSize, int type) {

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.period));
		if (type == 1) {
			r.setYTitle(context.getString(R.string.CALORIE_CHAR_UNIT));
			// The list's elements must be SleepRecord, as in the dataset method. The +1 keeps the
			// highest calorie point below the top edge, and type 2 leaves a margin of 10 the same
			// way.
			r.setYAxisMax(calcMaxCalorie(context, list) + 1);
		} else if (type == 2) {
			r.setYTitle(context.getString(R.string.ActivityChart_lbl_duration));
			r.setYAxisMax(maxSleepDuration(list) + 10);
		} else if (type == 3) {
			r.setYTitle(context.getString(R.string.VidMeasurConnectingTxtSync));
			// 2.5 leaves room above level 2. setYLabels(0) hides the numeric Y labels, so only the
			// three text labels for getSleepPattern's levels show. The trailing spaces widen the
			// gap between the right-aligned labels and the axis.
			r.setYAxisMax(2.5);
			r.setYLabels(0);
			r.addYTextLabel(0.0,
					context.getString(R.string.ACTIVITY_MOVE_SLEEP)+"    ");
			r.addYTextLabel(1.0, context.getString(R.string.ACTIVITY_MOVE_ASLEEP)+"    ");
			r.addYTextLabel(2.0, context.getString(R.string.ACTIVITY_MOVE_AWAKE)+"    ");
		}

		XYSeriesRenderer seriesRenderer = applySeriesStyle(new XYSeriesRenderer());
		seriesRenderer.setColor(Color.RED);
		r.addSeriesRenderer(seriesRenderer);

		return r;
	}

	/**
	 * Renderer for setDataset_chart_progress_day_asleep. It shows the three movement levels as
	 * text labels on a 0 to 2.5 Y axis, with one blue series.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_asleep(
			Context context, Typeface typeface, int textSize) {

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.period));
		r.setYTitle(context.getString(
				R.string.VidMeasurConnectingTxtSync));
		r.setYAxisMax(2.5);
		r.setYLabels(0);
		r.addYTextLabel(0.0, context.getString(R.string.ACTIVITY_MOVE_SLEEP)+"    ");
		r.addYTextLabel(1.0,  context.getString(R.string.ACTIVITY_MOVE_ASLEEP)+"    ");
		r.addYTextLabel(2.0,  context.getString(R.string.ACTIVITY_MOVE_AWAKE)+"    ");
		XYSeriesRenderer seriesRenderer = applySeriesStyle(new XYSeriesRenderer());
		seriesRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(seriesRenderer);
		return r;
	}

	/**
	 * Renderer for the two normalised day series. Both stay at or below 1, hence the 1.1 Y
	 * maximum. Adding red before blue maps them onto the calorie and duration series in that
	 * order.
	 */
	public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_awake(
			Context context, Typeface typeface, int textSize) {

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.period));
		r.setYTitle(context.getString(
				R.string.SPORT_CHART_NAME));
		r.setYAxisMax(1.1);

		XYSeriesRenderer calorieRenderer = applySeriesStyle(new XYSeriesRenderer());
		calorieRenderer.setColor(Color.RED);
		XYSeriesRenderer durationRenderer = applySeriesStyle(new XYSeriesRenderer());
		durationRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(calorieRenderer);
		r.addSeriesRenderer(durationRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_asleep(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		// The keys of the returned map are the days of the month range that contains mCal. Labels
		// are placed in the order the key set iterates.
		Map mCalendar = CalendarUtils
				.getDaysBetween(CalendarUtils.getMonthRange(mCal));

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);
		r.setXTitle(context.getString(R.string.ActivityChart_lbl_period));
		r.setXLabels(0);

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			// Only every fifth day index gets a date label. The others get an empty label, so
			// setShowCustomTextGrid still draws a grid line for each day. substring(5) keeps the
			// formatted date from its sixth character on.
			if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25
					|| i == 30) {
				r.addXTextLabel(i, Global.sdf_2.format(c.getTime()).substring(5));
			} else
				r.addXTextLabel(i, "");
			i++;
		}
		// Zero automatic X labels leaves only the custom text labels added in the loop.
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(R.string.VidMeasurConnectingTxtSync));
		// The 0 to 105 range with three numeric labels fits raw values up to 100.
		r.setYAxisMax(105.0);
		r.setYLabels(3);

		XYSeriesRenderer seriesRenderer = applySeriesStyle(new XYSeriesRenderer());
		seriesRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(seriesRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_awake(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		// Same day-of-month labelling as the month asleep renderer, but with the 1.1 Y maximum and
		// red and blue series used by the normalised awake datasets.
		Map mCalendar = CalendarUtils
				.getDaysBetween(CalendarUtils.getMonthRange(mCal));

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.ActivityChart_lbl_period));
		r.setXLabels(0);

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25
					|| i == 30) {
				r.addXTextLabel(i, Global.sdf_2.format(c.getTime()).substring(5));
			} else
				r.addXTextLabel(i, "");
			i++;
		}
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(R.string.SPORT_CHART_NAME));
		r.setYAxisMax(1.1);

		XYSeriesRenderer calorieRenderer = applySeriesStyle(new XYSeriesRenderer());
		calorieRenderer.setColor(Color.RED);
		XYSeriesRenderer durationRenderer = applySeriesStyle(new XYSeriesRenderer());
		durationRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(calorieRenderer);
		r.addSeriesRenderer(durationRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_asleep(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		// A week is short enough that every day index gets its formatted date label, each cut with
		// substring(5).
		Map mCalendar = CalendarUtils
				.getDaysBetween(CalendarUtils.getWeekRange(mCal));

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);
 
		r.setXTitle(context.getString(R.string.ActivityChart_lbl_period));
		r.setXLabels(0);

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			r.addXTextLabel(i, Global.sdf_2.format(c.getTime()).substring(5));
			i++;
		}
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(
				R.string.VidMeasurConnectingTxtSync));
		r.setYAxisMax(105.0);
		r.setYLabels(3);

		XYSeriesRenderer seriesRenderer = applySeriesStyle(new XYSeriesRenderer());
		seriesRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(seriesRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_awake(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		Map mCalendar = CalendarUtils
				.getDaysBetween(CalendarUtils.getWeekRange(mCal));

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		// Same week labelling as setRenderer_chart_progress_week_asleep, paired with the two
		// normalised series from setDataset_chart_progress_week_awake.
		r.setXTitle(context.getString(R.string.ActivityChart_lbl_period));

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			r.addXTextLabel(i, Global.sdf_2.format(c.getTime()).substring(5));
			i++;
		}
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(R.string.SPORT_CHART_NAME));
		r.setYAxisMax(1.1);

		XYSeriesRenderer calorieRenderer = applySeriesStyle(new XYSeriesRenderer());
		calorieRenderer.setColor(Color.RED);
		XYSeriesRenderer durationRenderer = applySeriesStyle(new XYSeriesRenderer());
		durationRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(calorieRenderer);
		r.addSeriesRenderer(durationRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_asleep(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		// The keys are the months of the range around mCal. Each label is the month number,
		// because Calendar.MONTH counts from 0 and adding 1 gives 1 to 12, formatted with
		// Global.df_1.
		Map mCalendar = CalendarUtils
				.getMonthsRange(mCal);

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.MONTH_));
		r.setXLabels(0);

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			int m = c.get(Calendar.MONTH);
			String text = "";
			text += Global.df_1.format(m + 1);

			r.addXTextLabel(i, text);
			i++;
		}
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(
				R.string.VidMeasurConnectingTxtSync));
		r.setYAxisMax(105.0);
		r.setYLabels(3);

		XYSeriesRenderer seriesRenderer = applySeriesStyle(new XYSeriesRenderer());
		seriesRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(seriesRenderer);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_awake(
			Context context, Typeface typeface, int textSize, Calendar mCal) {

		// Same month-number labels as the year asleep renderer, with the 1.1 Y maximum and the two
		// normalised series from setDataset_chart_progress_year_awake.
		Map mCalendar = CalendarUtils
				.getMonthsRange(mCal);

		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r = applyBaseStyle(r, typeface);

		r.setXAxisMax(textSize);
		r.setXLabels(textSize);

		r.setXTitle(context.getString(R.string.MONTH_));
		r.setXLabels(0);

		int i = 0;
		for (Calendar c : (Set<Calendar>) mCalendar.keySet()) {
			int m = c.get(Calendar.MONTH);
			String text = "";
			text += Global.df_1.format(m + 1);

			r.addXTextLabel(i, text);
			i++;
		}
		r.setXLabels(0);
		r.setShowCustomTextGrid(true);
		r.setYTitle(context.getString(R.string.SPORT_CHART_NAME));
		r.setYAxisMax(1.1);

		XYSeriesRenderer calorieRenderer = applySeriesStyle(new XYSeriesRenderer());
		calorieRenderer.setColor(Color.RED);
		XYSeriesRenderer durationRenderer = applySeriesStyle(new XYSeriesRenderer());
		durationRenderer.setColor(Color.BLUE);
		r.addSeriesRenderer(calorieRenderer);
		r.addSeriesRenderer(durationRenderer);
		return r;
	}

	/**
	 * Scales all shared sizes from one height with integer division. For 800 this gives text 25,
	 * points 20.0, padding 50, left margin 230, other margins 50 and line width 10. For 100 it
	 * gives text 7, points 2.5, padding 6, left margin 28 and line width 1.
	 */
	public static void setTextSize(int height) {
		int textSize = 5 + height * 1 / 40;
		float pointSize = 2 * height / 80.0F;
		int paddingSize = 5 * height / 80;
		int chartMargins_left = 23 * height / 80;
		int chartMargins_top = 5 * height / 80;
		int chartMargins_right = 5 * height / 80;
		int chartMargins_bottom = 5 * height / 80;
		int lineWidth = height * 1 / 80;
		ChartHelper.textSize = textSize;
		ChartHelper.POINT_SIZE = pointSize;
		ChartHelper.PADDING_SIZE = paddingSize;
		ChartHelper.TOP = chartMargins_top;
		ChartHelper.LEFT = chartMargins_left;
		ChartHelper.RIGHT = chartMargins_right;
		ChartHelper.BOTTOM = chartMargins_bottom;
		ChartHelper.LINE_WIDTH = lineWidth;
	}
}
