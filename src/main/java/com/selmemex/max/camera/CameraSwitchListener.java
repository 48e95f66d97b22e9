/*
 * Switches the activity's live camera between id 1 when the toggle is checked and id 0 when it is
 * unchecked. Each branch stops and releases the current camera, opens the other one, binds it to
 * the activity's surface holder, applies front or back settings through CameraHelper, and restarts
 * the preview. If opening fails, it dismisses the screen dialog, shows a failure toast, calls
 * write_camera(1) on the app service when one exists, and finishes the activity. It writes the
 * activity's cameraId and camera fields directly, so the activity must already hold an open
 * camera.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.CameraHelper;
import com.selmemex.max.helper.DialogUtils;

import java.io.IOException;

class CameraSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraActivity activity;

    CameraSwitchListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.cameraId = 1;
            // The old camera is stopped and released before Camera.open. Otherwise the open can
            // fail because this process still holds the device. Nulling the field lets the check
            // below skip setup when the open fails.
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
            try {
                activity.camera = Camera.open(activity.cameraId);
            } catch (RuntimeException e) {
                DialogUtils.dismissDialog(activity.screenDialog);
                Toast.makeText(activity, activity.getString(R.string.Camera_open_fail), Toast.LENGTH_SHORT).show();
                if (MyApp.getIntance().mService != null) {
                    MyApp.getIntance().mService.write_camera(1);
                }
                activity.finish();
            }
            if (activity.camera != null) {
                try {
                    activity.camera.setPreviewDisplay(activity.surfaceHolder);
                } catch (IOException e) {
                    // A failure to attach the surface is only logged, and the preview is still
                    // configured and started.
                    e.printStackTrace();
                }
                CameraHelper.setFrontCamera(activity, activity.camera, CameraActivity.previewHeight, CameraActivity.previewWidth);
                activity.camera.startPreview();
            }
        } else {
            // Mirrors the checked branch with id 0 and back-camera settings.
            activity.cameraId = 0;
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
            try {
                activity.camera = Camera.open(activity.cameraId);
            } catch (RuntimeException e) {
                DialogUtils.dismissDialog(activity.screenDialog);
                Toast.makeText(activity, activity.getString(R.string.Camera_open_fail), Toast.LENGTH_SHORT).show();
                if (MyApp.getIntance().mService != null) {
                    MyApp.getIntance().mService.write_camera(1);
                }
                activity.finish();
            }
            if (activity.camera != null) {
                try {
                    activity.camera.setPreviewDisplay(activity.surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CameraHelper.setBackCamera(activity, activity.camera, CameraActivity.previewHeight, CameraActivity.previewWidth);
                activity.camera.startPreview();
            }
        }
    }
}
