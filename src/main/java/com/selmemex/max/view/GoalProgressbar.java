package com.selmemex.max.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar whose full length is the goal; progress (0 to 100) fills it from the left and
 * is written as a percentage in its middle.
 */
public class GoalProgressbar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress;

	public GoalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), radius = h / 2;
		paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
		rect.set(0, 0, w * progress / 100f, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.rgb(0x21, 0x21, 0x21));
		paint.setTextSize(h * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", w / 2, h * 0.75f, paint);
	}
}
