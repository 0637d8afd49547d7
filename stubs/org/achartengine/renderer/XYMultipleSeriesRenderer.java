// Stands in for AChartEngine's XYMultipleSeriesRenderer: the axis ranges, margins, colours, labels,
// y icons and pan limits of an XY chart, and the renderers of its series (series i uses renderer i).
package org.achartengine.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();

	private final TreeMap<Double, Bitmap> mYIcons = new TreeMap<Double, Bitmap>();

	// NaN leaves the bound to the chart, which takes it from the data, x labels and y icons.
	private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;

	// {xMin, xMax, yMin, yMax} that panning may not go past; null allows any.
	private double[] mPanLimits;

	// top, left, bottom, right
	private int[] mMargins = { 20, 30, 10, 20 };

	private int mBackgroundColor = Color.BLACK, mMarginsColor = Color.TRANSPARENT, mGridColor = Color.argb(75, 200, 200, 200);

	private int mXLabelsColor = Color.LTGRAY;

	private boolean mApplyBackgroundColor, mShowGrid;

	private float mPointSize = 3, mLabelsTextSize = 10;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		mXTextLabels.clear();
	}

	public SortedMap<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	/** Shows the icon left of the plot area at height y, in place of a y label. */
	public void addYIcon(double y, Bitmap icon) {
		mYIcons.put(y, icon);
	}

	public SortedMap<Double, Bitmap> getYIcons() {
		return mYIcons;
	}

	public double getXAxisMin() {
		return mXMin;
	}

	public void setXAxisMin(double min) {
		mXMin = min;
	}

	public double getXAxisMax() {
		return mXMax;
	}

	public void setXAxisMax(double max) {
		mXMax = max;
	}

	public double getYAxisMin() {
		return mYMin;
	}

	public void setYAxisMin(double min) {
		mYMin = min;
	}

	public double getYAxisMax() {
		return mYMax;
	}

	public void setYAxisMax(double max) {
		mYMax = max;
	}

	public double[] getPanLimits() {
		return mPanLimits;
	}

	public void setPanLimits(double[] panLimits) {
		mPanLimits = panLimits;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	/** Radius of the series points. */
	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}
}
