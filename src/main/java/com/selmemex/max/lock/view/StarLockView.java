/*
 * Draws four coloured targets around a central knob and turns a drag from the centre onto a target
 * into one message on the handler given to setMainHandler. All geometry is measured in units of
 * one tenth of the view's shorter side, so onTouchEvent and onDraw agree on where the knob and
 * targets lie. dragging and the knob position are the state the two share.
 */
package com.selmemex.max.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.lock.UnLockActivity;

/**
 * The lock screen slider: a knob in the middle, dragged onto one of four targets (home above,
 * phone left, messages right, camera below) sends that target's UnLockActivity.MSG_LAUNCH_* code.
 */
public class StarLockView extends View {

    private static final int[] TARGETS = { UnLockActivity.MSG_LAUNCH_HOME, UnLockActivity.MSG_LAUNCH_DIAL,
            UnLockActivity.MSG_LAUNCH_SMS, UnLockActivity.MSG_LAUNCH_CAMERA };
    /**
     * Offsets of three units: index 0 above, 1 left, 2 right, 3 below, matching TARGETS, COLORS
     * and labels by index.
     */
    private static final int[] DX = { 0, -1, 1, 0 };
    private static final int[] DY = { -1, 0, 0, 1 };
    private static final int[] COLORS = { 0xFF43A047, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA };
    private final String[] labels;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler mainHandler;
    private boolean dragging;
    private float knobX, knobY;

    public StarLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labels = new String[] { context.getString(R.string.lockscreen_home), context.getString(R.string.lockscreen_dial),
                context.getString(R.string.lockscreen_sms), context.getString(R.string.lockscreen_camera) };
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    /**
     * Example: a 400 by 600 view gives 40, placing the targets 120 pixels from the centre at
     * (200,180), (80,300), (320,300) and (200,420).
     */
    private float unit() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    private float targetX(int i) {
        return getWidth() / 2f + DX[i] * unit() * 3f;
    }

    private float targetY(int i) {
        return getHeight() / 2f + DY[i] * unit() * 3f;
    }

    private static boolean near(float x, float y, float cx, float cy, float radius) {
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        knobX = event.getX();
        knobY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The knob is grabbed only when the press lands within one unit of the centre; moves
            // just update knobX and knobY and redraw.
            dragging = near(knobX, knobY, getWidth() / 2f, getHeight() / 2f, unit());
            break;
        case MotionEvent.ACTION_UP:
            // Targets are at least about 4.2 units apart and each accepts a drop within one unit,
            // so a release sends at most one message.
            for (int i = 0; dragging && i < TARGETS.length; i++) {
                if (near(knobX, knobY, targetX(i), targetY(i), unit()) && mainHandler != null) {
                    mainHandler.sendEmptyMessage(TARGETS[i]);
                }
            }
            // fall through
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        invalidate();
        // Claiming every event keeps the rest of the gesture coming to this view, even when the
        // press missed the knob.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = unit();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(unit * 0.6f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF757575);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, unit * 3f, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < TARGETS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawCircle(targetX(i), targetY(i), unit * 0.8f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(labels[i], targetX(i), targetY(i) + unit * 1.5f, paint);
        }
        // The paint is still white from the last label, so the knob is white; it returns to the
        // centre once dragging ends.
        canvas.drawCircle(dragging ? knobX : getWidth() / 2f, dragging ? knobY : getHeight() / 2f, unit, paint);
    }
}
