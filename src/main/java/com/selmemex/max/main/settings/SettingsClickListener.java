/*
 * Routes clicks on the profile settings screen to SettingsProfileFragment by view id, so a single
 * instance can serve every clickable view there. Each case makes one or two calls. Ids that match
 * no case are ignored.
 */
package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.main.ActivityFragment;

class SettingsClickListener implements View.OnClickListener {
   final SettingsProfileFragment fragment;
   SettingsClickListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.settings_profile_back:
         fragment.goBack();
         break;
      case R.id.settings_profile_age_panel:
         fragment.showPasswordDialog();
         break;
      case R.id.settings_profile_password_panel:
         fragment.resetPassword();
         break;
      case R.id.settings_profile_name_panel:
         fragment.showNameDialog();
         break;
      case R.id.settings_profile_sleep_start_text:
         ActivityUtils.hideKeyboard(fragment.getActivity());
         // pickerMode is set before showHourPicker is called: 1 from the sleep start text, 2 from
         // the sleep end text. The keyboard is hidden first in both cases.
         fragment.pickerMode = 1;
         fragment.showHourPicker();
         break;
      case R.id.settings_profile_sleep_end_text:
         ActivityUtils.hideKeyboard(fragment.getActivity());
         fragment.pickerMode = 2;
         fragment.showHourPicker();
         break;
      case R.id.settings_profile_save:
         fragment.saveProfile();
         break;
      // This is the same id and the same broadcast as the menu-hide case in LostModeClickListener.
      case R.id.lostopt_menu_hide:
         ActivityFragment.sendProgressBroadcast(fragment.getActivity());
         break;
      case R.id.settings_profile_hour_confirm:
         // confirmHour finishes the hour picker. At that point pickerMode still holds the value
         // set when the picker was opened.
         fragment.confirmHour();
         break;
      case R.id.settings_profile_login_button:
         fragment.loginUser();
         break;
      case R.id.settings_profile_register_button:
         fragment.registerUser();
         break;
      case R.id.settings_profile_language_panel:
         // The keyboard is hidden before the language picker opens, just as it is for the hour
         // picker.
         ActivityUtils.hideKeyboard(fragment.getActivity());
         fragment.showLanguagePicker();
         break;
      case R.id.settings_profile_language_confirm:
         fragment.confirmLanguage();
         break;
      case R.id.dataprofile_last_update_downloadbutton:
         fragment.fetchLastUpdateTime();
         break;
      case R.id.dataprofile_download_button:
         fragment.downloadData();
         break;
      }
   }
}
