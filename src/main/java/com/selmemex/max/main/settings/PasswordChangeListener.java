package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.NetworkHelper;

class PasswordChangeListener implements DialogInterface.OnClickListener {
   final SettingsProfileFragment fragment;
   private final EditText currentPasswordField;
   private final EditText newPasswordField;
   private final EditText confirmPasswordField;
   PasswordChangeListener(SettingsProfileFragment fragment, EditText currentPasswordField, EditText newPasswordField, EditText confirmPasswordField) {
      this.fragment = fragment;
      this.currentPasswordField = currentPasswordField;
      this.newPasswordField = newPasswordField;
      this.confirmPasswordField = confirmPasswordField;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Set to false first. Only the success branch sets it back to true, so every error path
      // leaves it false.
      DialogUtils.setDialogShowing(dialog, false);
      String cPass = currentPasswordField.getEditableText().toString();
      String nPass = newPasswordField.getEditableText().toString();
      // Each field needs at least 6 characters. Both the current-password check and the match
      // check are case-sensitive.
      String rPass = confirmPasswordField.getEditableText().toString();
      // check password lengths
      if (cPass.length() < 6 || nPass.length() < 6 || rPass.length() < 6) Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_password_too_short), Toast.LENGTH_SHORT).show();
      else if (!cPass.equals(NetworkHelper.getPassword())) { // check current password
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(R.string.network_password_incorrect),
            null);
      }
      else if (!nPass.equals(rPass)) { // check password new matches
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(R.string.network_password_mismatch),
            null);
      } else {
         // attempt and show progress
         DialogUtils.setDialogShowing(dialog, true);
         // The progress dialog cannot be dismissed by an outside touch; NetworkResultReceiver
         // dismisses it when a result arrives.
         fragment.progressDialog = DialogUtils.createProgressDialog(fragment.getActivity(), fragment.getString(R.string.troubleshoot_progress_please_wait));
         fragment.progressDialog.setCanceledOnTouchOutside(false);
         fragment.progressDialog.show();

         // send reset
         fragment.newPassword = nPass;
         // nPass is stashed in newPassword just above. NetworkHelper's stored password changes
         // only when the reset-success broadcast reaches NetworkResultReceiver.
         NetworkHelper.resetPassword(fragment.getActivity(), rPass);
      }
   }
}
