/*
 * Turns cell numbers into pattern cells and touch gestures for tests. Cell n is row n / 3 and
 * column n % 3, so 5 is row 1, column 2.
 */
package com.selrelio.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Test aid: cells numbered 0-8 row by row, drawn on a laid-out LockPatternView by touch. */
public class PatternDrawing {

    /**
     * Builds one Cell per number, in the given order, so cells(0, 1, 2, 5) matches a drawing of
     * those cells.
     */
    public static List<LockPatternView.Cell> cells(int... numbers) {
        List<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
        for (int n : numbers) {
            cells.add(new LockPatternView.Cell(n / 3, n % 3));
        }
        return cells;
    }

    /**
     * Sends DOWN at the first cell, MOVE at each later one and UP at the last, all with one
     * timestamp. The view must already be laid out: with zero width and height every point falls
     * at 0, 0.
     */
    public static void draw(LockPatternView view, int... numbers) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < numbers.length; i++) {
            // Touches the centre of the cell: at 300 × 300, cell 5 gives x = (2 + 0.5) × 100 = 250
            // and y = (1 + 0.5) × 100 = 150.
            float x = (numbers[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (numbers[i] / 3 + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP follows the last MOVE at the same point; a single number yields DOWN then UP.
            if (i == numbers.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
