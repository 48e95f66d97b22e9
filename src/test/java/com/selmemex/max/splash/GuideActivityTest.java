/*
 * Drives the four-page guide pager and checks that both ways out, the start button on the third
 * page and a swipe onto the fourth page, start MainActivity as a first start. assertOpenedMain
 * checks the same outcome for both: the intent's target and extra, the KEY_IS_NEW_START_UP
 * preference turned false, and the guide finishing.
 */
package com.selmemex.max.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.selmemex.max.R;
import com.selmemex.max.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private GuideActivity guide;
	private ViewPager pager;

	@Before
	public void open() {
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
	}

	private void assertOpenedMain() {
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("KEY_IS_NEW_START_UP", false));
		// The default is true, so the check fails unless the guide stored false itself.
		assertFalse(guide.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE)
				.getBoolean("KEY_IS_NEW_START_UP", true));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void buttonOnThirdPageOpensMain() {
		assertEquals(4, pager.getAdapter().getCount());
		// Passing false for smoothScroll switches pages at once, without an animation to wait for.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		((View) guide.pageViews.get(2)).findViewById(R.id.start_app_btn).performClick();
		assertOpenedMain();
	}

	@Test
	public void settlingOnFourthPageOpensMain() {
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Standing on the third page does not leave the guide.
		assertFalse(guide.isFinishing());
		// a swipe to the left from the third page
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 250 },
				{ MotionEvent.ACTION_MOVE, -100 }, { MotionEvent.ACTION_UP, -100 } }) {
			// The events move from x 300 to -100 at y 100, a leftward drag long enough for the
			// pager to move from the third to the fourth page. All four events share one
			// timestamp.
			long t = SystemClock.uptimeMillis();
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 100, 0));
		}
		// Settling on the fourth page, with no button press, is enough to open MainActivity.
		assertOpenedMain();
	}
}
