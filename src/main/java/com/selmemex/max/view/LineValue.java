package com.selmemex.max.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay over the home chart: a vertical marker at x with the value and the hour beside it. It
 * takes no touches, so drags reach the chart underneath.
 */
public class LineValue extends View {
	private static float textSize = 14;
	private static float lineWidth = 1.5f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x;
	private String value = "";
	private String time = "";

	public LineValue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scales the text and line sizes to the screen density. */
	public static void setSize(int densityDpi) {
		textSize = 14f * densityDpi / 160;
		lineWidth = 1.5f * densityDpi / 160;
	}

	/** (0, "", "") clears the marker. */
	public void setDrawData(float x, String value, String time) {
		this.x = x;
		this.value = value;
		this.time = time;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (value.length() == 0 && time.length() == 0) {
			return;
		}
		paint.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
		paint.setStrokeWidth(lineWidth);
		canvas.drawLine(x, 0, x, getHeight(), paint);
		paint.setTextSize(textSize);
		// The text sits on the side of the marker with more room.
		boolean right = x < getWidth() / 2f;
		paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
		float tx = right ? x + textSize / 2 : x - textSize / 2;
		canvas.drawText(value, tx, textSize * 1.2f, paint);
		canvas.drawText(time, tx, textSize * 2.4f, paint);
	}
}
