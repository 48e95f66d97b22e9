/*
 * Feeds the guide's prebuilt page views to the ViewPager by position, reading
 * GuideActivity.pageViews, so the page count follows that list's size. Each page's view also
 * serves as its own key object, which is why isViewFromObject can compare by identity.
 */
package com.selmemex.max.splash;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter
{

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) activity.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	@Override
	public int getCount()
	{
		return activity.pageViews.size();
	}

	@Override
	public int getItemPosition(Object object)
	{
		System.out.println("super.getItemPosition(object) = " + super.getItemPosition(object));
		// Keeps the default position answer; the print only logs it.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView((View) activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// No state is saved, so nothing from this adapter is restored when the pager is recreated.
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}

}
