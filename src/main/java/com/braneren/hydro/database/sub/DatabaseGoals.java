package com.braneren.hydro.database.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.database.Database;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.DateToolkit;

public class DatabaseGoals extends Database
{
   //Constants
   public static final int ID_GOAL                      = 0;
   /**
    * Indices into the array returned by getDailyGoalDataForDate, in its SELECT column order.
    */
   public static final int ID_PARAMETER_STATE           = 1;
   public static final int ID_HOT_DAY_INCREASE          = 2;
   public static final int ID_HIGHTENED_ACTIVITY_INCREASE = 3;
   
   //Writing goal
   public static void storeGoalValue(String dateString)
   {
      // A null date means today.
      String currentDate = (dateString == null) ? DateToolkit.getCurrentDate() : dateString;
      UserValues currentValues = UserManager.getUserValues();
      
      ContentValues cv = new ContentValues();
      cv.put("date", currentDate);
      cv.put("dailyGoal", currentValues.dailyGoal);
      cv.put("parameterState", currentValues.parameterState);
      cv.put("hotDayValue", currentValues.hotDayValue);
      cv.put("hightenedActivityValue", currentValues.hightenedActivityValue);
      cv.put("unit", currentValues.getUnitID());

      SQLiteDatabase db = Database.getDatabase();
      // Each call adds a row for its date; a row of the same date is replaced, as the date is the
      // table's key. Readers take the latest row dated on or before the day in question.
      db.insert("goals", null, cv);
   }//storeGoalValue
   
   //Retrieving goal
   public static float[] getDailyGoalDataForDate(String dateString)
   {
      // Picks the latest goal dated on or before the target date; goals set later are ignored.
      String query = String.format("SELECT dailyGoal, parameterState, hotDayValue, hightenedActivityValue FROM goals WHERE date(date) <= date('%s') ORDER BY date DESC LIMIT 1", (dateString == null) ? DateToolkit.getCurrentDate() : dateString);
      UserValues currentValues = UserManager.getUserValues();
      // The user's current values are kept when no goal row exists on or before the date.
      float[] results = new float[] { currentValues.dailyGoal, currentValues.parameterState, currentValues.hotDayValue, currentValues.hightenedActivityValue };

      //Update results with historical values if possible
      Cursor cursor = Database.getDatabase().rawQuery(query, null);
      if(cursor.getCount() > 0)
      {
         cursor.moveToFirst();
         // Column i maps to the ID_ constant with value i, from 0 to 3.
         for(int i = 0; i < results.length; i++) { results[i] = cursor.getFloat(i); }
      }//if

      cursor.close();
      return results;
   }//getDailyGoalDataForDate
}//DatabaseGoals
