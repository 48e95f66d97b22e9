package com.selmemex.max.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** Remote camera: a picture taken from the band key is turned upright and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHelperTest {

	@Test
	public void takenPictureIsTurnedForItsCameraAndSavedIntoMediaStore() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

		Bitmap back = saveAndRead(0, "100", 1);
		// The sensor's 40 x 20 picture stands 20 x 40; turned clockwise, its red left goes up.
		assertEquals(20, back.getWidth());
		assertEquals(40, back.getHeight());
		assertEquals(Color.RED, nearest(back.getPixel(10, 5)));
		assertEquals(Color.BLUE, nearest(back.getPixel(10, 35)));

		// The front sensor is mounted the other way round: its red left goes down.
		Bitmap front = saveAndRead(1, "200", 2);
		assertEquals(Color.BLUE, nearest(front.getPixel(10, 5)));
		assertEquals(Color.RED, nearest(front.getPixel(10, 35)));
	}

	/** Runs the steps of PictureTakenCallback on a camera JPEG and gives back what was saved. */
	private static Bitmap saveAndRead(int cameraId, String name, int rowId) {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();
		// Robolectric's media store numbers its rows from 1; the JPEG bytes are caught here.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rowId), file);

		Bitmap picture = CameraHelper.rotatePicture(CameraHelper.compressPicture(cameraJpeg()), cameraId);
		Uri uri = CameraHelper.savePicture(context, picture, name);

		assertEquals(rowId, ContentUris.parseId(uri));
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(name, row.getString(0));
		assertEquals("image/jpeg", row.getString(1));
		assertNotNull(row.getString(2)); // the gallery finds and deletes pictures by _data
		row.close();
		byte[] saved = file.toByteArray();
		return BitmapFactory.decodeByteArray(saved, 0, saved.length);
	}

	/** A 40 x 20 JPEG as the sensor gives it: red left half, blue right half. */
	private static byte[] cameraJpeg() {
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, 20, 20, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(20, 0, 40, 20, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Red or blue, whichever the JPEG colour is closer to. */
	private static int nearest(int pixel) {
		return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
	}
}
