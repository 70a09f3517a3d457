/*
 * Groups chart points into named vectors kept in insertion order. The vector chosen by
 * currentSelection is turned into achartengine water and goal series and axis bounds. Keys are
 * read in reverse insertion order, so selection 0 is the last key added. Before charting,
 * addMissingDays and addMissingWeekdays pad each vector with zero-valued points so that every day
 * or weekday slot appears in order. This padding relies on the day, month, week and weekday fields
 * that ChartDataPoint sets.
 */
package com.braneren.hydro.charts.elements;

import com.braneren.hydro.R;
import com.braneren.hydro.charts.Charts;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYSeries;

public class ChartDataset extends LinkedHashMap<String,Vector<ChartDataPoint>>
{
	private static final long serialVersionUID = 1204799730536136783L;
	
	public static final double MONTHLY_RANGE_LIMIT = 10;
	/**
	 * Indexes into getKeys(), not into insertion order, and also indexes the series arrays, which
	 * are sized to the key count.
	 */
	public int currentSelection = 0;
	
	private String[] dataKeys;
	
	protected XYSeries[] goalSeries;
	protected XYSeries[] waterSeries;
	
	public ChartDataset()
	{
		super();
	}
	
	public void addDataPoint(String key,ChartDataPoint dataPoint)
	{
		Vector<ChartDataPoint> dataVector;
		
		// Creates and stores an empty vector the first time a key is used, so a point is never
		// dropped for lack of a vector.
		dataVector = safeGetVector(key);
		dataVector.add(dataPoint);
	}
	
	private Vector<ChartDataPoint> safeGetVector(String key)
	{
		Vector<ChartDataPoint> result;
		
		if(this.containsKey(key))
		{
			result = this.get(key);
		}
		else
		{
			result = new Vector<ChartDataPoint>();
			this.put(key,result);
		}
		
		return result;
	}
	
	public String[] getKeys()
	{
		// Built once and reused, so keys added after the first call are not included.
		if(dataKeys==null)
		{
			Set<String> result;
			
			result = this.keySet();
			dataKeys = result.toArray(new String[this.size()]);
			dataKeys = reverseArray(dataKeys);
		}
		
		return dataKeys;
	}
	
	private String[] reverseArray(String[] input)
	{
		List<String> list;
		
		list = Arrays.asList(input);
		Collections.reverse(list);
		return list.toArray(new String[list.size()]);
	}
	
	private String getKey(int index)
	{
		String[] keys;
		
		keys = getKeys();
		return keys[index];
	}
	
	public Vector<ChartDataPoint> getDataPointVector()
	{
		String key;
		
		key = getKey(currentSelection);
		return this.get(key);
	}
	
	public XYSeries getWaterSeries(Charts context)
	{
		XYSeries[] seriesCache;
		
		seriesCache = getSeriesCache(waterSeries);
		if(seriesCache[currentSelection]==null)
		{
			Vector<ChartDataPoint> dataVector;
			CategorySeries result;
			String waterLabel;
			
			dataVector = getDataPointVector();
			waterLabel = context.getString(R.string.chart_water);
			
			result = new CategorySeries(waterLabel);
			
			for(ChartDataPoint cdp:dataVector)
			{
				float water = adjustValue(cdp.water);
				// Each point's date string becomes its category label, so weekly and monthly
				// charts are labelled with weekday or day numbers.
				result.add(cdp.date,water);
			}
			
			seriesCache[currentSelection] = result.toXYSeries();
			seriesCache[currentSelection].labelColor = context.getResColor(R.color.chart_water_label);
		}
		
		return seriesCache[currentSelection];
	}
	
	private XYSeries[] getSeriesCache(XYSeries[] input)
	{
		return (input==null) ? new XYSeries[this.size()]:input;
	}
	
	public XYSeries getGoalSeries(Charts context)
	{
		XYSeries[] seriesCache;
		
		seriesCache = getSeriesCache(goalSeries);
		if(seriesCache[currentSelection]==null)
		{
			Vector<ChartDataPoint> dataVector;
			CategorySeries result;
			String goalLabel;
			
			dataVector = getDataPointVector();
			goalLabel = context.getString(R.string.chart_goal);
			
			result = new CategorySeries(goalLabel);
			
			for(ChartDataPoint cdp:dataVector)
			{
				float goal = adjustValue(cdp.goal);
				result.add(cdp.date,goal);
			}
			
			seriesCache[currentSelection] = result.toXYSeries();
			seriesCache[currentSelection].disableValueLabels = true;
		}
		
		return seriesCache[currentSelection];
	}
	
	private float adjustValue(float value)
	{
		// Rounds to two decimals: 1.2345 times 100 is 123.45, which rounds to 123 and divides back
		// to 1.23.
		return Math.round(value*100)/100f;
	}
	
