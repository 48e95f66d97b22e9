/*
 * Keeps the height field's cursor at the end and clamps typed values to a range set by the
 * fragment's unitMode.
 */
package com.selmemex.max.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

class NumberRangeWatcher implements TextWatcher {
   final SettingsProfileFragment fragment;
   NumberRangeWatcher(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable s) {
      // Runs after every edit, including the clamp's own setText, so the cursor always ends after
      // the last character.
      fragment.heightEdit.setSelection(fragment.heightEdit.length());
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      fragment.heightEdit.setSelection(fragment.heightEdit.length());
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if(start < 0) return;

      int max = 255;
      if(fragment.unitMode == 1) max = 100;
      // Empty text is skipped because Double.parseDouble("") throws.
      if(!s.toString().equalsIgnoreCase("")){
         double input = Double.parseDouble(s.toString());
         // Example: with unitMode 1, typing 150 becomes 100 and -5 becomes 0. setText re-enters
         // this watcher, which then finds the value in range and stops.
         if(input > max) fragment.heightEdit.setText(String.valueOf(max));
         else if(input < 0) fragment.heightEdit.setText(String.valueOf(0));
      }
   }
}
