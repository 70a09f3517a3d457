/*
 * Tracks per-day exceptions to the parameter state. The paramexceptions table holds a row for a
 * date only when that date's state differs from the default, which comes from the goal in force on
 * that date. Updates compare the requested value with the existing exception and with that
 * default, then insert a row, remove one or do nothing. Reads prefer an exception and otherwise
 * use a supplied fallback or the goal default. Throughout, -1 stands for no exception row.
 */
package com.braneren.hydro.database.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.database.Database;
import com.braneren.toolkit.DateToolkit;

public class DatabaseParameters extends Database
{
   //Writing
   public static void updateParameterExceptionValue(String dateString, int value)
   {
      String targetDate = (dateString == null) ? DateToolkit.getCurrentDate() : dateString;
      // -1 here means the date has no exception row yet.
      int existingState = DatabaseParameters.getParameterExceptionStateForDate(targetDate);

      //No entry if nothing will be changed
      if(existingState != value)
      {
         // Worked case: with a default of 0 and no row, a value of 1 stores a row; a later value
         // of 0 differs from the existing 1 and equals the default, so that row is removed.
         int defaultState = DatabaseParameters.getDefaultState(targetDate);

         //Store new historical value if it differs from the default
         if (value != defaultState)
         {
            // A plain insert adds a row for the date, and reads take a single row with LIMIT 1.
            DatabaseParameters.storeParameterExceptionValue(targetDate, value);
         }//if
         else
         {
            //If there is already a historical entry for this date, remove it
            if(existingState != -1) { DatabaseParameters.removePreviousExceptionState(targetDate); }
         }//else
      }//if
   }//updateParameterExceptionValue

   private static int getDefaultState(String targetDate)
   {
      // Goal data comes back as floats, and the cast truncates the stored parameter state to an
      // int.
      return (int)DatabaseGoals.getDailyGoalDataForDate(targetDate)[DatabaseGoals.ID_PARAMETER_STATE];
   }//getDefaultState

   private static void storeParameterExceptionValue(String targetDate, int value)
   {
      ContentValues cv = new ContentValues();
      cv.put("date", targetDate);
      cv.put("parameterState", value);

      SQLiteDatabase db = Database.getDatabase();
      db.insert("paramexceptions", null, cv);
   }//storeParameterExceptionValue

   private static void removePreviousExceptionState(String targetDate)
   {
      SQLiteDatabase db = Database.getDatabase();
      // Both sides go through date(), so stored values are compared as SQLite dates rather than as
      // raw text.
      db.delete("paramexceptions", "date(date) = date('" + targetDate + "')", null);
   }//removePreviousExceptionState

   //Retrieving
   public static int getParameterStateForDate(String dateString, float fallbackValue)
   {
      String targetDate = (dateString == null) ? DateToolkit.getCurrentDate() : dateString;
      int result = DatabaseParameters.getParameterExceptionStateForDate(targetDate);

      //If no historical value is found for date, utilize user's current default state value
      if(result == -1)
      {
         // A fallback of -1 means the caller has none; otherwise, for example, a fallback of 2.0
         // returns 2 without reading goals.
         result = (fallbackValue == -1) ? DatabaseParameters.getDefaultState(targetDate) : (int)fallbackValue;
      }//if

      return result;
   }//getParameterStateForDate

   //Retrieving
   private static int getParameterExceptionStateForDate(String dateString)
   {
      // A null date again falls back to the current date, so this lookup also works when called
      // directly with null.
      String query = String.format("SELECT parameterState FROM paramexceptions WHERE date(date) = date('%s') ORDER BY date DESC LIMIT 1", (dateString == null) ? DateToolkit.getCurrentDate() : dateString);
      int result = -1;

      Cursor cursor = Database.getDatabase().rawQuery(query, null);
      if(cursor.getCount() > 0) { cursor.moveToFirst(); result = cursor.getInt(0); }
      cursor.close();

      return result;
   }//getParameterExceptionStateForDate
}//DatabaseParameters
