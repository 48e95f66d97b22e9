package com.selrelio.view;

import java.util.List;

/**
 * Told by LockPatternView as a pattern is drawn: start, each cell added, the finished pattern, and
 * a cleared view.
 */
public interface OnPatternListener {

    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<LockPatternView.Cell> pattern);

    void onPatternDetected(List<LockPatternView.Cell> pattern);
}
