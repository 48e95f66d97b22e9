/*
 * Handles the JPEG bytes from takePicture: CameraHelper compresses them and rotates them for the
 * current cameraId, saves the bitmap under a millisecond-timestamp name, and the returned Uri goes
 * to the front of photoUris before the gallery is refreshed. The preview is restarted whether or
 * not saving succeeded.
 */
package com.selmemex.max.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.selmemex.max.helper.CameraHelper;

import java.util.Calendar;
import java.util.Collections;

/**
 * 拍完照片后回调方法
 * 
 */
class PictureTakenCallback implements Camera.PictureCallback {

	final CameraActivity activity;

	PictureTakenCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			// 图像名称
			String photoName = Long.toString(Calendar.getInstance().getTimeInMillis());
			// 压缩图像并按摄像头方向旋转
			Bitmap bitmap = CameraHelper.rotatePicture(CameraHelper.compressPicture(data), activity.cameraId);
			// 保存图像，并返回保存的URI
			Uri uri = CameraHelper.savePicture(activity, bitmap, photoName);
			if (uri != null) {
				/**
				 * 把URI添加到到图片列表，并将图片列表反向 保证前面拍摄的图片能在后面显示
				 */
				Collections.reverse(activity.photoUris);
				activity.photoUris.add(uri);
				Collections.reverse(activity.photoUris);
				activity.photoAdapter.notifyDataSetChanged(); // 在拍完照之后自动更新
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed outside the try so a failed save still resumes the preview, since preview stops
		// after takePicture.
		camera.startPreview(); // 继续预览影像
		camera.cancelAutoFocus(); // 取消正在进行的自动对焦
	}

}
