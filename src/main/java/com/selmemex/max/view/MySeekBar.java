/*
 * A SeekBar that paints a number centred under its thumb, in the bottom padding. setRange shifts
 * the bar so that progress 0 means min, and setScale turns the raw number into the shown one.
 * onDraw places the text, and the optional bitmap behind it, from the padding that setTextPadding
 * sets.
 */
package com.selmemex.max.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that writes its value under the thumb, in the bottom padding. The value shown is
 * (min + progress) * scaleMul / scaleDiv; a picture set by setBitmap is drawn behind it unless
 * setIshide(true).
 */
public class MySeekBar extends SeekBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int min;
	private int scaleMul = 1;
	private int scaleDiv = 1;
	private Bitmap bitmap;
	private boolean ishide;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTextPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	public void setScale(int mul, int div) {
		scaleMul = mul;
		scaleDiv = div;
		invalidate();
	}

	/**
	 * The argument order is max, then min. The bar itself runs from 0 to max-min, and min is added
	 * back when drawing, e.g. setRange(220, 100) gives a 0-120 bar whose progress 30 reads 130.
	 */
	public void setRange(int max, int min) {
		this.min = min;
		setMax(max - min);
	}

	/** 0 draws no picture behind the value. */
	public void setBitmap(int resId) {
		bitmap = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setIshide(boolean hide) {
		ishide = hide;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		// x tracks the thumb across the padded track; the getMax() == 0 branch keeps an empty
		// range from dividing by zero.
		float x = getPaddingLeft() + (getMax() == 0 ? 0 : track * getProgress() / (float) getMax());
		// Integer arithmetic, multiplying before the truncating divide, e.g. min 0, progress 7 and
		// setScale(5, 2) show 17, not 17.5; a div of 0 would throw ArithmeticException here.
		String value = String.valueOf((min + getProgress()) * scaleMul / scaleDiv);
		float half = textPaint.measureText(value) / 2;
		// Clamps the centre so the whole text stays in the view, e.g. text 40 px wide is never
		// centred closer than 20 px to an edge.
		x = Math.max(half, Math.min(getWidth() - half, x));
		// The baseline sits at the middle of the bottom padding, moved down by half of -(descent +
		// ascent), since ascent is negative; this puts the text's visual centre on that middle
		// line.
		float y = getHeight() - getPaddingBottom() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		if (bitmap != null && !ishide) {
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f,
					getHeight() - getPaddingBottom() / 2f - bitmap.getHeight() / 2f, null);
		}
		canvas.drawText(value, x, y, textPaint);
	}
}
