/*
 * Runs once on the splash timer's thread: it takes the first start-up or the returning path
 * through handleStep, then finishes the splash activity.
 */
package com.selmemex.max.splash;

import java.util.TimerTask;

class SplashNavigationTask extends TimerTask
{
	final SplashActivity activity;

	private final boolean isNewStart;

	SplashNavigationTask(SplashActivity activity, boolean isNewStart)
	{
		this.activity = activity;
		this.isNewStart = isNewStart;
	}

	@Override
	public void run()
	{
		if (isNewStart)
		{
			activity.handleStep(2);
		} else
		{
			activity.handleStep(3);
		}
		activity.finish();
	}
}
