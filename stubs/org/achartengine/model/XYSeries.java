// Stands in for AChartEngine's XYSeries: a series of (x, y) points, kept sorted by x. The title is
// not kept, as no legend shows it.
package org.achartengine.model;

import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries {
	// Adding a point at an x already present replaces its y.
	private final TreeMap<Double, Double> mXY = new TreeMap<Double, Double>();

	/**
	 * Unlike AChartEngine, which returns the title from getTitle.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		mXY.put(x, y);
	}

	public SortedMap<Double, Double> getXYMap() {
		return mXY;
	}
}
