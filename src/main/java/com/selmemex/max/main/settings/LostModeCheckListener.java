/*
 * Writes a lost-mode toggle's new checked state to the KEY_WRISTBAND preferences, then broadcasts
 * ACTION_SET_LOST_MODE_SUCCESS. One instance serves both toggles of LostModeFragment and tells
 * them apart by view id. It fills the fragment's prefs field itself if that field is still null.
 */
package com.selmemex.max.main.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.selmemex.max.R;

class LostModeCheckListener implements CompoundButton.OnCheckedChangeListener {
   final LostModeFragment fragment;
   LostModeCheckListener(LostModeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // This guard ensures that the edit() calls below never run on a null prefs.
      if (fragment.prefs == null) fragment.prefs = fragment.getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

      switch (buttonView.getId()) {
      case R.id.lost_mode_band_toggle:
         SharedPreferences.Editor bandEditor = fragment.prefs.edit();
         bandEditor.putBoolean("KEY_LOST_MODE_BAND", isChecked);
         // commit() writes synchronously, so the value is stored before the broadcast goes out.
         // Both toggles send the same action with no extras.
         bandEditor.commit();

         Intent bandIntent = new Intent("com.selmemex.gofit.ACTION_SET_LOST_MODE_SUCCESS");
         fragment.getActivity().sendBroadcast(bandIntent);
         break;
      case R.id.lost_mode_phone_toggle:
         SharedPreferences.Editor phoneEditor = fragment.prefs.edit();
         phoneEditor.putBoolean("KEY_LOST_MODE_PHONE", isChecked);
         phoneEditor.commit();

         Intent phoneIntent = new Intent("com.selmemex.gofit.ACTION_SET_LOST_MODE_SUCCESS");
         fragment.getActivity().sendBroadcast(phoneIntent);
         break;
      }

   }
}
