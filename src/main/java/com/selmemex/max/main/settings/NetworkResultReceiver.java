/*
 * Turns network result broadcasts into user feedback for SettingsProfileFragment. Each recognised
 * action dismisses the fragment's progressDialog, then shows a success or error alert with a
 * matching message. The password-reset success branch also stores the pending new password.
 * Actions not listed here have no effect, so the progress dialog stays open for them.
 */
package com.selmemex.max.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogUtils;
import com.selmemex.max.helper.NetworkHelper;

class NetworkResultReceiver extends BroadcastReceiver {
   final SettingsProfileFragment fragment;
   NetworkResultReceiver(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Actions are matched by exact, case-sensitive string comparison.
      if (action.equals("ACTION_NETWORK_LOGIN_SUCCESS")) {
         // progressDialog is whichever dialog was last stored in the fragment, for example the one
         // PasswordChangeListener creates before sending a reset.
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.success), fragment.getString(R.string.network_give_valid_data), null);
      } else if (action.equals("ACTION_NETWORK_LOGIN_FAIL")) {
         System.out.println("receive login fall action");
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(R.string.network_error_login_failed), null);
      } else if (action.equals("ACTION_NETWORK_REGISTER_SUCCESS")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.success), fragment.getString(R.string.network_register_success), null);
      } else if (action.equals("ACTION_NETWORK_REGISTER_FAIL")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(R.string.network_register_fail), null);
      } else if (action.equals("ACTION_NETWORK_UPLOAD_SUCCESS")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.success), fragment.getString(R.string.network_upload_success), null);
      } else if (action.equals("ACTION_NETWORK_DOWNLOAD_SUCCESS")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.success), fragment.getString(R.string.network_download_success), null);
      } else if (action.equals("ACTION_NETWORK_NO_DATA")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.error), fragment.getString(R.string.network_no_data_stored), null);
      } else if (action.equals("ACTION_NETWORK_RESET_PASSWORD_SUCCESS")) {
         DialogUtils.dismissDialog(fragment.progressDialog);
         DialogUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.success), fragment.getString(R.string.network_password_reset_success), null);
         // This is the only place the new password reaches NetworkHelper. It is read from
         // newPassword, which PasswordChangeListener set when it sent the reset.
         NetworkHelper.setPassword(fragment.newPassword);
      }
   }
}
