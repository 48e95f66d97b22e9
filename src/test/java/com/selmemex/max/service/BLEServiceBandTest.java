/*
 * Checks that text written to the band by BLEService.write_test_display reaches it as glyph
 * packets built from the font asset. The test enables the shadow Bluetooth adapter, connects the
 * service to StandInBand.ADDRESS and reads the packets the band recorded under 34.
 */
package com.selmemex.max.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceBandTest {

	@Test
	public void aNameReachesTheBandAsGlyphPacketsFromTheFontAsset() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		StandInBand band = new StandInBand();
		BLEService service = Robolectric.setupService(BLEService.class);
		// Idling delivers the connection callbacks, so the state is CONNECTED before anything is
		// written.
		service.connect(StandInBand.ADDRESS, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BLEService.STATE_CONNECTED, service.getConnectionState());

		service.write_test_display(app, "中文");
		// Two characters give four packets, two per character, with the second byte going 1 then
		// 2.
		List<byte[]> packets = band.written(34);
		assertEquals(4, packets.size());
		// Only the four header bytes are compared here; the glyph bytes are checked below.
		assertArrayEquals(new byte[] { 34, 1, 40, 1 }, Arrays.copyOf(packets.get(0), 4));
		assertArrayEquals(new byte[] { 34, 2, 40, 0 }, Arrays.copyOf(packets.get(1), 4));
		assertArrayEquals(new byte[] { 34, 1, 56, 0 }, Arrays.copyOf(packets.get(2), 4));
		assertArrayEquals(new byte[] { 34, 2, 56, 0 }, Arrays.copyOf(packets.get(3), 4));
		// 中, one column a byte pair (rows 0-7, rows 8-15): its box's left side spans rows 4-11,
		// its stroke in column 7 the whole height.
		byte[] first = packets.get(0);
		assertArrayEquals(new byte[] { (byte) 0xf0, 0x0f }, Arrays.copyOfRange(first, 8, 10));
		assertArrayEquals(new byte[] { -1, -1 }, Arrays.copyOfRange(first, 18, 20));

		service.write_test_display(app, "A中"); // A has no glyph in the font; 中 keeps its own
		// written(34) still holds the first four packets, and A takes the next two, so packet 6 is
		// the first of 中. Its bytes 4 to 19 match the first call, so a glyph's bitmap does not
		// depend on its place in the text.
		assertArrayEquals(Arrays.copyOfRange(first, 4, 20), Arrays.copyOfRange(band.written(34).get(6), 4, 20));
	}
}
