/*
 * Defines the SQLite schema and seeds it on first creation. The helper is built with version 1, so
 * onCreate runs only when the file does not yet exist. It creates the drinkware, entries, goals,
 * alerts and paramexceptions tables in that order, and fills drinkware and alerts with defaults.
 */
package com.braneren.hydro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braneren.hydro.database.sub.DatabaseAlert;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.UnitToolkit;

public class DatabaseCore extends SQLiteOpenHelper
{
	public final static String FILENAME = "database";
	/**
	 * Eight default drinkware capacities in millilitres; each value's array position becomes its
	 * row's drawable value.
	 */
	private final static float[] defaultCapacitiesMl = { 250,200,180,330,200,500,300,130 };
	
	public DatabaseCore(Context context)
	{
		super(context,FILENAME,null,1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqldb)
	{
		initDrinkware(sqldb);
		initEntries(sqldb);
		initGoalHistory(sqldb);
		initAlerts(sqldb);
		initParameters(sqldb);
	}
	
	private void initDrinkware(SQLiteDatabase sqldb)
	{
		String tableCreation = "create table drinkware (_id integer PRIMARY KEY AUTOINCREMENT, capacity real, unit integer, drawable integer, UNIQUE (_id) ON CONFLICT REPLACE);";
		sqldb.execSQL(tableCreation);
		
		fillDrinkwareWithData(sqldb);
	}
	
	private void fillDrinkwareWithData(SQLiteDatabase sqldb)
	{
		// Cloned so that the oz conversion leaves the shared static defaults unchanged.
		float[] capacities = defaultCapacitiesMl.clone();
		int unitID,index;
		
		if(!UserManager.unitIsMl())
		{
			for(index=0;index<capacities.length;index++)
			{
				capacities[index] = UnitToolkit.mlToOz(capacities[index]);
			}
		}
		
		// Each row records a unit id next to its capacity. Database.recalculateUnits uses that
		// column to rescale only the rows not already in the target unit.
		unitID = UserManager.getUnitID();
		for(index=0;index<capacities.length;index++)
		{
			ContentValues cv = new ContentValues();
			
			cv.put("capacity",capacities[index]);
			cv.put("unit",unitID);
			cv.put("drawable",index);
			
			sqldb.insert("drinkware",null,cv);
		}
	}
	
	private void initEntries(SQLiteDatabase sqldb)
	{
		String tableCreation = "create table entries (_id integer PRIMARY KEY AUTOINCREMENT, date text, time text, drinkware integer, capacity real, unit integer, UNIQUE (_id) ON CONFLICT REPLACE);";
		sqldb.execSQL(tableCreation);
	}
	
	private void initGoalHistory(SQLiteDatabase sqldb)
	{
		// Date is the primary key with ON CONFLICT REPLACE, so each date keeps one goal row and
		// writing the same date again replaces it.
		String tableCreation = "create table goals (date text, dailyGoal real, parameterState integer, hotDayValue real, hightenedActivityValue real, unit integer, PRIMARY KEY (date) ON CONFLICT REPLACE);";
		sqldb.execSQL(tableCreation);
	}
	
	private void initAlerts(SQLiteDatabase sqldb)
	{
		String tableCreation = "create table alerts (_id integer PRIMARY KEY AUTOINCREMENT, time text, enabled integer, weekdays text, UNIQUE (_id) ON CONFLICT REPLACE);";
		sqldb.execSQL(tableCreation);
		
		DatabaseAlert.addDefaultAlerts(sqldb);
	}
	
	private void initParameters(SQLiteDatabase sqldb)
	{
		// Follows the same one-row-per-date rule as goals, holding one parameter state for each
		// date.
		String tableCreation = "create table paramexceptions (date text, parameterState integer, PRIMARY KEY (date) ON CONFLICT REPLACE);";
		sqldb.execSQL(tableCreation);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqldb,int oldVersion,int newVersion)
	{
		// No upgrade steps are defined.
	}
}
