package com.selmemex.max.global;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import android.os.Environment;

/**
 * Constants shared by the app: the band's GATT UUIDs and name, the date and number formats the
 * database and the screens read back, and the values of the settings wheels.
 */
public class Global {

	/** The band's service, its write characteristic and the one it notifies on. */
	public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHARACTERISTIC_WRITE_AND_READ = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHARACTERISTIC_NOTI = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** The standard client characteristic configuration descriptor. */
	public static final UUID UUID_DESCRIPTOR_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** The start of every band's advertised name. */
	public static final String DEVICE_NAME = "GoFit";

	/** Day key of the database and the charts' "MM-dd" labels (substring(5)). */
	public static final SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/** Hour key of the database and of the server's upload times. */
	public static final SimpleDateFormat sdf_3 = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);
	/** Two-digit hours, minutes and days. */
	public static final DecimalFormat df_1 = new DecimalFormat("00", SYMBOLS);
	/** One decimal: height, weight, kcal. */
	public static final DecimalFormat df_1_1 = new DecimalFormat("0.0", SYMBOLS);
	/** Whole counts and percentages. */
	public static final DecimalFormat df_2 = new DecimalFormat("0", SYMBOLS);
	/** Two decimals, no grouping: distances and kcal that are parsed again. */
	public static final DecimalFormat df_3 = new DecimalFormat("0.00", SYMBOLS);

	public static final String[] ARRAY_HOUR_23 = numbers(0, 23);
	public static final String[] ARRAY_HOUR_24 = numbers(1, 24);
	public static final String[] ARRAY_MINUTE = numbers(0, 59);
	public static final String[] ARRAY_MINUTE_ONE = { "00" };
	public static final String[] ARRAY_DURATION = { "5mins", "10mins", "15mins", "20mins", "25mins", "30mins" };
	/** Languages of the band, in the order of UnitConverter.getLanguageCode. */
	public static final String[] ARRAY_LANGUAGE = { "中文", "English", "日本語", "Français", "한국어", "Deutsch", "Español" };

	/** Where a shared screenshot is written. */
	public static final String PATH_IMAGE = Environment.getExternalStorageDirectory().getPath() + "/GoFit";
	public static final String FILE_NAME_IMAGE = PATH_IMAGE + "/share.jpg";

	private static String[] numbers(int from, int to) {
		String[] values = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			values[i - from] = df_1.format(i);
		}
		return values;
	}
}
