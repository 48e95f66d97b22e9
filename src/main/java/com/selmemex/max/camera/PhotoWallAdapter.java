/*
 * Gallery adapter over CameraActivity.photoUris: the count is the list size, the item and id are
 * just the position, and each view is a new ImageView holding a square thumbnail decoded from the
 * photo's content Uri.
 */
package com.selmemex.max.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 画廊显示图片方法
 * 
 */
class PhotoWallAdapter extends BaseAdapter {

	final CameraActivity activity;

	PhotoWallAdapter(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		Log.i(activity.tag, "size of photo wall = " + activity.photoUris.size());
		return activity.photoUris.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		System.out.println("id ==== " + id);
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView imageview = new ImageView(activity);
		// 缩略图大小为 densityDpi / 5 * 2
		ContentResolver cr = activity.getContentResolver();
		Bitmap bitmap = null;
		try {
			// Decodes the whole image, then scales it to a square with side densityDpi / 5 * 2;
			// the division is done first in integers, so 420 dpi gives 84 * 2 = 168 px.
			InputStream in = cr.openInputStream(activity.photoUris.get(position));
			Bitmap decoded = BitmapFactory.decodeStream(in);
			in.close();
			if (decoded != null) // 无法解码的图片不显示缩略图
				bitmap = Bitmap.createScaledBitmap(decoded, activity.densityDpi / 5 * 2,
						activity.densityDpi / 5 * 2, true);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bitmap is still null after a failed open or decode, leaving an empty view of the
		// same size so the gallery spacing stays even.
		imageview.setImageBitmap(bitmap);
		System.out.println("densityDPI = " + activity.densityDpi);
		imageview.setLayoutParams(new Gallery.LayoutParams(activity.densityDpi / 5 * 2, activity.densityDpi / 5 * 2));
		// CENTER adds no scaling of its own; the bitmap already matches the view size.
		imageview.setScaleType(ImageView.ScaleType.CENTER);
		return imageview;
	}
}
