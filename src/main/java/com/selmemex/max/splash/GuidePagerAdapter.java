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

	/**
	 * Position indexes directly into pageViews. There is no bounds check, so positions must stay
	 * below getCount().
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2)
	{
		((ViewPager) arg0).removeView((View) activity.pageViews.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0)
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
		return super.getItemPosition(object);
	}

	/**
	 * The page view itself is returned as the key, which is why isViewFromObject can compare by
	 * identity.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1)
	{
		((ViewPager) arg0).addView((View) activity.pageViews.get(arg1));
		return activity.pageViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
	}

	/**
	 * Nothing is saved, and restoreState ignores its input to match.
	 */
	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

}
