// A small working replacement of the AChartEngine library, written from this app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws the dataset's series as lines over the renderer's axes. x maps linearly over [xMin, xMax]
 * between the left and right margins; below the plot come the X labels, the X title and the legend.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer r;
	private final float smoothness;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		super(context);
		this.dataset = dataset;
		this.r = renderer;
		this.smoothness = smoothness;
	}

	/** Pan or zoom enabled: the view takes the whole gesture, so the touch listener sees the moves. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Here the pan and zoom flags only make the view claim the whole gesture; this stub never
		// moves or scales the axes and never reads the pan limits, unlike AChartEngine, whose view
		// pans and zooms the chart itself when these are enabled.
		if (r.panX || r.panY || r.zoomX || r.zoomY) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private float px(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private float py(double y) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}

	/** 1, 2 or 5 times a power of ten, near range / count. */
	private static double step(double range, int count) {
		double raw = range / count;
		if (raw <= 0) {
			return 1;
		}
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * p;
	}

	private static String format(double v) {
		double rounded = Math.round(v * 100) / 100.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}

	private void computeRanges() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		xMin = !Double.isNaN(r.xMin) ? r.xMin : minX == Double.MAX_VALUE ? 0 : minX;
		xMax = !Double.isNaN(r.xMax) ? r.xMax : maxX == -Double.MAX_VALUE ? 1 : maxX;
		yMin = !Double.isNaN(r.yMin) ? r.yMin : minY == Double.MAX_VALUE ? 0 : minY;
		yMax = !Double.isNaN(r.yMax) ? r.yMax : maxY == -Double.MAX_VALUE ? 1 : maxY;
		if (xMax <= xMin) {
			xMax = xMin + 1;
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float ts = r.labelsTextSize;
		float titleRow = r.xTitle.length() > 0 ? r.axisTitleTextSize * 1.4f : 0;
		left = r.margins[1];
		top = r.margins[0];
		right = w - r.margins[3];
		bottom = h - r.margins[2] - r.legendHeight - titleRow - ts * 1.5f;
		computeRanges();

		if (r.applyBackgroundColor) {
			canvas.drawColor(r.backgroundColor);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.marginsColor);
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);

		paint.setTextSize(ts);
		paint.setStrokeWidth(1);
		// X labels: numeric ones every step, then the text labels.
		paint.setTextAlign(Paint.Align.CENTER);
		if (r.xLabels > 0) {
			double st = step(xMax - xMin, r.xLabels);
			for (long k = (long) Math.ceil(xMin / st); k * st <= xMax + 1e-9; k++) {
				drawXLabel(canvas, k * st, format(k * st), r.showGridY);
			}
		}
		for (Map.Entry<Double, String> e : r.xTextLabels.entrySet()) {
			drawXLabel(canvas, e.getKey(), e.getValue(), r.showCustomTextGrid);
		}
		// Y labels beside the axis, at the renderer's alignment and padding.
		paint.setTextAlign(r.yLabelsAlign);
		if (r.yLabels > 0) {
			double st = step(yMax - yMin, r.yLabels);
			for (long k = (long) Math.ceil(yMin / st); k * st <= yMax + 1e-9; k++) {
				drawYLabel(canvas, k * st, format(k * st), false);
			}
		}
		for (Map.Entry<Double, String> e : r.yTextLabels.entrySet()) {
			drawYLabel(canvas, e.getKey(), e.getValue(), r.showCustomTextGrid);
		}

		paint.setColor(r.axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// Axis titles: X centred under its labels, Y turned along the left edge.
		paint.setColor(r.labelsColor);
		paint.setTextSize(r.axisTitleTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.xTitle, (left + right) / 2, bottom + ts * 1.5f + r.axisTitleTextSize, paint);
		canvas.save();
		canvas.rotate(-90, r.axisTitleTextSize, (top + bottom) / 2);
		canvas.drawText(r.yTitle, r.axisTitleTextSize, (top + bottom) / 2, paint);
		canvas.restore();

		// The series, then the legend with one colour swatch and title per series.
		float legendX = left;
		float legendY = h - r.margins[2] - r.legendHeight / 2f;
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(r.legendTextSize);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.seriesRenderers.get(s);
			drawSeries(canvas, series, sr);
			if (series.getTitle().length() > 0) {
				paint.setColor(sr.getColor());
				paint.setStrokeWidth(sr.getLineWidth());
				canvas.drawLine(legendX, legendY, legendX + r.legendTextSize * 1.5f, legendY, paint);
				paint.setColor(r.labelsColor);
				legendX += r.legendTextSize * 2;
				canvas.drawText(series.getTitle(), legendX, legendY + r.legendTextSize / 3, paint);
				legendX += paint.measureText(series.getTitle()) + r.legendTextSize * 2;
			}
		}
	}

	private void drawXLabel(Canvas canvas, double x, String text, boolean grid) {
		float sx = px(x);
		if (grid) {
			paint.setColor(r.gridColor);
			paint.setAlpha(0x50);
			canvas.drawLine(sx, top, sx, bottom, paint);
		}
		paint.setColor(r.xLabelsColor);
		canvas.drawText(text, sx, bottom + r.labelsTextSize * 1.2f, paint);
	}

	private void drawYLabel(Canvas canvas, double y, String text, boolean grid) {
		float sy = py(y);
		if (grid) {
			paint.setColor(r.gridColor);
			paint.setAlpha(0x50);
			canvas.drawLine(left, sy, right, sy, paint);
		}
		paint.setColor(r.yLabelsColor);
		canvas.drawText(text, left - r.yLabelsPadding, sy + r.labelsTextSize / 3 - r.yLabelsVerticalPadding, paint);
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer sr) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		Path path = new Path();
		path.moveTo(px(series.getX(0)), py(series.getY(0)));
		for (int i = 1; i < n; i++) {
			// Cubic segment whose control points lean toward the neighbours by the smoothness.
			int a = Math.max(i - 2, 0), b = Math.min(i + 1, n - 1);
			float x0 = px(series.getX(i - 1)), y0 = py(series.getY(i - 1));
			float x1 = px(series.getX(i)), y1 = py(series.getY(i));
			path.cubicTo(x0 + (x1 - px(series.getX(a))) * smoothness, y0 + (y1 - py(series.getY(a))) * smoothness,
					x1 - (px(series.getX(b)) - x0) * smoothness, y1 - (py(series.getY(b)) - y0) * smoothness, x1, y1);
		}
		paint.setColor(sr.getColor());
		paint.setStrokeWidth(sr.getLineWidth());
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		if (sr.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < n; i++) {
				canvas.drawCircle(px(series.getX(i)), py(series.getY(i)), r.pointSize, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
