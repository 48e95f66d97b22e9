/*
 * Drives CameraActivity through Robolectric. MainWithBand supplies the main screen and a
 * StandInBand, whose writes the tests read and whose key presses, drops and adverts they trigger.
 * PhoneCamera replaces Camera so that opening and previewing can be made to fail, and so that two
 * preview sizes are offered. MediaStoreProvider is registered under the media store authority.
 * setUp resets the static camera state, registers a back and a front camera, and backs image rows
 * 1-3 with in-memory bytes; open() is the shared route from a settings row click to a live
 * surface.
 */
package com.selmemex.max.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.selmemex.max.R;
import com.selmemex.max.main.MainWithBand;
import com.selmemex.max.service.BLEService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

/** The remote camera, run from the settings camera row with the stand-in band. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteCameraTest.PhoneCamera.class)
public class RemoteCameraTest {

	/** Robolectric's camera with a 16:9 and a 4:3 preview size; it fails to open while busy is set, and to show a preview while noDisplay is. */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		/**
		 * Static because open is a static method; setUp clears both flags so one test's failures
		 * do not reach the next.
		 */
		static boolean busy;
		static boolean noDisplay;

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			if (noDisplay) {
				// setPreviewDisplay declares IOException, and raise's generic cast lets the shadow
				// throw that checked exception from a method that declares none.
				PhoneCamera.<RuntimeException>raise(new IOException("the surface is gone")); // as Camera's own, checked
			}
			super.setPreviewDisplay(holder);
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> void raise(Throwable e) throws T {
			// Generics are erased, so the cast does nothing at runtime and e is thrown as it is.
			throw (T) e;
		}

		@Implementation
		protected static Camera open(int cameraId) {
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			Camera camera = ShadowCamera.open(cameraId);
			// Offers 1280x720 (16:9) and 1440x1080 (4:3); the switch test expects 1280 to be
			// picked.
			camera.getParameters().set("preview-size-values", "1280x720,1440x1080");
			return camera;
		}
	}

	/** Robolectric's media store, which deletes only by a picture's Uri, also deleting by a selection as Android's does. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * A separate FakeMediaProvider that holds the rows; every call here forwards to it.
		 */
		private ContentProvider media;

		@Override
		public boolean onCreate() {
			media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
			return true;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			// Without a selection, deletion goes straight through by the Uri.
			if (where == null) {
				return media.delete(uri, null, null);
			}
			int deleted = 0;
			// With a selection, the matching ids are queried first and each row is deleted by its
			// own Uri, e.g. two matches return 2.
			Cursor rows = media.query(uri, new String[] { MediaStore.Images.Media._ID }, where, args, null);
			while (rows.moveToNext()) {
				deleted += media.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
			}
			rows.close();
			return deleted;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			return media.query(uri, projection, where, args, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return media.insert(uri, values);
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return media.update(uri, values, where, args);
		}

		@Override
		public String getType(Uri uri) {
			return media.getType(uri);
		}
	}

	private MainWithBand app;
	private StandInBand band;
	private ActivityController<CameraActivity> screen;
	private CameraActivity camera;

	@Before
	public void setUp() {
		PhoneCamera.busy = false;
		PhoneCamera.noDisplay = false;
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		app = new MainWithBand();
		band = app.band;
		// As in CameraHelperTest: the media store numbers its rows from 1; their JPEG bytes are kept here.
		for (int row = 1; row <= 3; row++) {
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			shadowOf(app.main.getContentResolver()).registerOutputStream(uri, file);
			// Each read gets a fresh stream over the bytes written so far, so a JPEG saved to a
			// row can be read back; rows past 3 have no stream.
			shadowOf(app.main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(file.toByteArray()));
		}
	}

	@After
	public void tearDown() {
		app.stop();
		// ShadowCamera's camera list is static, so it is cleared for the next test.
		ShadowCamera.clearCameraInfo();
	}

	/**
	 * orientation is in degrees: 90 for the back camera and 270 for the front one in setUp.
	 */
	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** From a connected band: the settings camera row opens the screen and its surface comes up. */
	private void open() {
		app.clickSettingsRow(R.id.layout_camera);
		Intent intent = app.nextStarted();
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(CameraActivity.class, intent).setup();
		camera = screen.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camera_surfaceview))
				.getFakeSurfaceHolder();
		// The holder calls no callbacks by itself, so surfaceCreated is sent by hand, followed by
		// a 1080x1920 portrait surfaceChanged, as a real surface would send.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1920);
		// Runs the main-thread work the new surface posted.
		MainWithBand.idle();
	}

	private byte[] lastCameraWrite() {
		// The newest of the writes the band recorded for 0x50.
		return band.written(0x50).get(band.written(0x50).size() - 1);
	}

	@Test
	public void settingsRowOpensTheCameraAndTellsTheBand() {
		// Without a connected band, the row only shows a toast and starts nothing.
		app.clickSettingsRow(R.id.layout_camera);
		assertEquals(app.main.getString(R.string.Please_connect_to_your_band_firstly), ShadowToast.getTextOfLatestToast());
		assertNull(app.nextStarted());

		app.connect();
		open();
		// Opening with a connected band leaves {0x50, 0} as the latest write, and the preview is
		// running.
		assertArrayEquals(new byte[] { 0x50, 0 }, lastCameraWrite());
		assertTrue(shadowOf(camera.camera).isPreviewing());
		assertFalse(camera.isFinishing());
		Camera opened = camera.camera;
		// With noDisplay set, the next surfaceChanged makes setPreviewDisplay throw; the activity
		// must release the camera and null its field.
		PhoneCamera.noDisplay = true;
		shadowOf((SurfaceView) camera.findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder()
				.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1920);
		assertTrue("a surface that takes no preview releases the camera", shadowOf(opened).isReleased());
		assertNull(camera.camera);
		PhoneCamera.noDisplay = false;

		// With busy set, Camera.open throws: expected are the incompatibility toast, a {0x50, 1}
		// write and a finishing screen.
		PhoneCamera.busy = true;
		open();
		assertEquals(camera.getString(R.string.device_not_compatible), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 0x50, 1 }, lastCameraWrite());
		assertTrue(camera.isFinishing());
	}

	/** The band's key takes a picture; gives the wall's first picture. */
	private Uri shoot() {
		band.pressKey();
		MainWithBand.idle();
		return camera.photoUris.get(0);
	}

	@Test
	public void theBandKeyTakesPicturesIntoMediaStoreAndOntoTheWall() throws InterruptedException {
		app.connect();
		open();
		Uri first = shoot();
		// A second press straight after the first only shows a toast; after the 1250 ms sleep the
		// next press succeeds.
		band.pressKey();
		MainWithBand.idle();
		assertEquals(camera.getString(R.string.taking_pictures_too_often), ShadowToast.getTextOfLatestToast());
		assertEquals(1, camera.photoUris.size());
		Thread.sleep(1250);
		Uri second = shoot();
		// The newest picture goes to index 0, moving the first one to index 1.
		assertEquals(first, camera.photoUris.get(1));
		assertTrue(stored(second));
		Gallery wall = camera.findViewById(R.id.PhotoWall);
		assertEquals(2, wall.getChildCount());
		assertNotNull(((ImageView) wall.getChildAt(0)).getDrawable());
	}

	private boolean stored(Uri uri) {
		Cursor row = camera.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		boolean found = row.moveToFirst();
		row.close();
		return found;
	}

	@Test
	public void theSwitchTurnsBetweenTheBackAndFrontCameras() {
		app.connect();
		open();
		ToggleButton toggle = camera.findViewById(R.id.CameraSwitch);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		// The portrait surface must reach CameraHelper long side first to get the 16:9 size.
		assertEquals(1280, camera.camera.getParameters().getPreviewSize().width);
		Camera back = camera.camera;
		toggle.performClick();
		assertTrue(shadowOf(back).isReleased());
		// The switch releases the back camera and opens id 1; a second click goes back to id 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera.camera).isPreviewing());
		assertEquals(1280, camera.camera.getParameters().getPreviewSize().width);
		toggle.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera.camera).isPreviewing());

		// With only one camera registered, a newly opened screen hides the switch.
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		open();
		assertEquals(View.GONE, camera.findViewById(R.id.CameraSwitch).getVisibility());
	}

	@Test
	public void theWallOpensAndDeletesPicturesAndDropsThoseDeletedElsewhere() throws InterruptedException {
		app.connect();
		open();
		Uri uri = shoot();
		Gallery wall = camera.findViewById(R.id.PhotoWall);
		wall.performItemClick(wall.getChildAt(0), 0, 0);
		Intent view = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getData());
		assertEquals("image/*", view.getType());
		assertTrue("the long press is consumed", wall.getChildAt(0).performLongClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(camera.getString(R.string.this_item_will_be_deleted), shadowOf(confirm).getMessage());
		// Confirming the dialog deletes the row and empties the wall.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainWithBand.idle();
		assertTrue(camera.photoUris.isEmpty());
		assertFalse(stored(uri));

		Thread.sleep(1250);
		uri = shoot();
		// The picture is deleted outside the activity; after pause and resume it is gone from
		// photoUris.
		camera.getContentResolver().delete(uri, null, null);
		screen.pause().resume();
		assertTrue(camera.photoUris.isEmpty());
	}

	@Test
	public void backTellsTheBandToLeaveAndClosesTheScreen() {
		app.connect();
		open();
		camera.findViewById(R.id.BackButton).performClick();
		MainWithBand.idle();
		// Back writes {0x50, 1} and closes the screen.
		assertArrayEquals(new byte[] { 0x50, 1 }, lastCameraWrite());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void theBoundBandReconnectsHereAndLeavingCameraModeClosesTheWaitingDialog() {
		app.connect();
		open();
		BluetoothAdapter adapter = ((BluetoothManager) camera.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Bluetooth is switched off, the band dropped, and Bluetooth turned on again by a STATE_ON
		// broadcast; the screen must then show connectDialog.
		shadowOf(adapter).setEnabled(false);
		band.drop();
		MainWithBand.idle();
		shadowOf(adapter).setEnabled(true);
		camera.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		MainWithBand.idle();
		assertTrue(camera.connectDialog.isShowing());
		// A connection-failure broadcast limited to this package closes the dialog with a toast.
		camera.sendBroadcast(new Intent(BLEService.ACTION_GATT_CONNECTED_FAIL).setPackage(camera.getPackageName()));
		MainWithBand.idle();
		assertEquals(camera.getString(R.string.connected_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(camera.connectDialog.isShowing());

		int enters = band.written(0x50).size();
		// The band advertises at -50 dBm; the test waits for a new 0x50 write, expects {0x50, 0},
		// and checks that screenDialog shows until the band leaves camera mode.
		MainWithBand.await(() -> band.advertise(-50));
		MainWithBand.await(() -> band.written(0x50).size() > enters);
		assertArrayEquals(new byte[] { 0x50, 0 }, lastCameraWrite());
		assertTrue(camera.screenDialog.isShowing());
		band.leaveCamera();
		MainWithBand.idle();
		assertFalse(camera.screenDialog.isShowing());
	}
}
