/*
 * Holds one shared DatabaseCore in a static field and wraps its lifecycle, bulk unit conversion of
 * stored capacities, and a time-string normalizer for inserts. openDatabase creates the helper
 * only when none exists, while initializeDatabase always replaces it. finalizeDatabase drops the
 * helper, so getDatabase returns null until one of those two runs again.
 */
package com.braneren.hydro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.user.UserDefaults;
import com.braneren.hydro.version.SharedContextManagerCore;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UnitToolkit;

public class Database
{
	private static DatabaseCore CORE;
	
	public static String INIT_DATE = "1970-01-01";
	
	public static void initializeDatabase(Context context)
	{
		finalizeDatabase();
		
		context = SharedContextManagerCore.getMainContext(context);
		CORE = new DatabaseCore(context);
	}
	
	public static boolean openDatabase(Context context)
	{
		boolean initialized = true;
		
		// Returns false when it had to create the helper and true when one already existed.
		if(CORE==null)
		{
			context = SharedContextManagerCore.getMainContext(context);
			CORE = new DatabaseCore(context);
			initialized = false;
		}
		
		return initialized;
	}
	
	public static SQLiteDatabase getDatabase()
	{
		return (CORE!=null) ? CORE.getWritableDatabase():null;
	}
	
	public static void closeDatabase()
	{
		// Keeps the helper, so a later getDatabase call reopens it through getWritableDatabase;
		// finalizeDatabase is the call that discards it.
		if(CORE!=null)
		{
			CORE.close();
		}
	}
	
	public static void finalizeDatabase()
	{
		if(CORE!=null)
		{
			CORE.close();
			CORE = null;
		}
	}
	
	public static void recalculateUnits(boolean toMetric)
	{
		recalculateTable("drinkware",toMetric,"capacity");
		recalculateTable("entries",toMetric,"capacity");
		recalculateTable("goals",toMetric,"dailyGoal","hotDayValue","hightenedActivityValue");
	}
	
	private static void recalculateTable(String tableName,boolean toMetric,String... columnNames)
	{
		String capacityMultiplier,query;
		SQLiteDatabase sqldb;
		int unitID;
		
		capacityMultiplier = UnitToolkit.getCapacityMultiplier(toMetric);
		unitID = (toMetric) ? UserDefaults.UNIT_ML:UserDefaults.UNIT_OZ;
		
		StringBuffer queryBuffer;
		
		queryBuffer = new StringBuffer();
		queryBuffer.append("UPDATE ").append(tableName);
		queryBuffer.append(" SET ");
		
		for(String columnName:columnNames)
		{
			queryBuffer.append("`").append(columnName).append("` = ");
			queryBuffer.append(columnName).append("*").append(capacityMultiplier).append(", ");
		}
		
		// Builds, for example, UPDATE drinkware SET `capacity` = capacity*M,  unit = U WHERE unit
		// <> U. Rows already in the target unit are skipped, so repeating the call does not scale
		// them twice.
		queryBuffer.append(" unit = ").append(unitID).append(" WHERE unit <> ").append(unitID);
		
		query = queryBuffer.toString();
		sqldb = getDatabase();
		
		sqldb.execSQL(query);
	}
	
	protected static void adjustTimeString(ContentValues cv)
	{
		if(cv.containsKey("time"))
		{
			String time = cv.getAsString("time");
			
			// Pads a one-digit hour, so 7:30 becomes 07:30 while 10:30 is left as it is.
			if((Toolkit.valueNotEmpty(time))&&(time.indexOf(":")==1))
			{
				time = "0"+time;
			}
			
			cv.put("time",time);
		}
	}
}
