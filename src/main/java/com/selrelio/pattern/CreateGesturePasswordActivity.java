/*
 * Guides the user through choosing an unlock pattern as a small state machine. Each Stage carries
 * its header text and whether the grid takes input, and updateStage applies a stage to the grid
 * and both buttons. The CreatePatternListener on the grid and the clearPatternTask runnable are
 * both handed this activity, so they can reach updateStage and its package-private fields. onClick
 * moves FirstChoiceValid on to NeedToConfirm, and at ChoiceConfirmed it saves chosenPattern and
 * returns RESULT_OK.
 */
package com.selrelio.pattern;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmemex.max.been.MyApp;
import com.selmemex.wristband.R;
import com.selrelio.view.LockPatternView;

import java.util.List;

/**
 * Records a new unlock pattern: drawn once, drawn again to confirm, then saved.
 */
public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {

    /**
     * The second value switches the grid on or off; it is off in FirstChoiceValid and
     * ChoiceConfirmed, so an accepted pattern stays on screen until a button is pressed.
     */
    enum Stage {
        Introduction(R.string.lockpattern_recording_intro_header, true),
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
        FirstChoiceValid(R.string.lockpattern_pattern_entered_header, false),
        NeedToConfirm(R.string.lockpattern_need_to_confirm, true),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true),
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, false);

        final int headerMessage;
        final boolean patternEnabled;

        Stage(int headerMessage, boolean patternEnabled) {
            this.headerMessage = headerMessage;
            this.patternEnabled = patternEnabled;
        }
    }

    LockPatternView lockPatternView;
    TextView messageText;
    Button continueButton;
    Button resetButton;
    Stage stage;
    /**
     * A raw List handed unchanged to saveLockPattern; null means no pattern is held, which also
     * disables the reset button.
     */
    List chosenPattern;
    Runnable clearPatternTask = new CreateClearPatternTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        lockPatternView.setOnPatternListener(new CreatePatternListener(this));
        lockPatternView.setTactileFeedbackEnabled(true);
        messageText = (TextView) findViewById(R.id.gesturepwd_create_text);
        continueButton = (Button) findViewById(R.id.right_btn);
        continueButton.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        updateStage(Stage.Introduction);
    }

    void updateStage(Stage stage) {
        this.stage = stage;
        messageText.setText(stage.headerMessage);
        lockPatternView.setEnabled(stage.patternEnabled);
        continueButton.setText(stage == Stage.ChoiceConfirmed ? R.string.lockpattern_confirm_button_text
                : R.string.lockpattern_continue_button_text);
        // Continue is only clickable in the two stages that wait for the button; onClick ignores
        // it in every other stage.
        continueButton.setEnabled(stage == Stage.FirstChoiceValid || stage == Stage.ChoiceConfirmed);
        resetButton.setEnabled(chosenPattern != null);
        if (stage == Stage.ChoiceTooShort || stage == Stage.ConfirmWrong) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // A rejected pattern stays drawn in red for 2000 ms before clearPatternTask runs;
            // posting on the grid runs the task on the UI thread.
            lockPatternView.postDelayed(clearPatternTask, 2000L);
        } else if (stage == Stage.Introduction || stage == Stage.NeedToConfirm) {
            // Entering these stages wipes the grid, and clearPattern also tells the listener
            // through onPatternCleared.
            lockPatternView.clearPattern();
        }
    }

    @Override
    public void onClick(View v) {
        // Reset is checked before the stage, so it always drops the held pattern and starts over.
        if (v == resetButton) {
            chosenPattern = null;
            updateStage(Stage.Introduction);
        } else if (stage == Stage.FirstChoiceValid) {
            updateStage(Stage.NeedToConfirm);
        } else if (stage == Stage.ChoiceConfirmed) {
            // The save commits synchronously before the activity finishes and reports success.
            MyApp.getIntance().getLockPatternUtils().saveLockPattern(chosenPattern);
            setResult(RESULT_OK);
            finish();
        }
    }
}
