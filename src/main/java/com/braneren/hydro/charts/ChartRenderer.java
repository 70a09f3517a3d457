package com.braneren.hydro.charts;

import android.content.res.Resources;
import android.graphics.Paint;

import com.braneren.hydro.R;
import com.braneren.hydro.charts.elements.ChartDataPoint;

import java.util.Vector;

import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartRenderer extends XYMultipleSeriesRenderer
{
	private static final long serialVersionUID = 5639977770147155581L;
	/**
	 * Indexed by ChartDataPoint.weekday, so index 0 is Monday. A weekday outside 0..6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] WEEKDAYS = 
		{
			R.string.weekday_short_mon,
			R.string.weekday_short_tue,
			R.string.weekday_short_wed,
			R.string.weekday_short_thu,
			R.string.weekday_short_fri,
			R.string.weekday_short_sat,
			R.string.weekday_short_sun,
		};
	
	public static final int COLOR_WATER = R.color.chart_water;
	public static final int COLOR_GOAL = R.color.chart_goal;
	
	/**
	 * Prepares the renderer's colors, sizes, legend and interaction settings.
	 * @param chart - current chart activity
	 */
	public void prepare(Charts chart)
	{
		setChartColors(chart);
		setChartSizes(chart);
		setChartLegend(chart);
		setChartInteraction();
	}
	
	/**
	 * Clears the existing renderer.
	 */
	public void clearRenderer()
	{
		clearXTextLabels();
		clearSeries();
	}
	
	/**
	 * Clears the series from the renderer.
	 */
	private void clearSeries()
	{
		SimpleSeriesRenderer[] seriesRenderers = getSeriesRenderers();
		
		// Every renderer present before the call is removed, so series renderers never pile up
		// across updates.
		for(SimpleSeriesRenderer seriesRenderer: seriesRenderers)
		{
			removeSeriesRenderer(seriesRenderer);
		}
	}
	
	/*
	 * RENDER CONFIGURATION
	 */
	
	/**
	 * Sets the color settings for the graphic elements.
	 * @param chart - current chart activity
	 */
	private void setChartColors(Charts chart)
	{
		int blackColor = chart.getResColor(R.color.chart_text);
		
		setAxesColor(blackColor);
		setLabelsColor(blackColor);
		
		// X-Axis Color
		setXLabelsColor(blackColor);
		
		// Y-Axis Color
		setYLabelsColor(0, blackColor);
		
		setGridColor(chart.getResColor(R.color.chart_grid));
		
		// Background Color
		int backgroundColor = chart.getResColor(R.color.chart_background);
		setBackgroundColor(backgroundColor);
		setMarginsColor(backgroundColor);
		setApplyBackgroundColor(true);
	}
	
	/**
	 * Sets the size settings for the graphic elements.
	 * @param chart - current chart activity
	 */
	private void setChartSizes(Charts chart)
	{
		setBarSpacing(.25);
		
		Resources resources = chart.getResources();
		int fontSize = resources.getDimensionPixelSize(R.dimen.chart_label_size);
		
		// Apply font sizes
		setLabelsTextSize(fontSize);
		setAxisTitleTextSize(fontSize);
		setChartTitleTextSize(fontSize);
		setLegendTextSize(fontSize);
		
		// Y-Axis Label Formatting
		setYLabels(10); // Amount of Ticks
		setYLabelsAlign(Paint.Align.RIGHT);
		// Shifts each Y label up by a third of the font size so it sits centered on its tick. This
		// uses integer division, e.g. 24 px gives -8.
		setYLabelsVerticalPadding(-fontSize/3);
		setYLabelsHorizontalPadding(5);
		
		// Apply Margins
		int[] margins = getMargins();
		margins[0] = 0;
		// Margins are top, left, bottom, right. The left one grows to fit the right-aligned Y
		// labels, e.g. 20 + 24 * 1.25 = 50.
		margins[1] = (int) (margins[1] + fontSize * 1.25);
		margins[2] = 0;
		setMargins(margins);
	}
	
	/**
	 * Sets the legend settings for the graph.
	 * @param chart - current chart activity
	 */
	private void setChartLegend(Charts chart)
	{
		setShowLabels(true);
		setShowLegend(false);
		setFitLegend(true);
		
		setShowGrid(true);
		// With zero numeric X labels, only the text labels from addBarLabels appear under the
		// bars.
		setXLabels(0);
	}
	
	/**
	 * Sets the interaction settings for the graph.
	 */
	private void setChartInteraction()
	{
		// Disable zoom and pan.
		setZoomEnabled(false, false);
		// Panning starts disabled. updateChartInteraction later enables horizontal pan only in
		// monthly mode.
		setPanEnabled(false);
	}
	
	/**
	 * Prepares the interaction settings for the renderer.
	 * @param chartMode - current chart mode
	 */
	public void updateChartInteraction(int chartMode)
	{
		boolean supportsPan = chartMode == Charts.MODE_MONTHLY;
		setPanEnabled(supportsPan, false);
	}
	
	/**
	 * Sets up the labels along the bars.
	 * @param chart - current chart activity
	 * @param labelVector - chart data vector
	 */
	public void addBarLabels(Charts chart, Vector<ChartDataPoint> labelVector, int chartMode)
	{
		// Labels go at x = 1, 2, 3 and so on, one per data point in vector order, so the bars must
		// use the same x positions.
		int labelPos = 1;
		
		for(ChartDataPoint dataPoint: labelVector)
		{
			// Set labels along the x-axis based on the weekday or date of the data point.
			String label = chartMode == Charts.MODE_WEEKLY ?
					chart.getString(WEEKDAYS[dataPoint.weekday]) :
					dataPoint.date;
					
			addXTextLabel(labelPos++, label);
		}
	}
	
	/**
	 * Adds a series renderer to the chart.
	 * @param color - series color
	 * @param fontSize - text labels font size
	 */
	public void addSeriesRenderer(int color, int fontSize)
	{
		// One renderer per series, in series order. The count must match the series added to the
		// dataset.
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(color);
		seriesRenderer.setDisplayChartValues(true);
		seriesRenderer.setChartValuesTextSize(fontSize);
		
		addSeriesRenderer(seriesRenderer);
	}
}
