package com.selmemex.max.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

	/** Hides the soft keyboard of whatever view has the focus. */
	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity, activity.getCurrentFocus());
	}

	/** Hides the soft keyboard that the given view opened. */
	public static void hideKeyboard(Activity activity, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
