package com.selmemex.max.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Camera set-up and picture handling for the remote camera. Camera ids are taken as facings (0
 * back, 1 front), as CameraActivity does.
 */
public class CameraHelper {

	/** Latest accelerometer reading, written by mySensorEventListener. */
	public static float accelerationX;
	public static float accelerationY;
	public static float accelerationZ;

	public static SensorEventListener mySensorEventListener = new AccelerometerListener();

	/** Pictures are decoded at most this many pixels on their long side. */
	static final int MAX_PICTURE_SIDE = 1600;

	/** width and height: the preview surface, long side first (camera sizes are landscape). */
	public static void setBackCamera(Activity activity, Camera camera, int width, int height) {
		setUpCamera(activity, camera, Camera.CameraInfo.CAMERA_FACING_BACK, width, height);
	}

	public static void setFrontCamera(Activity activity, Camera camera, int width, int height) {
		setUpCamera(activity, camera, Camera.CameraInfo.CAMERA_FACING_FRONT, width, height);
	}

	private static void setUpCamera(Activity activity, Camera camera, int cameraId, int width, int height) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Surface.ROTATION_0..270 are 0..3.
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		// The front camera's preview is mirrored, so its turn is counted the other way.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
		} else {
			camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		}

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), width, height);
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
	}

	/** Of the sizes shaped like width x height (else of all), the one nearest to it in height. */
	private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		for (int pass = 0; pass < 2 && best == null && sizes != null; pass++) {
			for (Camera.Size size : sizes) {
				if (pass == 0 && Math.abs((double) size.width / size.height - (double) width / height) > 0.1) {
					continue;
				}
				if (best == null || Math.abs(size.height - height) < Math.abs(best.height - height)) {
					best = size;
				}
			}
		}
		return best;
	}

	/** Decodes the camera's JPEG, halving it until its long side is at most MAX_PICTURE_SIDE. */
	public static Bitmap compressPicture(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (side / sampleSize > MAX_PICTURE_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Turns the picture upright for the portrait screen: by the sensor's angle for that camera
	 * (most phones: 90 for the back camera, 270 for the front one).
	 */
	public static Bitmap rotatePicture(Bitmap bitmap, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.orientation % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(info.orientation);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Saves the picture as a JPEG into the phone's images; gives its MediaStore Uri, or null. */
	public static Uri savePicture(Context context, Bitmap bitmap, String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return null;
		}
		try {
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			context.getContentResolver().delete(uri, null, null);
			return null;
		}
		return uri;
	}
}
