/*
 * Copies the x, y and z values of each accelerometer event into static fields of CameraHelper,
 * replacing the previous sample; other sensor types and accuracy changes are ignored.
 */
package com.selmemex.max.helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int acc) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// 判断类型
		if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {

			// 获取数据
			float[] values = event.values;

			CameraHelper.accelerationX = values[0];
			CameraHelper.accelerationY = values[1];
			CameraHelper.accelerationZ = values[2];

		}

	}

}
