package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityUtils;
import com.selmemex.max.main.ActivityFragment;

/**
 * Dispatches every profile-screen button by view id; ids not listed are ignored.
 */
class SettingsClickListener implements View.OnClickListener {
   final SettingsProfileFragment fragment;
   SettingsClickListener(SettingsProfileFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.find_close_button:
         fragment.goBack();
         break;
      case R.id.profile_weight_height:
         fragment.showPasswordDialog();
         break;
      case R.id.profile_reset_button:
         fragment.resetPassword();
         break;
      case R.id.profile_name_field:
         fragment.showNameDialog();
         break;
      case R.id.profile_gender_field:
         ActivityUtils.hideKeyboard(fragment.getActivity());
         // pickerMode is set before showHourPicker is called: 1 from the gender field, 2 from the
         // height field. The keyboard is hidden first in both cases.
         fragment.pickerMode = 1;
         fragment.showHourPicker();
         break;
      case R.id.profile_height_field:
         ActivityUtils.hideKeyboard(fragment.getActivity());
         fragment.pickerMode = 2;
         fragment.showHourPicker();
         break;
      case R.id.profile_save_button:
         fragment.saveProfile();
         break;
      case R.id.lostopt_menu_hide:
         ActivityFragment.sendProgressBroadcast(fragment.getActivity());
         break;
      case R.id.time_hour_confirm:
         fragment.confirmHour();
         break;
      case R.id.settings_profile_login_button:
         fragment.loginUser();
         break;
      case R.id.settings_profile_register_button:
         fragment.registerUser();
         break;
      // The language picker also hides the keyboard before it opens.
      case R.id.language_title_div:
         ActivityUtils.hideKeyboard(fragment.getActivity());
         fragment.showLanguagePicker();
         break;
      case R.id.language_picker_confirm:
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
