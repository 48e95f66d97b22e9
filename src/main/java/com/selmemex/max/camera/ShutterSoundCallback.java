/*
 * Shutter callback passed to camera.takePicture by CameraActivity; onShutter does nothing at the
 * moment of capture.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;

class ShutterSoundCallback implements Camera.ShutterCallback {
	ShutterSoundCallback(CameraActivity activity) {
		this.activity = activity;
	}

	final CameraActivity activity;

	@Override
	public void onShutter() {
	}

}
