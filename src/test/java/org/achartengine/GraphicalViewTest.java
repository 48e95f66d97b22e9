package org.achartengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GraphicalViewTest {

	/** Point i of an hourly chart over [0, 24] sits at LEFT + i * (width - LEFT - RIGHT) / 24, as the home screen's touch slots assume. */
	@Test
	public void pointsSitWhereTheHomeTouchSlotsExpectThem() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		for (int i = 0; i < 24; i++) {
			series.a(i, i % 2 == 0 ? 0 : 2);
		}
		dataset.a(series);
		XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
		r.setMargins(new int[] { 20, 60, 20, 60 });
		r.a(0.0);
		r.b(24.0);
		r.c(0.0);
		r.d(2.0);
		r.a(true, false);
		XYSeriesRenderer sr = new XYSeriesRenderer();
		sr.a(Color.RED);
		sr.a(PointStyle.CIRCLE);
		sr.a(true);
		sr.a(2f);
		r.addSeriesRenderer(sr);
		GraphicalView view = ChartFactory.getCubeLineChartView(
				RuntimeEnvironment.getApplication(), dataset, r, 0f);
		view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 540, 300);
		Bitmap bitmap = Bitmap.createBitmap(540, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		// Odd hours are at the top of the plot (y = 20), and 540 - 120 gives 17.5 px per hour.
		for (int i = 1; i < 24; i += 2) {
			int x = Math.round(60 + i * 17.5f);
			assertEquals("hour " + i, Color.RED, bitmap.getPixel(x, 21));
		}

		long t = SystemClock.uptimeMillis();
		assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0)));
	}
}
