// Stands in for AChartEngine's ChartFactory: builds chart views from a dataset and renderer.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Skips AChartEngine's check that dataset and renderer are non-null and match.
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}
}
