/*
 * Drives two-step pattern creation: each finished drawing is judged by the activity's current
 * stage, and the result is passed to updateStage. A first drawing of at least four cells is copied
 * into chosenPattern, and a later drawing is compared with that copy to confirm or reject it. Any
 * pending clear task is cancelled when a new drawing starts or the pattern is cleared, so a
 * delayed clear cannot wipe a fresh attempt.
 */
package com.selrelio.pattern;

import com.selmemex.wristband.R;
import com.selrelio.pattern.CreateGesturePasswordActivity.Stage;
import com.selrelio.view.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

class CreatePatternListener implements OnPatternListener {
    final CreateGesturePasswordActivity activity;

    CreatePatternListener(CreateGesturePasswordActivity gesturePasswordActivity) {
        activity = gesturePasswordActivity;
    }

    /**
     * Returns the screen to the intro message and disables both buttons while a drawing is in
     * progress.
     */
    private void resetUi() {
        activity.messageText.setText(R.string.lockpattern_recording_intro_header);
        activity.continueButton.setEnabled(false);
        activity.resetButton.setEnabled(false);
    }

    @Override
    public void onPatternStart() {
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
        resetUi();
    }

    @Override
    public void onPatternDetected(List list) {
        if (list != null) {
            // Confirm stages need chosenPattern from an earlier valid first choice; List.equals
            // compares cells in order, so the same cells drawn in another order count as wrong.
            if (activity.stage == Stage.NeedToConfirm || activity.stage == Stage.ConfirmWrong) {
                if (activity.chosenPattern == null) {
                    throw new IllegalStateException(
                            "null chosen pattern in stage 'need to confirm");
                } else if (activity.chosenPattern.equals(list)) {
                    activity.updateStage(Stage.ChoiceConfirmed);
                } else {
                    activity.updateStage(Stage.ConfirmWrong);
                }
            } else if (activity.stage == Stage.Introduction
                    || activity.stage == Stage.ChoiceTooShort) {
                // Three cells or fewer leads to ChoiceTooShort; four or more is accepted as a
                // first choice.
                if (list.size() < 4)
                    activity.updateStage(Stage.ChoiceTooShort);
                else {
                    // Copied into a new list so chosenPattern does not share the caller's list
                    // object.
                    activity.chosenPattern = new ArrayList(list);
                    activity.updateStage(Stage.FirstChoiceValid);
                }
            } else {
                // Any other stage, such as ChoiceConfirmed, does not accept a drawing and throws
                // instead.
                throw new IllegalStateException("Unexpected stage " + activity.stage
                        + " when " + "entering the pattern.");
            }
        }
    }

    @Override
    public void onPatternCleared() {
        activity.lockPatternView.removeCallbacks(activity.clearPatternTask);
    }

    @Override
    public void onPatternCellAdded(List list) {
    }
}
