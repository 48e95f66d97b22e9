/*
 * Keeps the weight field's cursor at the end and clamps typed values between 0 and a maximum set
 * by the fragment's unitMode.
 */
package com.selmemex.max.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

class NumberRangeWatcherWide implements TextWatcher{
   final SettingsProfileFragment fragment;
   NumberRangeWatcherWide(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable s) {
      // Runs after every edit, including the clamp's own setText, so the cursor always ends after
      // the last character.
      fragment.weightEdit.setSelection(fragment.weightEdit.length());
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      fragment.weightEdit.setSelection(fragment.weightEdit.length());
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if(start < 0) return;
      int max = 255;
      if(fragment.unitMode == 1) max = 562;
      // Empty text is skipped because Double.parseDouble("") throws.
      if(!s.toString().equalsIgnoreCase("")){
         double input = Double.parseDouble(s.toString());
         // Example: with unitMode 1, typing 600 becomes 562; in any other mode, 300 becomes 255.
         // setText re-enters this watcher, which then finds the value in range and stops.
         if(input > max) fragment.weightEdit.setText(String.valueOf(max));
         else if(input < 0) fragment.weightEdit.setText(String.valueOf(0));
      }
   }
}
