package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.R;
import com.selmemex.max.helper.NetworkHelper;

// will clear login credentials
class ClearCredentialsListener implements DialogInterface.OnClickListener {
   final SettingsProfileFragment fragment;
   ClearCredentialsListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Clears the stored id, name and password, plus the fragment's password copy, then shows the
      // logout text in passwordText.
      NetworkHelper.setID(null);
      NetworkHelper.setName(null);
      NetworkHelper.setPassword(null);
      fragment.password = null;
      fragment.passwordText.setText(fragment.getString(R.string.network_logout));
   }
}
