// Stands in for AChartEngine's LineChart: draws each series of the dataset as a line through its
// points, in a plot area inside the renderer's margins, with grid, text x labels and icons on y.
package org.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart {
	private final XYMultipleSeriesDataset mDataset;

	private final XYMultipleSeriesRenderer mRenderer;

	// Plot area and {xMin, xMax, yMin, yMax} of the last draw; pan() converts pixels with them.
	private final RectF mPlot = new RectF();

	private final double[] mRange = new double[4];

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] m = r.getMargins();
		float textSize = r.getLabelsTextSize();
		// Room for the x labels is kept between the plot area and the bottom margin.
		mPlot.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2] - textSize * 4 / 3);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (r.getMarginsColor() != Color.TRANSPARENT) {
			Path margins = new Path();
			margins.setFillType(Path.FillType.EVEN_ODD);
			margins.addRect(x, y, x + width, y + height, Path.Direction.CW);
			margins.addRect(mPlot, Path.Direction.CW);
			paint.setColor(r.getMarginsColor());
			canvas.drawPath(margins, paint);
		}
		setRange();

		// Only text x labels and y icons are drawn here: no numeric axis labels, chart title or
		// legend, which AChartEngine draws as the renderer's settings ask.
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet())
			xMark(canvas, paint, e.getKey(), e.getValue());
		for (Map.Entry<Double, Bitmap> e : r.getYIcons().entrySet())
			yMark(canvas, paint, e.getKey(), e.getValue());

		paint.setColor(Color.LTGRAY);
		canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, paint);
		canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, paint);

		canvas.save();
		canvas.clipRect(mPlot);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			Map<Double, Double> xy = mDataset.getSeriesAt(i).getXYMap();
			float[] pts = new float[xy.size() * 2];
			int j = 0;
			for (Map.Entry<Double, Double> e : xy.entrySet()) {
				pts[j++] = px(e.getKey());
				pts[j++] = py(e.getValue());
			}
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			for (j = 2; j < pts.length; j += 2)
				canvas.drawLine(pts[j - 2], pts[j - 1], pts[j], pts[j + 1], paint);
			// Every point gets a circle whatever the series' point style, whereas AChartEngine
			// draws each point in the series renderer's PointStyle and none for POINT.
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (j = 0; j < pts.length; j += 2)
				canvas.drawCircle(pts[j], pts[j + 1], r.getPointSize(), paint);
			paint.setStyle(Paint.Style.FILL);
		}
		canvas.restore();
	}

	/**
	 * Moves the shown x range by a drag of dx pixels, unless that would go past the pan limits. It
	 * takes effect at the next draw.
	 */
	public void pan(float dx) {
		XYMultipleSeriesRenderer r = mRenderer;
		double[] lim = r.getPanLimits();
		double d = -dx * (mRange[1] - mRange[0]) / mPlot.width();
		if (lim == null || mRange[0] + d >= lim[0] && mRange[1] + d <= lim[1]) {
			r.setXAxisMin(mRange[0] + d);
			r.setXAxisMax(mRange[1] + d);
		}
	}

	// Takes the renderer's bounds, and for those it leaves unset the extent of the points, the x
	// text labels and the y icons.
	private void setRange() {
		double[] d = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < mDataset.getSeriesCount(); i++)
			for (Map.Entry<Double, Double> e : mDataset.getSeriesAt(i).getXYMap().entrySet()) {
				extend(d, 0, e.getKey());
				extend(d, 2, e.getValue());
			}
		for (double v : mRenderer.getXTextLabels().keySet())
			extend(d, 0, v);
		for (double v : mRenderer.getYIcons().keySet())
			extend(d, 2, v);
		double[] set = { mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(), mRenderer.getYAxisMax() };
		for (int i = 0; i < 4; i += 2) {
			if (d[i] > d[i + 1]) {
				d[i] = 0;
				d[i + 1] = 1;
			}
			mRange[i] = Double.isNaN(set[i]) ? d[i] : set[i];
			mRange[i + 1] = Double.isNaN(set[i + 1]) ? d[i + 1] : set[i + 1];
			if (mRange[i + 1] <= mRange[i])
				mRange[i + 1] = mRange[i] + 1;
		}
	}

	private static void extend(double[] d, int i, double v) {
		d[i] = Math.min(d[i], v);
		d[i + 1] = Math.max(d[i + 1], v);
	}

	private float px(double x) {
		return (float) (mPlot.left + (x - mRange[0]) * mPlot.width() / (mRange[1] - mRange[0]));
	}

	private float py(double y) {
		return (float) (mPlot.bottom - (y - mRange[2]) * mPlot.height() / (mRange[3] - mRange[2]));
	}

	private void xMark(Canvas canvas, Paint paint, double x, String text) {
		if (x < mRange[0] || x > mRange[1])
			return;
		float px = px(x);
		if (mRenderer.isShowGrid()) {
			paint.setColor(mRenderer.getGridColor());
			canvas.drawLine(px, mPlot.top, px, mPlot.bottom, paint);
		}
		paint.setColor(mRenderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, px, mPlot.bottom + paint.getTextSize() + 4, paint);
	}

	// Draws the icon centred on height y left of the plot area, shrunk where needed to fit the left
	// margin and one y unit.
	private void yMark(Canvas canvas, Paint paint, double y, Bitmap icon) {
		if (y < mRange[2] || y > mRange[3])
			return;
		float py = py(y);
		if (mRenderer.isShowGrid()) {
			paint.setColor(mRenderer.getGridColor());
			canvas.drawLine(mPlot.left, py, mPlot.right, py, paint);
		}
		float fit = Math.min(mRenderer.getMargins()[1] - 4, (float) (mPlot.height() / (mRange[3] - mRange[2])));
		float scale = Math.min(1, fit / Math.max(icon.getWidth(), icon.getHeight()));
		float w = icon.getWidth() * scale, h = icon.getHeight() * scale;
		canvas.drawBitmap(icon, null, new RectF(mPlot.left - 4 - w, py - h / 2, mPlot.left - 4, py + h / 2),
				new Paint(Paint.FILTER_BITMAP_FLAG));
	}
}
