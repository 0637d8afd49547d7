// Stands in for AChartEngine's XYSeriesRenderer: how one series' line and points are drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;

	private float mLineWidth = 1;

	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
