/*
 * Handles a pick in the share dialog. It passes the screenshot and the picked index to
 * shareCallback, then sets dialogShowing so BitmapRecycleListener leaves the bitmap unrecycled on
 * dismissal.
 */
package com.selmemex.max.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;

class ShareClickListener implements OnClickListener {
	final ActivityFragment homeFragment;
	private final Bitmap bitmap;

	ShareClickListener(final ActivityFragment pFragment, Bitmap pBitmap) {
		homeFragment = pFragment;
		bitmap = pBitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.bitmap != null) {
			this.homeFragment.shareCallback.OnShare(this.bitmap, which);
		}
		this.homeFragment.dialogShowing = true;
	}
}
