/*
 * Checks that LockPatternUtils keeps a saved pattern across instances, accepts only that exact
 * cell sequence (not one with a different cell, not the same cells reversed) and clears it when
 * given null.
 */
package com.selrelio.view;

import static com.selrelio.view.PatternDrawing.cells;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

    @Test
    public void savedPatternMatchesOnlyItselfUntilClearedWithNull() {
        LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
        assertFalse(utils.savedPatternExists());

        utils.saveLockPattern(cells(0, 1, 2, 5));
        // A fresh instance sees the pattern, so it outlives the instance that saved it.
        LockPatternUtils reopened = new LockPatternUtils(RuntimeEnvironment.getApplication());
        assertTrue(reopened.savedPatternExists());
        assertTrue(reopened.checkPattern(cells(0, 1, 2, 5)));
        assertFalse(reopened.checkPattern(cells(0, 1, 2, 4)));
        // The same cells in reverse order fail, so order counts.
        assertFalse(reopened.checkPattern(cells(5, 2, 1, 0)));

        utils.saveLockPattern(null);
        assertFalse(utils.savedPatternExists());
        assertFalse(utils.checkPattern(cells(0, 1, 2, 5)));
    }
}
