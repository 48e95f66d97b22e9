// A small working replacement of the AChartEngine library, written from this app's calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Settings of a chart; GraphicalView reads the public fields. */
public class XYMultipleSeriesRenderer {
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	public final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	public boolean showGridY, showCustomTextGrid, applyBackgroundColor;
	public boolean panX, panY, zoomX, zoomY;
	public double[] panLimits;
	public int backgroundColor = Color.BLACK, marginsColor = Color.TRANSPARENT;
	public int gridColor = Color.GRAY, labelsColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY;
	public int yLabelsColor = Color.LTGRAY, axesColor = Color.LTGRAY;
	public int legendHeight, xLabels = 5, yLabels = 5;
	public double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	public float yLabelsPadding, yLabelsVerticalPadding, labelsTextSize = 10, legendTextSize = 12;
	public float axisTitleTextSize = 12, pointSize = 3;
	public int[] margins = { 20, 30, 10, 20 };
	public String xTitle = "", yTitle = "";

	public void setShowGridY(boolean show) {
		showGridY = show;
	}

	public void setShowCustomTextGrid(boolean show) {
		showCustomTextGrid = show;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	/** Top, left, bottom, right. */
	public void setMargins(int[] m) {
		margins = m;
	}

	public void addSeriesRenderer(XYSeriesRenderer r) {
		seriesRenderers.add(r);
	}

	/** Pan enabled along x and y. */
	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	/** Pan limits. */
	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	/** Zoom enabled along x and y. */
	public void setZoomEnabled(boolean x, boolean y) {
		zoomX = x;
		zoomY = y;
	}

	/** Colour around the plot area. */
	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Grid colour. */
	public void setGridColor(int color) {
		gridColor = color;
	}

	/** X labels colour. */
	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/** Y labels colour of a scale (this app has one). */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	/** X axis minimum. */
	public void setXAxisMin(double min) {
		xMin = min;
	}

	/** X axis maximum. */
	public void setXAxisMax(double max) {
		xMax = max;
	}

	/** Y axis minimum. */
	public void setYAxisMin(double min) {
		yMin = min;
	}

	/** Y axis maximum. */
	public void setYAxisMax(double max) {
		yMax = max;
	}

	/** Y labels alignment. */
	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	/** Gap between the Y labels and the axis. */
	public void setYLabelsPadding(float padding) {
		yLabelsPadding = padding;
	}

	/** Vertical shift of the Y labels. */
	public void setYLabelsVerticalPadding(float padding) {
		yLabelsVerticalPadding = padding;
	}

	/** Axis title text size. */
	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	/** Point radius. */
	public void setPointSize(float size) {
		pointSize = size;
	}

	/** Number of numeric X labels; 0 shows only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	/** Number of numeric Y labels; 0 shows only the text labels. */
	public void setYLabels(int count) {
		yLabels = count;
	}

	/** X axis title. */
	public void setXTitle(String title) {
		xTitle = title;
	}

	/** Y axis title. */
	public void setYTitle(String title) {
		yTitle = title;
	}

	/** Text label at x. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** Text label at y. */
	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}
}
