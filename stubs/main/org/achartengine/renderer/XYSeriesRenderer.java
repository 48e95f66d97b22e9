// A small working replacement of the AChartEngine library, written from this app's calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;
	private PointStyle pointStyle;
	private boolean fillPoints;

	/** Line width. */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	/** Point style. */
	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	/** Fills the points. */
	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	/** Line and point colour. */
	public void setColor(int c) {
		color = c;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
