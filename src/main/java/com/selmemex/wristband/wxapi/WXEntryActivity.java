package com.selmemex.wristband.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

/**
 * WeChat opens this activity when a share has ended. The screenshot handed to WeChat and the view
 * whose drawing cache holds it are released, and the activity closes.
 */
public class WXEntryActivity extends Activity {

	private static View view;
	private static Bitmap shareBitmap;

	public static void setView(View screenView) {
		view = screenView;
	}

	public static void setShareBitmap(Bitmap bitmap) {
		shareBitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		if (view != null) {
			view.destroyDrawingCache();
			view = null;
		}
		finish();
	}
}
