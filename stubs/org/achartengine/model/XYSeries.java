// Stands in for AChartEngine's XYSeries: a titled series of (x, y) points, kept sorted by x.
package org.achartengine.model;

import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries {
	private final String mTitle;

	// Adding a point at an x already present replaces its y.
	private final TreeMap<Double, Double> mXY = new TreeMap<Double, Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void add(double x, double y) {
		mXY.put(x, y);
	}

	public SortedMap<Double, Double> getXYMap() {
		return mXY;
	}
}
