// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A view that draws a chart and, while the renderer allows it, pans its X range with a
 * horizontal drag.
 */
public class GraphicalView extends View
{
	private final BarChart chart;
	private final XYMultipleSeriesRenderer renderer;
	private float lastTouchX;
	
	public GraphicalView(Context context, BarChart chart, XYMultipleSeriesRenderer renderer)
	{
		super(context);
		this.chart = chart;
		this.renderer = renderer;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		chart.draw(canvas, getWidth(), getHeight());
	}
	
	/**
	 * Redraws the chart, from any thread.
	 */
	public void repaint()
	{
		postInvalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!renderer.isPanXEnabled())
		{
			return super.onTouchEvent(event);
		}
		
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			int[] margins = renderer.getMargins();
			int chartWidth = getWidth() - margins[1] - margins[3];
			double[] range = renderer.getRange();
			
			if(chartWidth > 0)
			{
				// Dragging to the left shows later x values; the range keeps its width.
				double shift = (lastTouchX - event.getX()) * (range[1] - range[0]) / chartWidth;
				double[] limits = renderer.getPanLimits();
				
				if(limits != null)
				{
					shift = Math.max(Math.min(shift, limits[1] - range[1]), limits[0] - range[0]);
				}
				
				range[0] += shift;
				range[1] += shift;
				renderer.setRange(range);
				invalidate();
			}
		}
		
		lastTouchX = event.getX();
		return true;
	}
}
