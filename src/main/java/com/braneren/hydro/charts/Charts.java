package com.braneren.hydro.charts;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.charts.elements.ChartDataPoint;
import com.braneren.hydro.charts.elements.ChartDataset;
import com.braneren.hydro.database.sub.DatabaseCharts;
import com.braneren.templates.MenuActivity;

import java.util.Calendar;
import java.util.Vector;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class Charts extends MenuActivity
{
	/*
	 * STATIC CONFIGURATION
	 */
	
	public static final int MODE_MONTHLY	= 0;
	public static final int MODE_WEEKLY 	= 1;
	public static final int MODE_YEARLY 	= 2;
	
	/**
	 * Indexed by chart mode, like seriesDatasets, chartDatasets and graphViews, so the MODE_
	 * constants must stay 0, 1, 2.
	 */
	private static final int[] CHART_TITLES =
		{
			R.string.chart_monthly,
			R.string.chart_weekly,
			R.string.chart_yearly,
		};
	
	/*
	 * OBJECTS
	 */
	
	// Runtime Configuration
	private int chartMode = MODE_MONTHLY;
	private int storedChartSelectionPos = AdapterView.INVALID_POSITION;
	
	// Label of the current month ("year-month")
	private String currentMonthLabel;
	
	// Chart Data
	private XYMultipleSeriesDataset[] seriesDatasets =
		{
				new XYMultipleSeriesDataset(), // Monthly
				new XYMultipleSeriesDataset(), // Weekly
				new XYMultipleSeriesDataset(), // Yearly
		};
	
	private ChartDataset[] chartDatasets =
		{
				new ChartDataset(), // Monthly
				new ChartDataset(), // Weekly
				new ChartDataset(), // Yearly
		};
	
	// Current Renderer
	private ChartRenderer chartRenderer;
	/**
	 * One view per mode, all sharing chartRenderer. Only the current mode's view is visible.
	 */
	private GraphicalView[] graphViews = new GraphicalView[MODE_YEARLY + 1];
		
	// .. Misc ................................
	
	// UI elements
	private View chartSelectionWrapper;
	private TextView chartTitle;
	private Spinner chartSelection;
	private TextView fillerView;
	private ImageButton selectionNext;
	private ImageButton selectionPrevious;
	
	/*
	 * OVERRIDDEN FUNCTIONS
	 */
	
	@Override
	public int getContentViewId()
	{
		return R.layout.charts;
	}
	
	@Override
	public void initializeUI()
	{
		super.initializeUI();
		loadUI();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("chartMode", chartMode);
		// The position is stored, and kept for an activity that is not destroyed. onResume applies
		// it through updateChartSelection after the spinner adapter is rebuilt from fresh data.
		storedChartSelectionPos = chartSelection.getSelectedItemPosition();
		outState.putInt("chartSelectionPos", storedChartSelectionPos);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		chartMode = savedInstanceState.getInt("chartMode");
		storedChartSelectionPos = savedInstanceState.getInt("chartSelectionPos");
		
		super.onRestoreInstanceState(savedInstanceState);	
		// The title is refreshed here because the restored mode may differ from the default mode
		// used when the UI was built.
		updateChartTitle();
	}
	
	/*
	 * UI FUNCTIONS
	 */
	
	/**
	 * Loads the UI elements and interactivity for the chart activity.
	 */
	private void loadUI() 
	{
		chartSelectionWrapper = findViewById(R.id.chart_selection_wrapper);		
		chartTitle = (TextView) findViewById(R.id.chart_title);
		chartSelection = (Spinner) findViewById(R.id.chart_selection);
		fillerView = (TextView) findViewById(R.id.graph_filler);
		selectionNext = (ImageButton) findViewById(R.id.selection_next);
		selectionPrevious = (ImageButton) findViewById(R.id.selection_previous);
		
		createRenderer();
		createEmptyGraphs();
		
		// Prepares the chart selection
		prepareChartSelection();
		updateChartNavigation();
	}
	
	/**
	 * Creates the chart renderer.
	 */
	private void createRenderer()
	{
		// Create renderer
		chartRenderer = new ChartRenderer();
		chartRenderer.prepare(this);
		// A single renderer serves all three graphs. updateRenderer rebuilds its labels, ranges
		// and series on every mode or selection change.
		chartRenderer.updateChartInteraction(chartMode);
	}

	/**
	 * Creates the graph views for all chart modes with empty datasets.
	 */
	private void createEmptyGraphs()
	{
		// Reference to layout
		LinearLayout root = (LinearLayout) findViewById(R.id.graph_root);
		
		// Create Graphs
		for(int index = 0, count = graphViews.length; index < count; index++)
		{
			GraphicalView graphView = ChartFactory.getBarChartView(Charts.this, 
											seriesDatasets[index], chartRenderer, BarChart.Type.STACKED);
			
			// Add to view hierarchy
			root.addView(graphView);
			
			// Store reference for access later
			graphViews[index] = graphView;
		}
		
		updateElementsVisibility();
	}
	
	/**
	 * Updates the visibility of UI elements depending on if data is available.
	 */
	private void updateElementsVisibility()
	{
		for(int index = 0, count = graphViews.length; index < count; index++)
		{
			graphViews[index].setVisibility(chartMode == index ? View.VISIBLE : View.GONE);
		}
		
		ChartDataset dataset = chartDatasets[chartMode];
		// Empty data shows the filler text and hides the selection controls.
		fillerView.setVisibility(dataset.isEmpty() ? View.VISIBLE : View.GONE);
		chartSelectionWrapper.setVisibility(dataset.isEmpty() ? View.GONE : View.VISIBLE);
	}
	
	/*
	 * CHART MODE MANAGEMENT
	 */
	
	/**
	 * Switches the mode of the chart.
	 * @param newMode - new mode of the chart
	 */
	public void switchChartMode(int newMode)
	{
		// Update mode and reset selection
		chartMode = newMode;
		// The selection is reset before updateRangeSelection so the new adapter selects position 0
		// of the new mode.
		setCurrentSelection(0);
		
		// Update chart elements
		updateChartTitle();
		updateRangeSelection();
		updateCharts();
	}
	
	/**
	 * Updates the chart title.
	 */
	private void updateChartTitle()
	{
		String buttonTitle = getString(CHART_TITLES[chartMode]);
		chartTitle.setText(buttonTitle);
	}
	
	/**
	 * Restores the stored chart selection position, if any.
	 */
	private void updateChartSelection()
	{
		if(storedChartSelectionPos != AdapterView.INVALID_POSITION)
		{
			Spinner spinner = chartSelection == null ? 
					(Spinner) findViewById(R.id.chart_selection) : chartSelection;
					
			// A stored position beyond the reloaded data is dropped. The stored value is cleared
			// either way, so it applies only once.
			if(spinner.getCount() > storedChartSelectionPos)
			{
				spinner.setSelection(storedChartSelectionPos);
			}
			
			storedChartSelectionPos = AdapterView.INVALID_POSITION;
		}
	}
	
	/**
	 * Sets the current selection chart for the current mode.
	 * @param position - position of selection
	 */
	private void setCurrentSelection(int position)
	{
		ChartDataset currentDataset = chartDatasets[chartMode];
		currentDataset.currentSelection = position;
	}
	
	/**
	 * Sets up the chart selection spinner for use with the charts.
	 */
	private void prepareChartSelection()
	{
		// Listener when the user selects a new time frame on the chart
		chartSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
			{
				setCurrentSelection(position);
				updateCharts();
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> adapter) { }
	    });
	}
	
	/**
	 * Updates the enabled state of the selection navigation buttons.
	 */
	private void updateChartNavigation()
	{
		ChartDataset currentDataset = chartDatasets[chartMode];
		
		// Disable the previous and next buttons if we're at the end of either side of the dataset.
		selectionPrevious.setEnabled(
				currentDataset.size() > 1 && currentDataset.currentSelection < currentDataset.size() - 1);
		
		selectionNext.setEnabled(
				currentDataset.size() > 1 && currentDataset.currentSelection > 0);
	}
	
	/**
	 * Sets the previous chart selection.
	 * @param view - clicked view
	 */
	public void setPreviousSelection(View view)
	{
		ChartDataset currentDataset = chartDatasets[chartMode];
		
		if(currentDataset.currentSelection < currentDataset.size() - 1)
		{
			// Changing the spinner fires onItemSelected, which stores the position and redraws.
			// The button itself does not redraw.
			chartSelection.setSelection(currentDataset.currentSelection + 1);
		}
	}
	
	/**
	 * Sets the next chart selection.
	 * @param view - clicked view
	 */
	public void setNextSelection(View view)
	{
		ChartDataset currentDataset = chartDatasets[chartMode];
		
		if(currentDataset.currentSelection > 0)
		{
			chartSelection.setSelection(currentDataset.currentSelection - 1);
		}
	}
	
	/*
	 * ACTIVITY LIFECYCLE
	 */
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Order matters. Data reload and adapter rebuild come first, then the redraw, then the
		// stored selection, which needs the rebuilt adapter.
		reloadChartData();
		updateCharts();
		updateChartSelection();
	}
	
	/*
	 * DATASET MANAGEMENT
	 */

	/**
	 * Reloads all chart data from the database.
	 */
	private void reloadChartData()
	{
		updateCurrentMonthLabel();
		chartDatasets[MODE_MONTHLY] = DatabaseCharts.getMonthlyChartData();
		chartDatasets[MODE_WEEKLY] = DatabaseCharts.getWeeklyChartData();
		chartDatasets[MODE_YEARLY] = DatabaseCharts.getYearlyChartData();
		updateRangeSelection();
	}
	
	/**
	 * Retrieves the label for the current month to compare when scrolling the chart.
	 * This is used for adjusting the bounds of the current month when drawing the chart.
	 */
	private void updateCurrentMonthLabel()
	{
	    Calendar calendar = Calendar.getInstance(); // Current Date
	    
	    // The month is 1-based and not zero-padded. The spinner keys must use the same form for
	    // the current-month comparison in adjustMonthlyRenderingBounds.
	    currentMonthLabel = String.format("%d-%d", 
	    		calendar.get(Calendar.YEAR), 
	    		calendar.get(Calendar.MONTH) + 1);
	}
	
	/**
	 * Updates the chart's selection time ranges for the current view.
	 */
	private void updateRangeSelection()
	{
		// Dynamically sets up the chart starting position.
		ChartDataset dataset = chartDatasets[chartMode];
		
		if(!dataset.isEmpty())
		{
			String[] keys = dataset.getKeys();
			
			// Set up chart adapter
			ArrayAdapter<String> chartAdapter = new ArrayAdapter<String>(this, R.layout.spinner_element, keys);
			chartAdapter.setDropDownViewResource(R.layout.spinner_choice);
			chartSelection.setAdapter(chartAdapter);
			
			// Set to last selected chart position
			chartSelection.setSelection(dataset.currentSelection);
		}
	}
	
	/**
	 * Updates the current charts.
	 */
	private void updateCharts()
	{
		updateDataset();
		updateRenderer();
		
		updateElementsVisibility();
		
		// Update graph
		GraphicalView currentGraph = graphViews[chartMode];
		currentGraph.repaint();
		
		updateChartNavigation();
	}
	
	/**
	 * Updates the current chart dataset.
	 */
	private void updateDataset()
	{
		ChartDataset sourceDataset = chartDatasets[chartMode];
		XYMultipleSeriesDataset targetDataset = seriesDatasets[chartMode];
		
		clearDataset(targetDataset);
		
		if(!sourceDataset.isEmpty())
		{
			// Add series to dataset
			XYSeries waterSeries = sourceDataset.getWaterSeries(this);
			targetDataset.addSeries(waterSeries);
			
			// Yearly mode has no goal series. updateRenderer skips the goal renderer under the
			// same condition, so series and renderers stay paired by index.
			if(chartMode != Charts.MODE_YEARLY)
			{
				XYSeries goalSeries = sourceDataset.getGoalSeries(this);
				targetDataset.addSeries(goalSeries);
			}
		}
	}
	
	/**
	 * Clears the series from the dataset.
	 * @param targetDataset - chart dataset
	 */
	private void clearDataset(XYMultipleSeriesDataset targetDataset)
	{
		XYSeries[] series = targetDataset.getSeries();
		
		for(XYSeries seriesItem: series)
		{
			targetDataset.removeSeries(seriesItem);
		}
	}
	
	/**
	 * Updates the current renderer.
	 */
	private void updateRenderer()
	{
		ChartDataset dataset = chartDatasets[chartMode];
		
		chartRenderer.clearRenderer();
		chartRenderer.updateChartInteraction(chartMode);
		
		if(!dataset.isEmpty())
		{
			Vector<ChartDataPoint> labelVector = dataset.getDataPointVector();
			chartRenderer.addBarLabels(this, labelVector, chartMode);
			
			// Calculate bounds
			double[] renderingBounds = dataset.getSeriesBounds(this, chartMode, true);
			
			if(chartMode == MODE_MONTHLY)
			{
				int pointCount = labelVector.size();
				// Modifies renderingBounds in place; the returned array is the same one.
				adjustMonthlyRenderingBounds(renderingBounds, pointCount);
			}
			
			chartRenderer.setRange(renderingBounds);
			
			// Set pan limits
			double[] panBounds = dataset.getSeriesBounds(this, chartMode, false);
			// The unadjusted bounds limit panning to the whole series, while the rendering range
			// shows only a window of it.
			chartRenderer.setPanLimits(panBounds);
		    
		    // Add renderer series
			Resources resources = getResources();
			int fontSize = resources.getDimensionPixelSize(R.dimen.chart_label_size);
			chartRenderer.addSeriesRenderer(getResColor(ChartRenderer.COLOR_WATER), fontSize);
			
			if(chartMode != MODE_YEARLY)
			{
				chartRenderer.addSeriesRenderer(getResColor(ChartRenderer.COLOR_GOAL), fontSize);
			}
		}
	}
	
	/**
	 * Adjusts the rendering bounds of the current month.
	 * @param renderingBounds - rendering bounds array
	 * @param pointCount - amount of data points available for the selected month
	 * @return adjusted rendering bounds
	 */
	private double[] adjustMonthlyRenderingBounds(double renderingBounds[], int pointCount)
	{
		// Shift the visible x-range so it ends at the last data point,
		// or at the current day when the current month is selected.
        String selectedMonthLabel = (String) chartSelection.getSelectedItem();
        // The X range is shifted right by the end position minus 10, and never left. The end
        // position is the last data point, or today's day in the current month. E.g. 31 points
        // gives an offset of 21, while day 6 gives -4, which is clamped to 0 for no shift.
        double offset = pointCount;
        
        if(currentMonthLabel.equalsIgnoreCase(selectedMonthLabel))
        {
        	offset = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
        
        double adjustPosition = offset - ChartDataset.MONTHLY_RANGE_LIMIT;
        offset = Math.max(0, adjustPosition);
        
        // Adjust rendering bounds to match
        renderingBounds[0] += offset;
        renderingBounds[1] += offset;
        
        return renderingBounds;
	}
	
	/*
	 * POPUP MENU
	 */
	
	/**
	 * Creates an overflow popup menu under the selected anchor.
	 * 
	 * @param view - clicked view
	 */
	public void showPopup(View view)
	{
		// Instantiate the popup menu
		PopupMenu popup = new PopupMenu(this, view);
		
		// Inflate new menu to overwrite the existing menu
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.charts_menu, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				boolean handled = true; // Assume item was processed
				
				switch(item.getItemId())
				{
					case R.id.chart_monthly:
					{
						switchChartMode(Charts.MODE_MONTHLY);
						break;
					}
					
					case R.id.chart_yearly:
					{
						switchChartMode(Charts.MODE_YEARLY);
						break;
					}
					
					case R.id.chart_weekly:
					{
						switchChartMode(Charts.MODE_WEEKLY);
						break;
					}
					
					default:
					{
						// Returning false leaves unknown items to other handlers.
						handled = false; // Item not handled
						break;
					}
				}
				
				return handled;
			}
		});
		
		popup.show();
	}
}
