// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How an XY chart is drawn: colours, sizes, labels, the visible range, panning and the series
 * renderers, paired with the dataset's series by index. Settings that the chart does not draw
 * with are only stored.
 */
public class XYMultipleSeriesRenderer implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int axesColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private int gridColor = Color.DKGRAY;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.BLACK;
	private boolean applyBackgroundColor = false;
	private double barSpacing = 0;
	private float labelsTextSize = 10;
	private int yLabels = 5;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private float yLabelsVerticalPadding = 0;
	private float yLabelsHorizontalPadding = 0;
	private boolean showLabels = true;
	private boolean showGrid = false;
	/** Top, left, bottom, right. */
	private int[] margins = { 20, 20, 10, 20 };
	private final TreeMap<Double,String> xTextLabels = new TreeMap<Double,String>();
	/** minX, maxX, minY, maxY. */
	private double[] range = { 0, 1, 0, 1 };
	/** minX, maxX, minY, maxY; null while panning is unlimited. */
	private double[] panLimits;
	private boolean panXEnabled = true;
	
	// Stored only: nothing in this chart draws with them.
	private int labelsColor, xLabels;
	private float axisTitleTextSize, chartTitleTextSize, legendTextSize;
	private boolean showLegend, fitLegend, zoomXEnabled, zoomYEnabled, panYEnabled;
	
	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	
	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	
	/**
	 * This chart has a single Y axis, so only scale 0 has labels to colour.
	 */
	public void setYLabelsColor(int scale, int color)
	{
		if(scale == 0)
		{
			yLabelsColor = color;
		}
	}
	
	public int getYLabelsColor() { return yLabelsColor; }
	public void setGridColor(int color) { gridColor = color; }
	public int getGridColor() { return gridColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	
	/** The gap between bars, as a fraction of a bar's width. */
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	
	/** The number of Y labels wanted; the chart rounds their step to 1, 2 or 5 times a power of ten. */
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	/** Raises each Y label's baseline this far above its tick; a negative value lowers it. */
	public void setYLabelsVerticalPadding(float padding) { yLabelsVerticalPadding = padding; }
	public float getYLabelsVerticalPadding() { return yLabelsVerticalPadding; }
	/** Y labels are drawn this far left of the chart area. */
	public void setYLabelsHorizontalPadding(float padding) { yLabelsHorizontalPadding = padding; }
	public float getYLabelsHorizontalPadding() { return yLabelsHorizontalPadding; }
	public void setShowLabels(boolean show) { showLabels = show; }
	public boolean isShowLabels() { return showLabels; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
	
	/** @return the margins (top, left, bottom, right) themselves; setMargins applies changes */
	public int[] getMargins() { return margins; }
	public void setMargins(int[] margins) { this.margins = margins.clone(); }
	
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public void clearXTextLabels() { xTextLabels.clear(); }
	public Map<Double,String> getXTextLabels() { return xTextLabels; }
	
	/** @param range - minX, maxX, minY, maxY of the visible area */
	public void setRange(double[] range) { this.range = range.clone(); }
	public double[] getRange() { return range.clone(); }
	/** @param limits - minX, maxX, minY, maxY that panning stays within */
	public void setPanLimits(double[] limits) { panLimits = limits.clone(); }
	public double[] getPanLimits() { return panLimits == null ? null : panLimits.clone(); }
	
	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) { zoomXEnabled = xEnabled; zoomYEnabled = yEnabled; }
	public void setPanEnabled(boolean enabled) { setPanEnabled(enabled, enabled); }
	/** Only horizontal panning is done; the vertical setting is stored. */
	public void setPanEnabled(boolean xEnabled, boolean yEnabled) { panXEnabled = xEnabled; panYEnabled = yEnabled; }
	public boolean isPanXEnabled() { return panXEnabled; }
	
	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
	public void removeSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.remove(renderer); }
	
	public SimpleSeriesRenderer[] getSeriesRenderers()
	{
		return seriesRenderers.toArray(new SimpleSeriesRenderer[seriesRenderers.size()]);
	}
}
