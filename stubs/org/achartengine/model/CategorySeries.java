// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of values, each under a category name, in the order they were added.
 */
public class CategorySeries
{
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();
	
	public CategorySeries(String title)
	{
		this.title = title;
	}
	
	public void add(String category, double value)
	{
		categories.add(category);
		values.add(value);
	}
	
	/**
	 * @return an XY series with the values at x = 1, 2, 3 ... in the order they were added
	 */
	public XYSeries toXYSeries()
	{
		XYSeries series = new XYSeries(title);
		
		for(int index = 0, count = values.size(); index < count; index++)
		{
			series.add(index + 1, values.get(index));
		}
		
		return series;
	}
}
