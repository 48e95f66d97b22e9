/*
 * Confirms unbinding the watch. It clears the stored device, zone and watch version, turns the
 * lock setting off and stops StarLockService. It then resets the settings views, turns the
 * Bluetooth toggle off, reports the switch change through the listener as a click, and shows a
 * hint.
 */
package com.selmemex.max.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.WristbandPreferences;
import com.selmemex.max.lock.service.StarLockService;

class UnbindConfirmListener implements OnClickListener {
	final SettingsFragment settingsFragment;
	private final Context context;

	UnbindConfirmListener(SettingsFragment pFragment, Context pContext) {
		settingsFragment = pFragment;
		context = pContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The static flag is set before the unbind steps, so code that reads it during them sees
		// true.
		SettingsFragment.isClickByUser = true;

		SettingsFragment.unBoundDevice(settingsFragment.getActivity());
		SettingsFragment.saveBoundDeviceZoon(settingsFragment.getActivity(), null);
		WristbandPreferences.setVersionWatch(settingsFragment.getActivity(),
				null);
		WristbandPreferences.setLock(settingsFragment.getActivity(), false);
		Intent intent = new Intent(settingsFragment.getActivity(),
				StarLockService.class);
		settingsFragment.getActivity().stopService(intent);

		settingsFragment.boundStatusIcon
				.setImageResource(R.drawable.icon_watch);
		SettingsFragment.text_device_id.setText("");
		settingsFragment.bluetoothToggle.setChecked(false);
		settingsFragment.listener.onSwitchChanged(false, true);

		// The hint uses the Context passed in, not the fragment's activity.
		Toast.makeText(context, context.getString(R.string.unbind_hint),
				Toast.LENGTH_SHORT).show();

	}

}
