/*
 * Computes summary figures over the entries table with single-row aggregate queries. getResults
 * reads each query's columns into a float array of the requested length.
 */
package com.braneren.hydro.database.sub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.database.Database;

public class DatabaseStatistics extends Database
{
   /**
    * period is spliced into an SQLite date modifier; for example, '7 days' sums entries dated
    * after the day seven days ago. The second value is 7 plus the part of today already gone,
    * because 'now' keeps its time of day while date() drops it.
    */
   public static float[] getRangeTotal(String period)
   {
      //Query
      String query = "SELECT sum(capacity), (julianday('now') - julianday(date('now','-" + period + "'))) "
                   + "FROM entries WHERE date(date) > date('now','-" + period + "')";

      //Process and return results
      return DatabaseStatistics.getResults(query, 2);
   }//getRangeTotal

   /**
    * Returns the entry count, the days from the earliest entry's date until now, and the total
    * capacity.
    */
   public static float[] getTotals()
   {
      //Query
      String query = "SELECT count(*), (julianday('now') - julianday(min(date(date)))), sum(capacity) FROM entries";

      //Process and return results
      return DatabaseStatistics.getResults(query, 3);
   }//getTotals
   
   //Retrieving statistics
   private static float[] getResults(String query, int resultLength)
   {
      //Variables
      float[] result = new float[resultLength];

      //Query
      SQLiteDatabase db = Database.getDatabase();
      Cursor cursor = db.rawQuery(query, null);
      // An aggregate query without GROUP BY always returns exactly one row, even over an empty
      // table, so moveToFirst always lands on a row.
      cursor.moveToFirst();

      //Collect results
      for (int i = 0; i < result.length; i++) 
      { 
         // NULL columns become 0; for example, on an empty table the sum and the day span both
         // come out as 0.
         result[i] = (cursor.isNull(i)) ? 0 : cursor.getFloat(i); 
      }//for

      //Clean up
      cursor.close();

      //Done
      return result;
   }//getResults
}//DatabaseStatistics
