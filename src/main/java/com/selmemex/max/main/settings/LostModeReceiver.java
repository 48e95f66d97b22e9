/*
 * Handles Bluetooth broadcasts for LostModeFragment. On a disconnect it asks the service to
 * disconnect, then shows the lowest signal icon with an error status. On an RSSI reading it passes
 * the value to updateSignalStrength. Any other action is ignored.
 */
package com.selmemex.max.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.been.MyApp;

class LostModeReceiver extends BroadcastReceiver {
   final LostModeFragment fragment;
   LostModeReceiver(LostModeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onReceive(final Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("com.selmemex.gofit.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
         if (MyApp.getIntance().mService != null) {
            MyApp.getIntance().mService.disconnect();
         }
         fragment.signalIcon.setImageResource(R.drawable.ic_setting_signal_strength_1);
         fragment.statusText.setText(fragment.getString(R.string.lostmode_status_error));
         // INVISIBLE hides the detail text but keeps its layout space. updateSignalStrength makes
         // it visible again.
         fragment.detailText.setVisibility(View.INVISIBLE);

      } else if (action.equals("com.selmemex.gofit.bluetooth.le.READ_REMOVE_RSSI")) {
         System.out.println("receiver rssi remove");
         // The value defaults to 0 when the intent carries no KEY_RSSI_VALUE extra.
         int rssiValue = intent.getIntExtra("KEY_RSSI_VALUE", 0);
         fragment.updateSignalStrength(rssiValue);
      }
   }
}
