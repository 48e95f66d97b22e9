/*
 * Listener for the password dialog's cancel button. It passes true to DialogUtils.setDialogShowing
 * for the clicked dialog and does nothing else.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.DialogUtils;

class PasswordChangeCancelListener implements DialogInterface.OnClickListener {
   final SettingsProfileFragment fragment;
   PasswordChangeCancelListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      DialogUtils.setDialogShowing(dialog, true);
   }
}