	public double[] getSeriesBounds(Charts context,int xAxisMode,boolean applyRangeLimits)
	{
		XYSeries waterSeries,goalSeries;
		double minX,maxX,maxY;
		
		waterSeries = getWaterSeries(context);
		
		minX = waterSeries.getMinX();
		maxX = waterSeries.getMaxX();
		maxY = waterSeries.getMaxY();
		
		// Yearly points leave goal at 0, so only the water series is measured.
		if(xAxisMode!=Charts.MODE_YEARLY)
		{
			goalSeries = getGoalSeries(context);
			
			minX = Math.min(minX,goalSeries.getMinX());
			maxX = Math.max(maxX,goalSeries.getMaxX());
			maxY = Math.max(maxY,goalSeries.getMaxY());
		}
		
		if(applyRangeLimits&&xAxisMode==Charts.MODE_MONTHLY)
		{
			maxX = Math.min(maxX,MONTHLY_RANGE_LIMIT);
		}
		
		// Returns {minX-delta, maxX+delta, 0, maxY*1.2}, with a half-unit margin when the monthly
		// view is clipped and one unit otherwise. For example, a clipped monthly series with maxX
		// 30 gets an upper x bound of 10.5, and maxY 2000 becomes 2400.
		float deltaX = (xAxisMode==Charts.MODE_MONTHLY&&applyRangeLimits) ? 0.5f:1;
		
		return new double[] { minX-deltaX,maxX+deltaX,0,maxY*1.2f };
	}
	
	public void addMissingDays()
	{
		Collection<Vector<ChartDataPoint>> monthVectors;
		ChartDataPoint exampleEntry;
		int daysExpected;
		
		monthVectors = this.values();
		for(Vector<ChartDataPoint> monthVector:monthVectors)
		{
			// Each month vector must hold at least one point, because its first entry supplies the
			// year and month used for the day count.
			exampleEntry = monthVector.firstElement();
			daysExpected = exampleEntry.getMaxDaysInMonth();
			
			if(monthVector.size()<daysExpected)
			{
				addMissingDaysForMonth(monthVector,daysExpected);
			}
		}
	}
	
	private void addMissingDaysForMonth(Vector<ChartDataPoint> monthVector,int daysExpected)
	{
		// Slot i holds the point for day i+1; points whose day is 0 or below are not placed.
		ChartDataPoint[] fullVector = new ChartDataPoint[daysExpected];
		int day;
		
		for(ChartDataPoint cdp:monthVector)
		{
			day = cdp.day;
			
			if(day>0)
			{
				fullVector[day-1] = cdp;
			}
		}
		
		for(int counter=0;counter<daysExpected;counter++)
		{
			if(fullVector[counter]==null)
			{
				day = counter;
				// Filling in ascending order and inserting at the slot index keeps the vector
				// sorted by day, provided the existing points are already in day order. With days
				// 1 and 3 present out of 3, day 2 is inserted at index 1.
				monthVector.add(day,new ChartDataPoint(day+1));
			}
		}
	}
	
	public void addMissingWeekdays()
	{
		Collection<Vector<ChartDataPoint>> weekVectors;
		int weeklyExpected;
		
		weeklyExpected = 7;
		
		weekVectors = this.values();
		for(Vector<ChartDataPoint> weekVector:weekVectors)
		{
			if(weekVector.size()<weeklyExpected)
			{
				addMissingWeekdaysForWeek(weekVector);
			}
		}
	}
	
	private void addMissingWeekdaysForWeek(Vector<ChartDataPoint> weekVector)
	{
		int weeklyExpected = 7;
		ChartDataPoint[] fullVector = new ChartDataPoint[weeklyExpected];
		int weekday;
		
		for(ChartDataPoint cdp:weekVector)
		{
			weekday = cdp.weekday;
			// weekday is used directly as the slot index, so it must be in the range 0 to 6.
			fullVector[weekday] = cdp;
		}
		
		int counterStart=0,counterStop=weeklyExpected;
		ChartDataPoint example = weekVector.firstElement();
		int week = example.week;
		
		// the first and last week of the year may be partial
		if(week==0)
		{
			// In week 0 the slots before the first day stay empty. A point with weekday 3 on day 2
			// gives counterStart 2.
			counterStart = example.weekday-example.day+1;
		}
		else if(example.month==12&&example.day-example.weekday+6>31)
		{
			// Applies when the week runs past December 31. Day 30 with weekday 1 gives 30-1+6=35,
			// which is over 31, so counterStop is 1+31-30+1=3 and only slots 0 to 2 are filled.
			counterStop = example.weekday+31-example.day+1;
		}
		
		for(int counter=counterStart;counter<counterStop;counter++)
		{
			if(fullVector[counter]==null)
			{
				weekday = counter;
				// The insert position is offset by counterStart, so the first filled slot lands at
				// index 0.
				weekVector.add(counter-counterStart,new ChartDataPoint(weekday,week));
			}
		}
	}
}
