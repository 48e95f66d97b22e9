/*
 * Ends the guide once the pager comes to rest on its fourth page, doing the same steps as the
 * guide's finish button: clear the first start-up flag, open MainActivity with the new start-up
 * extra, and finish the guide.
 */
package com.selmemex.max.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.selmemex.max.main.MainActivity;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Position 3 with zero offset and zero pixels means the last page fills the pager with no
		// scroll in progress; a partial swipe toward it does not match.
		if (position == 3 && positionOffset == 0.0 && positionOffsetPixels == 0)
		{
			SharedPreferences.Editor preferencesEditor = activity.getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
			preferencesEditor.putBoolean("KEY_IS_NEW_START_UP", false);
			preferencesEditor.commit();

			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("KEY_IS_NEW_START_UP", true);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onPageSelected(int position)
	{
	}

}
