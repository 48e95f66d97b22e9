package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.DialogUtils;

/**
 * Passes true to DialogUtils.setDialogShowing whichever button was pressed. Its body matches
 * PasswordChangeCancelListener.
 */
class CloseDialogListener implements DialogInterface.OnClickListener {
   final SettingsProfileFragment fragment;
   CloseDialogListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      DialogUtils.setDialogShowing(dialog, true);
   }
}
