// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart, paired with the renderer's series renderers by index.
 */
public class XYMultipleSeriesDataset
{
	private final List<XYSeries> series = new ArrayList<XYSeries>();
	
	public void addSeries(XYSeries item) { series.add(item); }
	public void removeSeries(XYSeries item) { series.remove(item); }
	public XYSeries[] getSeries() { return series.toArray(new XYSeries[series.size()]); }
}
