// A small stand-in for the AChartEngine charting library, written from this project's callers.
package org.achartengine.renderer;

/**
 * How one XY series is drawn.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer
{
	private static final long serialVersionUID = 1L;
}
