// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A titled list of (x, y) points, in the order they were added.
 */
public class XYSeries implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** Colour of the value labels drawn over this series' bars. */
	public int labelColor = Color.BLACK;
	/** Hides this series' value labels. */
	public boolean disableValueLabels = false;
	
	private final String title;
	private final List<Double> xValues = new ArrayList<Double>();
	private final List<Double> yValues = new ArrayList<Double>();
	
	public XYSeries(String title)
	{
		this.title = title;
	}
	
	public void add(double x, double y)
	{
		xValues.add(x);
		yValues.add(y);
	}
	
	public int getItemCount() { return xValues.size(); }
	public double getX(int index) { return xValues.get(index); }
	public double getY(int index) { return yValues.get(index); }
	
	public double getMinX() { return Collections.min(xValues); }
	public double getMaxX() { return Collections.max(xValues); }
	public double getMaxY() { return Collections.max(yValues); }
}
