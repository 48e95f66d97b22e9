/*
 * A dialog click listener whose onClick ignores both arguments, for buttons that need a listener
 * but take no action.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
   final SettingsProfileFragment fragment;
   NoOpDialogListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // does nothing
   }
}
