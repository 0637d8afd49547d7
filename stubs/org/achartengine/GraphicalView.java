// Stands in for AChartEngine's GraphicalView: a View that draws a chart over its whole area and
// pans it when dragged.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.LineChart;

public class GraphicalView extends View {
	private final LineChart mChart;

	private final Paint mPaint = new Paint();

	private float mLastX;

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pans on every drag, while AChartEngine's view pans only when the renderer enables
		// panning.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mChart.pan(event.getX() - mLastX);
			invalidate();
		}
		mLastX = event.getX();
		return true;
	}

	/** Redraws the chart; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}
}
