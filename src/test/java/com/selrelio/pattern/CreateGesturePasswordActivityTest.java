/*
 * Takes CreateGesturePasswordActivity through its stages: a pattern too short, a valid first
 * pattern, a wrong and then a right confirmation, and saving on continue. Patterns are drawn by
 * touch through PatternDrawing, and the saved result is read back through MyApp's
 * LockPatternUtils.
 */
package com.selrelio.pattern;

import static com.selrelio.view.PatternDrawing.cells;
import static com.selrelio.view.PatternDrawing.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selmemex.max.been.MyApp;
import com.selmemex.wristband.R;
import com.selrelio.pattern.CreateGesturePasswordActivity.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateGesturePasswordActivityTest {

    private CreateGesturePasswordActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();
    }

    @Test
    public void patternDrawnTwiceIsConfirmedAndSaved() {
        assertEquals(Stage.Introduction, activity.stage);
        // Three cells are refused as too short, while the four cells below are accepted.
        draw(activity.lockPatternView, 0, 1, 2);
        assertEquals(Stage.ChoiceTooShort, activity.stage);
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short),
                activity.messageText.getText().toString());

        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertEquals(Stage.FirstChoiceValid, activity.stage);
        // After a valid first pattern the view stays disabled until continue is pressed.
        assertFalse(activity.lockPatternView.isEnabled());
        activity.continueButton.performClick();
        assertEquals(Stage.NeedToConfirm, activity.stage);

        // Differs from the first choice only in its last cell, and that is enough to fail.
        draw(activity.lockPatternView, 0, 1, 2, 4);
        assertEquals(Stage.ConfirmWrong, activity.stage);
        draw(activity.lockPatternView, 0, 1, 2, 5);
        assertEquals(Stage.ChoiceConfirmed, activity.stage);
        // A confirmed pattern is not saved until continue is pressed again.
        assertFalse(MyApp.getIntance().getLockPatternUtils().savedPatternExists());

        activity.continueButton.performClick();
        assertTrue(MyApp.getIntance().getLockPatternUtils().checkPattern(cells(0, 1, 2, 5)));
        // The activity ends with RESULT_OK once the pattern is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryDropsTheFirstPattern() {
        draw(activity.lockPatternView, 0, 1, 2, 5);
        // Retry after a valid first pattern goes back to Introduction, clears the choice and
        // enables the view again.
        activity.resetButton.performClick();
        assertEquals(Stage.Introduction, activity.stage);
        assertNull(activity.chosenPattern);
        assertTrue(activity.lockPatternView.isEnabled());

        draw(activity.lockPatternView, 6, 7, 8, 5);
        // The next drawing becomes the new first choice.
        assertEquals(cells(6, 7, 8, 5), activity.chosenPattern);
    }
}
