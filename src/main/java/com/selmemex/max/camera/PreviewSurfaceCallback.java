/*
 * Ties the camera's life to CameraActivity's preview surface. surfaceCreated opens the camera for
 * cameraId and sends write_camera(0), or on failure closes the waiting dialog, sends
 * write_camera(1) and finishes the activity; surfaceChanged stores a portrait preview size,
 * configures the back or front camera through CameraHelper and starts the preview;
 * surfaceDestroyed stops and releases it. The activity's camera field is set to null after each
 * release, and later callbacks check it before use.
 */
package com.selmemex.max.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;
import com.selmemex.max.helper.CameraHelper;
import com.selmemex.max.helper.DialogUtils;

import java.io.IOException;

/**
 * 预览界面回调
 * 
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {

	final CameraActivity activity;

	PreviewSurfaceCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (activity.camera != null) {
			System.out.println("height = " + height + "    width = " + width);
			// Swaps so width is never larger than height; a 1920x1080 surface is stored as width
			// 1080, height 1920.
			if (width >= height) {
				int temp;
				temp = width;
				width = height;
				height = temp;
			}
			CameraActivity.previewWidth = width;
			CameraActivity.previewHeight = height;
			if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				// Height is passed before width, so CameraHelper receives the longer side first.
				CameraHelper.setBackCamera(activity, activity.camera, CameraActivity.previewHeight, CameraActivity.previewWidth);
			} else {
				CameraHelper.setFrontCamera(activity, activity.camera, CameraActivity.previewHeight, CameraActivity.previewWidth);
			}
			try {
				activity.camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// On failure the camera is released and nulled, and the preview is not started.
				activity.camera.release(); // 出错则释放Camera对象
				activity.camera = null;
				return;
			}
			activity.camera.startPreview(); // 开始预览影像
			activity.camera.cancelAutoFocus();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera cannot be opened, for example
			// when another app holds it, which leads to the catch below.
			activity.camera = Camera.open(activity.cameraId); // 初始化Camera对象
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.write_camera(0);
			}
		} catch (Exception e) {
			DialogUtils.dismissDialog(activity.screenDialog);
			Toast.makeText(activity, activity.getString(R.string.device_not_compatible), Toast.LENGTH_SHORT).show();
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.write_camera(1);
			}
			// Execution continues after finish(); the null check below guards the preview step.
			activity.finish();
		}
		System.out.println("摄像头open完成");
		try {
			/* 设置预览显示 */
			if (activity.camera != null) {
				activity.camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			activity.camera.release(); // 出错则释放Camera对象
			activity.camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (activity.camera != null) {
			activity.camera.stopPreview(); // 停止预览
			activity.camera.release(); // 释放Camera对象
			activity.camera = null;
		}

	}

}
