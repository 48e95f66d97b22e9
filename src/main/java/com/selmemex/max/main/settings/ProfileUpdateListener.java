/*
 * Callback interface with one method, signalling that the profile was updated.
 */
package com.selmemex.max.main.settings;

public interface ProfileUpdateListener {
	public void onProfileUpdate();
}
