/*
 * Builds one chart point, either from a cursor row or as an empty zero-valued point used to fill
 * gaps. The cursor constructor reads date, water and year. Outside yearly mode it also reads month
 * and day, and takes the goal from goal history and per-date parameter state. Weekly and monthly
 * modes then replace date with the weekday or day number, which becomes the x label.
 */
package com.braneren.hydro.charts.elements;

import android.database.Cursor;

import com.braneren.hydro.charts.Charts;
import com.braneren.hydro.database.sub.DatabaseGoals;
import com.braneren.hydro.database.sub.DatabaseParameters;
import com.braneren.hydro.user.ParameterManager;
import com.braneren.toolkit.Toolkit;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChartDataPoint
{
	public String date;
	public float water;
	public float goal;
	
	public int day;
	public int month;
	public int year;
	
	public int week;
	public int weekday;
	
	/**
	 * Cursor columns: 0 date, 1 water, 2 year. Modes other than MODE_YEARLY also read 3 month, 4
	 * goal and 5 day, and MODE_WEEKLY also reads 6 week and 7 weekday. MODE_YEARLY fills only date,
	 * water and year.
	 */
	public ChartDataPoint(Cursor c,int xAxisMode)
	{
		this.date = c.getString(0);
		this.water = c.getFloat(1);
		this.year = c.getInt(2);
		
		if(xAxisMode!=Charts.MODE_YEARLY)
		{
			this.month = getSafeInt(c,3);
			this.goal = c.getFloat(4);
			this.day = getSafeInt(c,5);
			// This runs before date is overwritten below, so the goal and parameter lookups use
			// the cursor's date string. Its result replaces the goal read from column 4.
			this.adjustGoalParameters(c);
			
			if(xAxisMode==Charts.MODE_WEEKLY)
			{
				this.week = getSafeInt(c,6);
				// Shifts the column value back by one, modulo 7, so 1 becomes 0 and 0 becomes 6.
				// ChartDataset uses the result as an index into a 7-slot array.
				this.weekday = (c.getInt(7)+6)%7;
				this.date = Integer.toString(weekday);
			}
			else if(xAxisMode==Charts.MODE_MONTHLY)
			{
				this.date = Integer.toString(this.day);
			}
		}
	}
	
	private final static int getSafeInt(Cursor c,int column)
	{
		return Toolkit.safeIntParse(c.getString(column),-1);
	}
	
	public ChartDataPoint(int day)
	{
		this.day = day;
		this.date = Integer.toString(this.day);
		this.water = 0;
		this.goal = 0;
	}
	
	public ChartDataPoint(int weekday,int week)
	{
		this.weekday = weekday;
		this.date = Integer.toString(this.weekday);
		this.water = 0;
		this.goal = 0;
		
		this.week = week;
	}
	
	public void adjustGoalParameters(Cursor c)
	{
		float[] goalData = DatabaseGoals.getDailyGoalDataForDate(date);
		float defaultState,hotDay,hightenedActivity,fullGoal;
		int parameterState;
		
		defaultState = goalData[DatabaseGoals.ID_PARAMETER_STATE];
		parameterState = DatabaseParameters.getParameterStateForDate(date,defaultState);
		
		fullGoal = goalData[DatabaseGoals.ID_GOAL];
		hotDay = goalData[DatabaseGoals.ID_HOT_DAY_INCREASE];
		hightenedActivity = goalData[DatabaseGoals.ID_HIGHTENED_ACTIVITY_INCREASE];
		
		// Each enabled increase is added on top of the base goal. For example, 2000 plus a hot-day
		// 500 plus an activity 300 gives 2800 when both are on.
		if(ParameterManager.isHotDayEnabled(parameterState))
		{
			fullGoal += hotDay;
		}
		
		if(ParameterManager.isHightenedActivityEnabled(parameterState))
		{
			fullGoal += hightenedActivity;
		}
		
		goal = fullGoal;
	}
	
	public int getMaxDaysInMonth()
	{
		// Calendar months are zero-based, hence month-1; month 4 yields 30.
		GregorianCalendar calendar = new GregorianCalendar(this.year,this.month-1,this.day);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
