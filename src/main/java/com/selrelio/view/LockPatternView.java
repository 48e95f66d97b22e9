/*
 * Turns touches into an ordered list of grid cells and reports it through OnPatternListener.
 * ACTION_DOWN clears the list and starts tracking. Each move hit-tests the finger against the nine
 * dots and appends new cells, taking any dot jumped over in between, and ACTION_UP passes a copy
 * of the finished list to onPatternDetected. The list, the display mode and the last touch point
 * are shared with onDraw, which paints the joining lines, a line to the finger while tracking, and
 * the dots.
 */
package com.selrelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging a finger across them. Takes no input while disabled.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    /** A dot of the grid; two cells with the same row and column are equal. */
    public static final class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Matches equals and gives 0-8 for cells inside the grid, the same numbers
            // LockPatternUtils stores.
            return row * 3 + column;
        }
    }

    /**
     * Owned by the view; listeners only get copies, which they can keep after the next
     * clearPattern.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback;
    /**
     * True only from ACTION_DOWN until UP or CANCEL; it gates hit-testing on moves and the line
     * drawn to the finger.
     */
    private boolean tracking;
    private float touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        tracking = false;
        // Clearing also resets the mode to Correct, so a red pattern does not tint the next
        // attempt.
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private float centerX(int column) {
        // Each column is a third of the width and the centre lies halfway across it, e.g. width
        // 300 puts the centres at 50, 150 and 250.
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    /** The free cell whose dot is under (x, y), or null. */
    private Cell hitCell(float x, float y) {
        // The row and column come from which third the point falls in. Casting a small negative
        // value truncates to 0, so negative x and y are checked separately below.
        int row = (int) (y * 3 / getHeight());
        int column = (int) (x * 3 / getWidth());
        if (x < 0 || y < 0 || row > 2 || column > 2) {
            return null;
        }
        float dx = x - centerX(column), dy = y - centerY(row);
        // Only a circle of radius one ninth of the shorter side counts, e.g. about 33 px on a 300
        // px grid, so a finger can cross a cell's corner without taking its dot.
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        Cell cell = new Cell(row, column);
        // A cell already in the pattern is refused, so each dot appears at most once.
        return dx * dx + dy * dy > radius * radius || pattern.contains(cell) ? null : cell;
    }

    private void addCell(Cell cell) {
        // onPatternStart fires once per drawing, just before the first cell.
        if (pattern.isEmpty() && listener != null) {
            listener.onPatternStart();
        }
        if (!pattern.isEmpty()) {
            // A dot jumped over in a straight line between two dots is taken as well.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row, dColumn = cell.column - last.column;
            // Integer halving finds the middle, e.g. (0,0) to (2,2) gives (1,1) and (2,2) to (0,0)
            // gives (1,1) too. For (0,0) to (2,1) the odd column step means nothing is inserted.
            Cell middle = new Cell(last.row + dRow / 2, last.column + dColumn / 2);
            if (dRow % 2 == 0 && dColumn % 2 == 0 && !pattern.contains(middle)) {
                // Recursing adds the middle cell in drawing order, with its own feedback and
                // listener call.
                addCell(middle);
            }
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // A copy, so the listener never holds the live list.
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled passes the touch on and leaves the grid untouched.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A press starts a fresh pattern, then falls through so the dot under the finger is
            // taken at once.
            clearPattern();
            tracking = true;
            // fall through
        case MotionEvent.ACTION_MOVE:
            Cell cell = tracking ? hitCell(touchX, touchY) : null;
            if (cell != null) {
                addCell(cell);
            }
            break;
        case MotionEvent.ACTION_UP:
            tracking = false;
            // Only a pattern with at least one cell is reported; a tap between the dots reports
            // nothing.
            if (!pattern.isEmpty() && listener != null) {
                listener.onPatternDetected(new ArrayList<Cell>(pattern));
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // Cancel drops the pattern without calling onPatternDetected.
            clearPattern();
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height, as inside a vertical ScrollView, lets the width alone set the
        // side; otherwise the smaller side wins. Either way the view is square, which keeps the
        // dot circles round.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with the view: the dot radius and line width are a thirtieth of the shorter
        // side, e.g. 10 px on 300 px, and chosen dots are drawn at twice that radius.
        float dot = Math.min(getWidth(), getHeight()) / 30f;
        int color = displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF42A5F5;
        paint.setColor(color);
        paint.setStrokeWidth(dot);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        // While tracking, a line runs from the last taken dot to the finger.
        if (tracking && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = pattern.contains(new Cell(row, column));
                // Dots not yet chosen are drawn darker while the view is disabled.
                paint.setColor(on ? color : isEnabled() ? 0xFFBDBDBD : 0xFF616161);
                canvas.drawCircle(centerX(column), centerY(row), on ? dot * 2 : dot, paint);
            }
        }
    }
}
