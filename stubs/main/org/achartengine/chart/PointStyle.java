// A small working replacement of the AChartEngine library, written from this app's calls.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
