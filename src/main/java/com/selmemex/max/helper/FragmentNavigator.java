/*
 * Switches the screens in R.id.mainContent by fragment tag, using the FragmentManager taken from
 * the activity at construction. showFragment, and the create paths of showSettings, showProgress,
 * showActivityFragment and showSettingsSection, first call hideAllFragments. That call hides every
 * fragment under the twelve known tags, so among those tags only the target stays visible. Every
 * helper commits its own transaction, so one navigation issues a hide commit followed by a show or
 * add commit. Settings has two levels: the main fragment and nine sub-screens, which showSettings
 * removes and showSettingsSection shows.
 */
package com.selmemex.max.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.max.R;
import com.selmemex.max.main.ActivityFragment;
import com.selmemex.max.main.ProgressFragment;
import com.selmemex.max.main.SettingsFragment;

public class FragmentNavigator {

	/**
	 * Used by the no-argument methods and by hideAllFragments, even when a helper is handed a
	 * different manager.
	 */
	private FragmentManager fragmentManager = null;

	public FragmentNavigator(Activity activity) {
		fragmentManager = activity.getFragmentManager();
	}

	/**
	 * Removes each of the nine sub-screens that exists. It then shows the existing main settings
	 * fragment, or hides everything and adds a new one under FRAGMENT_SETTINGS.
	 */
	public void showSettings() {
		Fragment fragmentProfile = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		// Each removal is its own commit; tags that are not present are skipped.
		if (fragmentProfile != null) {
			removeFragment(fragmentManager, fragmentProfile);
		}

		Fragment fragmentGoal = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (fragmentGoal != null) {
			removeFragment(fragmentManager, fragmentGoal);
		}

		Fragment fragmentAlarm = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (fragmentAlarm != null) {
			removeFragment(fragmentManager, fragmentAlarm);
		}

		Fragment fragmentAboutUs = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if (fragmentAboutUs != null) {
			removeFragment(fragmentManager, fragmentAboutUs);
		}
		
		Fragment fragmentLostMode = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if (fragmentLostMode != null) {
			removeFragment(fragmentManager, fragmentLostMode);
		}

		Fragment fragmentRemindFunction = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if (fragmentRemindFunction != null) {
			removeFragment(fragmentManager, fragmentRemindFunction);
		}

		Fragment fragmentHV = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_HV");
		if (fragmentHV != null) {
			removeFragment(fragmentManager, fragmentHV);
		}

		Fragment fragmentTouchVibration = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_TOUCH_VIBRATION");
		if (fragmentTouchVibration != null) {
			removeFragment(fragmentManager, fragmentTouchVibration);
		}
		
		Fragment fragmentLock = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOCK");
		if (fragmentLock != null) {
			removeFragment(fragmentManager, fragmentLock);
		}
		
		Fragment fragment = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment != null) {
			showFragment(fragmentManager, fragment);
		} else {
			hideAllFragments();
			fragment = new SettingsFragment();
			addFragment(fragmentManager, fragment, "FRAGMENT_SETTINGS");
		}
	}

	/**
	 * Works on the activity's own manager: it removes from, then shows settings or adds a new
	 * SettingsFragment. The add branch does not hide other fragments first. A null from removes
	 * nothing.
	 */
	public void switchToSettings(Activity activity, Fragment from) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		removeFragment(fragmentManager, from);
		Fragment toFragment = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (toFragment != null) {
			showFragment(fragmentManager, toFragment);
		} else {
			toFragment = new SettingsFragment();
			addFragment(fragmentManager, toFragment, "FRAGMENT_SETTINGS");
		}
	}

	/**
	 * Hides all twelve tagged fragments before showing the target, so a null target leaves them
	 * all hidden and commits nothing further.
	 */
	public void showFragment(FragmentManager fragmentManager,
			Fragment targetFragment) {
		hideAllFragments();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (targetFragment != null) {
			fragmentTransaction.show(targetFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * A null fragment is ignored, and no transaction is committed.
	 */
	public void removeFragment(FragmentManager fragmentManager,
			Fragment targetFragment) {
		if (targetFragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.remove(targetFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Adds into R.id.mainContent under tag without hiding anything; a null manager or fragment
	 * does nothing.
	 */
	public void addFragment(FragmentManager fragmentManager,
			Fragment targetFragment, String tag) {
		if (fragmentManager != null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			if (targetFragment != null) {
				fragmentTransaction.add(R.id.mainContent, targetFragment, tag);
				fragmentTransaction.commit();
			}
		}
	}

	/**
	 * targetFragment is used only when no fragment carries tag yet; otherwise the existing one is
	 * shown and the argument is ignored. The add branch leaves other fragments visible.
	 */
	public void showOrAddFragment(FragmentManager fragmentManager,
			Fragment targetFragment, String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			showFragment(fragmentManager, fragment);
		} else {
			addFragment(fragmentManager, targetFragment, tag);
		}
	}

	/**
	 * Collects the hides for all twelve tags in one transaction and commits it even when none are
	 * found; fragments under any other tag stay as they are.
	 */
	public void hideAllFragments() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment fragmentProgress = fragmentManager
				.findFragmentByTag("FRAGMENT_PROGRESS");
		if (fragmentProgress != null) {
			fragmentTransaction.hide(fragmentProgress);
		}

		Fragment fragmentActivity = fragmentManager
				.findFragmentByTag("FRAGMENT_ACTIVITY");
		if (fragmentActivity != null) {
			fragmentTransaction.hide(fragmentActivity);
		}

		Fragment fragmentSettings = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragmentSettings != null) {
			fragmentTransaction.hide(fragmentSettings);
		}

		Fragment fragmentProfile = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (fragmentProfile != null) {
			fragmentTransaction.hide(fragmentProfile);
		}

		Fragment fragmentGoal = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (fragmentGoal != null) {
			fragmentTransaction.hide(fragmentGoal);
		}

		Fragment fragmentAlarm = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (fragmentAlarm != null) {
			fragmentTransaction.hide(fragmentAlarm);
		}

		Fragment fragmentAboutUs = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if (fragmentAboutUs != null) {
			fragmentTransaction.hide(fragmentAboutUs);
		}
		
		Fragment fragmentLostMode = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if (fragmentLostMode != null) {
			fragmentTransaction.hide(fragmentLostMode);
		}

		Fragment fragmentRemindFunction = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if (fragmentRemindFunction != null) {
			fragmentTransaction.hide(fragmentRemindFunction);
		}

		Fragment fragmentHV = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_HV");
		if (fragmentHV != null) {
			fragmentTransaction.hide(fragmentHV);
		}

		Fragment fragmentTouchVibration = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_TOUCH_VIBRATION");
		if (fragmentTouchVibration != null) {
			fragmentTransaction.hide(fragmentTouchVibration);
		}

		Fragment fragmentLock = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOCK");
		if (fragmentLock != null) {
			fragmentTransaction.hide(fragmentLock);
		}
		
		fragmentTransaction.commit();
	}

	/**
	 * Creates the ProgressFragment on first use and shows the existing one afterwards, so later
	 * calls reuse the same instance.
	 */
	public void showProgress() {
		Fragment fragmentProgress = fragmentManager
				.findFragmentByTag("FRAGMENT_PROGRESS");
		if (fragmentProgress == null) {
			hideAllFragments();
			fragmentProgress = new ProgressFragment();
			addFragment(fragmentManager, fragmentProgress,
					"FRAGMENT_PROGRESS");
		} else {
			showFragment(fragmentManager, fragmentProgress);
		}
	}

	/**
	 * Follows the same lazy pattern as showProgress, for the ActivityFragment under
	 * FRAGMENT_ACTIVITY.
	 */
	public void showActivityFragment() {
		Fragment fragmentActivity = fragmentManager
				.findFragmentByTag("FRAGMENT_ACTIVITY");
		if (fragmentActivity == null) {
			hideAllFragments();
			fragmentActivity = new ActivityFragment();
			addFragment(fragmentManager, fragmentActivity,
					"FRAGMENT_ACTIVITY");
		} else {
			showFragment(fragmentManager, fragmentActivity);
		}
	}
	
	/**
	 * Shows whichever sub-screens exist, checked in order from profile to lock. Each showFragment
	 * hides everything first, so the last one found stays visible; with goal and lock both
	 * present, lock ends up shown. Only when none exist does it fall back to the main settings
	 * fragment, showing it or adding a new one.
	 */
	public void showSettingsSection() {
		Fragment fragmentProfile = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (fragmentProfile != null) {
			showFragment(fragmentManager, fragmentProfile);
		}

		Fragment fragmentGoal = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (fragmentGoal != null) {
			showFragment(fragmentManager, fragmentGoal);
		}

		Fragment fragmentAlarm = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (fragmentAlarm != null) {
			showFragment(fragmentManager, fragmentAlarm);
		}

		Fragment fragmentAboutUs = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_US");
		if (fragmentAboutUs != null) {
			showFragment(fragmentManager, fragmentAboutUs);
		}
		
		Fragment fragmentLostMode = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOST_MODE");
		if (fragmentLostMode != null) {
			showFragment(fragmentManager, fragmentLostMode);
		}

		Fragment fragmentRemindFunction = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_REMIND_FUNCTION");
		if (fragmentRemindFunction != null) {
			showFragment(fragmentManager, fragmentRemindFunction);
		}

		Fragment fragmentHV = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_HV");
		if (fragmentHV != null) {
			showFragment(fragmentManager, fragmentHV);
		}

		Fragment fragmentTouchVibration = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_TOUCH_VIBRATION");
		if (fragmentTouchVibration != null) {
			showFragment(fragmentManager, fragmentTouchVibration);
		}

		Fragment fragmentLock = fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_LOCK");
		if (fragmentLock != null) {
			showFragment(fragmentManager, fragmentLock);
		}
		
		// fragmentProfile is reused below to hold the main settings fragment.
		if (fragmentProfile == null && fragmentGoal == null
				&& fragmentAlarm == null && fragmentAboutUs == null && fragmentLostMode == null
				&& fragmentRemindFunction == null && fragmentHV == null
				&& fragmentTouchVibration == null && fragmentLock == null) {
			fragmentProfile = fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS");
			if (fragmentProfile == null) {
				hideAllFragments();
				fragmentProfile = new SettingsFragment();
				addFragment(fragmentManager, fragmentProfile,
						"FRAGMENT_SETTINGS");
			} else {
				showFragment(fragmentManager, fragmentProfile);
			}
		}
	}

}
