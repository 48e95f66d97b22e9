/*
 * Callback that receives the screenshot bitmap and the chosen share item index.
 */
package com.selmemex.max.main;

import android.graphics.Bitmap;

public abstract interface ShareCallback {
	public abstract void OnShare(Bitmap bitmap, int which);
}
