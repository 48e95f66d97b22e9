package com.selmemex.max.main.settings;

import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;

/**
 * Handles the hide-menu and close buttons. Close depends on navigator, which is created in
 * onCreateView.
 */
class LostModeClickListener implements View.OnClickListener {
   final LostModeFragment fragment;
   LostModeClickListener(LostModeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.lostopt_menu_hide:
         ActivityFragment.sendProgressBroadcast(fragment.getActivity());
         break;
      case R.id.find_close_button:

         fragment.navigator.switchToSettings(fragment.getActivity(), fragment);

         break;
      }
   }
}
