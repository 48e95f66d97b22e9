/*
 * Wraps common Android dialog steps: building a spinner progress dialog, showing one-button alert
 * and two-button confirm dialogs with the caller's listeners, dismissing or hiding with a null
 * check, and forcing a dialog's showing flag by reflection.
 */
package com.selmemex.max.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmemex.max.R;

import java.lang.reflect.Field;

public class DialogUtils {

	/**
	 * Returns the dialog unshown; the caller must call show().
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void showAlert(Context context, String title, String content,
			DialogInterface.OnClickListener onPositiveClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.confirm, onPositiveClick);
		// Builder.show() creates and displays the dialog at once, so nothing is returned to the
		// caller.
		builder.show();
	}

	public static void showConfirm(Context context, String title, String content,
			DialogInterface.OnClickListener onPositiveClick,
			DialogInterface.OnClickListener onNegativeClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setNegativeButton(R.string.cancel, onNegativeClick);
		builder.setPositiveButton(R.string.ok, onPositiveClick);
		builder.show();
	}

	// Sets the private mShowing field of the dialog's superclass via reflection
	public static void setDialogShowing(DialogInterface dialog, boolean showing) {
		// Any failure, such as a superclass without that field, is printed and ignored, and the
		// flag stays as it was.
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * hide() keeps the dialog for a later show(), unlike dismissDialog.
	 */
	public static void hideDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.hide();
		}
	}

}
