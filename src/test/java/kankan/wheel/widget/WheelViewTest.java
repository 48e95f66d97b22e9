package kankan.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/** The goal, alarm and profile pickers read the item the user dragged to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	private void drag(WheelView wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
	}

	@Test
	public void draggingPicksTheNextItemsAndStopsAtTheEnds() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		String[] items = { "2000 steps", "2500 steps", "3000 steps", "3500 steps" };
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), items));
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(wheel);
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		float row = wheel.getMeasuredHeight() / 5f;

		wheel.setCurrentItem(1);
		drag(wheel, -row * 1.2f);
		assertEquals(2, wheel.getCurrentItem());
		drag(wheel, row * 2.2f);
		assertEquals(0, wheel.getCurrentItem());
		drag(wheel, row * 3);
		assertEquals(0, wheel.getCurrentItem());

		wheel.setCurrentItem(99);
		assertEquals(3, wheel.getCurrentItem());
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), new String[] { "5mins", "10mins" }));
		assertEquals(1, wheel.getCurrentItem());
	}
}
