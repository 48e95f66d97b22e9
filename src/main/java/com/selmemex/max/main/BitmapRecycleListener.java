/*
 * When the dialog is dismissed, frees the fragment's screenshot bitmap and the screen view's
 * drawing cache. It skips this once a share item has been picked, which ShareClickListener marks
 * by setting dialogShowing.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.util.Log;

class BitmapRecycleListener implements OnDismissListener {
	final ActivityFragment homeFragment;

	BitmapRecycleListener(final ActivityFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!this.homeFragment.dialogShowing) {
			if (this.homeFragment.screenshot != null) {
				this.homeFragment.screenshot.recycle();
				this.homeFragment.screenView.destroyDrawingCache();
				System.gc();
				Log.i(this.homeFragment.TAG, "recycle success");
			}
		}
	}
}
