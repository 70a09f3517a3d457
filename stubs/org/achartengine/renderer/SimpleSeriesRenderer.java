// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/**
 * How one series is drawn: its colour and its value labels.
 */
public class SimpleSeriesRenderer implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int color = Color.BLUE;
	private boolean displayChartValues = false;
	private float chartValuesTextSize = 10;
	
	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public boolean isDisplayChartValues() { return displayChartValues; }
	
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
}
