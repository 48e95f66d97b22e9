/*
 * Saves, compares and checks for a single unlock pattern in a private SharedPreferences file. A
 * cell list is encoded as a digit string, so checkPattern reduces to a string comparison.
 */
package com.selrelio.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Keeps the unlock pattern in the app's private preferences, as the cell numbers 0-8 in drawing
 * order.
 */
public class LockPatternUtils {

    private static final String KEY_PATTERN = "lock_pattern";
    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // row * 3 + column numbers the grid 0-8 row by row, so each cell is one digit, e.g.
            // (0,0), (1,1), (2,2) becomes "048".
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    /** A null pattern clears the saved one. */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences.Editor editor = prefs().edit();
        if (pattern == null) {
            editor.remove(KEY_PATTERN);
        } else {
            editor.putString(KEY_PATTERN, patternToString(pattern));
        }
        // commit writes synchronously, so a checkPattern right after sees the new value.
        editor.commit();
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = prefs().getString(KEY_PATTERN, null);
        // With nothing saved, every pattern fails, including an empty one.
        return saved != null && saved.equals(patternToString(pattern));
    }

    public boolean savedPatternExists() {
        return prefs().contains(KEY_PATTERN);
    }
}
