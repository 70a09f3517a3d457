// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Creates chart views.
 */
public class ChartFactory
{
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, 
			XYMultipleSeriesRenderer renderer, BarChart.Type type)
	{
		return new GraphicalView(context, new BarChart(dataset, renderer, type), renderer);
	}
}
