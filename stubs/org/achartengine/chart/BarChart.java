// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws the series of a dataset as bars, one bar per point at its x position, within the
 * renderer's range.
 */
public class BarChart
{
	/**
	 * DEFAULT puts the series' bars side by side; STACKED draws them over one another at the same
	 * x, each from 0 to its value, the larger value behind so both show.
	 */
	public enum Type
	{
		DEFAULT, STACKED
	}
	
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.##");
	// Chart area and scale of the current draw call
	private float left, bottom;
	private double[] range;
	private double xScale, yScale;
	
	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type)
	{
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}
	
	/**
	 * Draws the chart: background, grid, Y labels, X text labels, bars and axes.
	 */
	public void draw(Canvas canvas, int width, int height)
	{
		int[] margins = renderer.getMargins();
		float labelsSize = renderer.getLabelsTextSize();
		float top = margins[0];
		float right = width - margins[3];
		left = margins[1];
		// Room for the X labels under the bars
		bottom = height - margins[2] - (renderer.isShowLabels() ? labelsSize * 1.5f : 0);
		
		if(right <= left || bottom <= top)
		{
			return;
		}
		
		range = renderer.getRange();
		xScale = (right - left) / Math.max(range[1] - range[0], 1e-9);
		yScale = (bottom - top) / Math.max(range[3] - range[2], 1e-9);
		
		if(renderer.isApplyBackgroundColor())
		{
			canvas.drawColor(renderer.getMarginsColor());
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		
		paint.setTextSize(labelsSize);
		
		if(renderer.getYLabels() > 0 && range[3] > range[2])
		{
			double step = getStep(range[3] - range[2], renderer.getYLabels());
			paint.setTextAlign(renderer.getYLabelsAlign());
			
			for(long tick = (long) Math.ceil(range[2] / step); tick * step <= range[3] + step / 1000; tick++)
			{
				float y = toY(tick * step);
				
				if(renderer.isShowGrid())
				{
					paint.setColor(renderer.getGridColor());
					canvas.drawLine(left, y, right, y, paint);
				}
				
				if(renderer.isShowLabels())
				{
					paint.setColor(renderer.getYLabelsColor());
					canvas.drawText(format.format(tick * step), left - renderer.getYLabelsHorizontalPadding(), 
							y - renderer.getYLabelsVerticalPadding(), paint);
				}
			}
		}
		
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		
		for(Map.Entry<Double,String> label: renderer.getXTextLabels().entrySet())
		{
			if(renderer.isShowLabels() && label.getKey() >= range[0] && label.getKey() <= range[1])
			{
				canvas.drawText(label.getValue(), toX(label.getKey()), bottom + labelsSize * 1.2f, paint);
			}
		}
		
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		drawBars(canvas);
		canvas.restore();
		
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
	}
	
	/**
	 * Draws the bars of each series that has a series renderer, then their value labels over them.
	 */
	private void drawBars(Canvas canvas)
	{
		XYSeries[] series = dataset.getSeries();
		SimpleSeriesRenderer[] seriesRenderers = renderer.getSeriesRenderers();
		int seriesCount = Math.min(series.length, seriesRenderers.length);
		// Each bar is { series index, point index, y }.
		List<double[]> bars = new ArrayList<double[]>();
		
		for(int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
		{
			for(int index = 0, count = series[seriesIndex].getItemCount(); index < count; index++)
			{
				bars.add(new double[] { seriesIndex, index, series[seriesIndex].getY(index) });
			}
		}
		
		if(type == Type.STACKED)
		{
			Collections.sort(bars, new Comparator<double[]>()
			{
				@Override
				public int compare(double[] first, double[] second)
				{
					// Larger values first; on a tie the later series goes behind.
					int order = Double.compare(Math.abs(second[2]), Math.abs(first[2]));
					return order != 0 ? order : Double.compare(second[0], first[0]);
				}
			});
		}
		
		// Bars are one x unit apart; barSpacing is the gap as a fraction of a bar's width.
		float barWidth = (float) (xScale / (1 + renderer.getBarSpacing()));
		float slotWidth = type == Type.STACKED ? barWidth : barWidth / Math.max(seriesCount, 1);
		paint.setTextAlign(Paint.Align.CENTER);
		
		for(int pass = 0; pass < 2; pass++)
		{
			for(double[] bar: bars)
			{
				int seriesIndex = (int) bar[0];
				XYSeries item = series[seriesIndex];
				SimpleSeriesRenderer seriesRenderer = seriesRenderers[seriesIndex];
				float barLeft = toX(item.getX((int) bar[1])) - barWidth / 2
						+ (type == Type.STACKED ? 0 : seriesIndex * slotWidth);
				float valueY = toY(bar[2]);
				
				if(pass == 0)
				{
					paint.setColor(seriesRenderer.getColor());
					canvas.drawRect(barLeft, Math.min(valueY, toY(0)), barLeft + slotWidth, Math.max(valueY, toY(0)), paint);
				}
				else if(seriesRenderer.isDisplayChartValues() && !item.disableValueLabels)
				{
					paint.setColor(item.labelColor);
					paint.setTextSize(seriesRenderer.getChartValuesTextSize());
					canvas.drawText(format.format(bar[2]), barLeft + slotWidth / 2, valueY - 4, paint);
				}
			}
		}
	}
	
	private float toX(double x) { return (float) (left + (x - range[0]) * xScale); }
	private float toY(double y) { return (float) (bottom - (y - range[2]) * yScale); }
	
	/**
	 * @return a step of 1, 2 or 5 times a power of ten that splits span into about count parts
	 */
	private static double getStep(double span, int count)
	{
		double rough = span / count;
		double power = Math.pow(10, Math.floor(Math.log10(rough)));
		double scaled = rough / power;
		
		return (scaled <= 1 ? 1 : scaled <= 2 ? 2 : scaled <= 5 ? 5 : 10) * power;
	}
}
