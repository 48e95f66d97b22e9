/*
 * Converts between metric and imperial units and derives a distance and a step-based value from
 * the stored user profile. The profile is looked up by the name saved under KEY_PROFILE_NAME in
 * the KEY_WRISTBAND preferences. A missing profile, or a height or weight of zero, falls back to
 * 175 and 70. getMetricValue and fillCalories use the same linear formula in height, weight and
 * steps, clamped at zero.
 */
package com.selmemex.max.helper;

import android.content.Context;

import com.selmemex.max.been.SleepRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.database.DataRepository;
import com.selmemex.max.global.Global;

import java.util.List;

public class UnitConverter {

	/**
	 * Stride is 45% of height; 175 and 1000 steps give 78.75 * 1000 / 100 = 787.5.
	 */
	public static double getStrideDistance(double height,int steps) {
		double strideLength = height * 0.45;
		return strideLength*steps/100;
	};

	public static double cmToInch(double cmLength) {
		return cmLength * 0.39370078740157;
	}

	public static double inchToCm(double inchLength) {
		return inchLength * 2.54;
	}

	public static double kgToLb(double kgValue) {
		return kgValue / 0.4536;
	}

	public static double lbToKg(double lbValue) {
		return lbValue * 0.4536;
	}

	public static double calcMetricValue(int gender, double height,
			double weight, int steps) {
		// A step count of 0 always yields 0 without evaluating the formula.
		if (steps != 0) {
			// With 175, 70 and 100 steps this is 92.75 + 40.6 + 4 - 135 = 2.35; a negative
			// result is clamped to 0.
			double value = height * 0.53 + weight * 0.58 + steps * 0.04 - 135;
			if (value < 0) {
				return 0;
			} else {
				return value;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Reads a byte as 0 to 255: -1 gives 255, and 127 stays 127.
	 */
	public static int toUnsigned(byte value) {
		if (value < 0) {
			return 256 + value;
		}
		return value;
	}

	/**
	 * Uses the calcMetricValue formula with profile values, minus 0.5 once the result reaches 0.5:
	 * 175, 70 and 100 steps give 2.35 - 0.5 = 1.85. Results from 0 up to 0.5 are kept as they are,
	 * and only a negative result becomes 0.
	 */
	public static double getMetricValue(Context context, int steps) {
		UserProfile profile = DataRepository.getProfile(context,
				context.getSharedPreferences(
						"KEY_WRISTBAND",
						Context.MODE_PRIVATE).getString(
						"KEY_PROFILE_NAME", "NAME"));
		double height = 175;
		double weight  = 70;
		if (profile != null) {
			height = profile.getHeight();
			weight = profile.getWeight();
			if (height == 0) {
				height = 175;
			}
			if (weight == 0) {
				weight = 70;
			}
		}
		if (steps != 0) {
			double value = height * 0.53 + weight * 0.58 + steps * 0.04 - 135;
			if (value >= 0.5) {
				value = value - 0.5;
			}
			if (value < 0) {
				return 0;
			} else {
				return value;
			}
		} else {
			return 0;
		}
	}

	/**
	 * With the default 175 and 1000 steps, 787.5 / 1000 = 0.7875, which becomes 0.7825 after the
	 * correction.
	 */
	public static double getStepDistanceKm(Context context, int mSteps) {
		UserProfile profile = DataRepository.getProfile(context,
				context.getSharedPreferences(
						"KEY_WRISTBAND",
						Context.MODE_PRIVATE).getString(
						"KEY_PROFILE_NAME", "NAME"));
		double height = 175;
		if (profile != null) {
			height = profile.getHeight();
			if (height == 0) {
				height = 175;
			}
		}

		double strideLength = UnitConverter.getStrideDistance(height,
				mSteps);
		strideLength = strideLength / 1000;
		// fixed correction of 0.005 once the distance reaches it
		if (strideLength >= 0.005) {
			strideLength = strideLength - 0.005;
		}
		return strideLength;
	}

	public static double milesToKm(double miles) {
		return miles * 1.609;
	}

	public static double kmToMiles(double km) {
		return km / 1.609;
	}

	/**
	 * 为心率为0的记录计算并填充数值
	 */
	public static List fillCalories(Context context, List list) {
		if (context == null
				|| (list == null)
				|| (list.size() <= 0)) {
			return list;
		}
		UserProfile profile = DataRepository.getProfile(context,
				context.getSharedPreferences(
						"KEY_WRISTBAND",
						Context.MODE_PRIVATE).getString(
						"KEY_PROFILE_NAME", "NAME"));

		double height = 175;
		double weight = 70;
		int gender = 1;
		if (profile != null) {
			gender = profile.getGender();
			height = profile.getHeight();
			weight = profile.getWeight();
			if (height == 0) {
				height = 175;
			}
			if (weight == 0) {
				weight = 70;
			}
		}

		for (Object object : list) {
			SleepRecord data = (SleepRecord) object;
			if (data.getHeartRate() == 0) {
				int steps = data.getDuration();
				data.setDistance(UnitConverter.calcMetricValue(gender, height,
						weight, steps));
			}
		}
		return list;
	}

	/**
	 * 获取语言的编码
	 */
	public static byte getLanguageCode(Context context, String language) {
		byte languageCode = 1;
		if (language == null) {
		} else if (language.equals(Global.ARRAY_LANGUAGE[0])) {
			languageCode = 16;
		} else if (language.equals(Global.ARRAY_LANGUAGE[1])) {
			languageCode = 1;
		} else if (language.equals(Global.ARRAY_LANGUAGE[2])) {
			languageCode = 17;
		} else if (language.equals(Global.ARRAY_LANGUAGE[3])) {
			languageCode = 3;
		} else if (language.equals(Global.ARRAY_LANGUAGE[4])) {
			languageCode = 33;
		} else if (language.equals(Global.ARRAY_LANGUAGE[5])) {
			languageCode = 2;
		} else if (language.equals(Global.ARRAY_LANGUAGE[6])) {
			languageCode = 7;
		}
		return languageCode;
	}

}
