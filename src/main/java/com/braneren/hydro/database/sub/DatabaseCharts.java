/*
 * Builds ChartDataset objects for monthly, weekly and yearly charts from SQL aggregates over the
 * entries table. Each getter runs its raw query and turns every row into a ChartDataPoint, using
 * the mode that matches that query's column layout. It files each point under a period key and
 * closes the cursor. For monthly and weekly data it then asks the dataset to fill gaps. Per-day
 * rows also carry the daily goal in force that day, taken from the newest goals row dated on or
 * before it.
 */
package com.braneren.hydro.database.sub;

import android.database.Cursor;

import com.braneren.hydro.charts.Charts;
import com.braneren.hydro.charts.elements.ChartDataPoint;
import com.braneren.hydro.charts.elements.ChartDataset;
import com.braneren.hydro.database.Database;

public class DatabaseCharts extends Database
{
   //Queries
   private static final String SHARED_QUERY              = "SELECT e.date, sum(e.capacity), strftime('%Y', e.date), strftime('%m', e.date) AS month ";
   /**
    * Columns are date, day total, year, month, goal and day of month. The subquery takes the
    * latest goal dated on or before the entry, and gives NULL for days before any goal row.
    */
   private static final String MONTHLY_QUERY             = SHARED_QUERY + ", (SELECT g.dailyGoal FROM goals AS g WHERE date(g.date) <= date(e.date) ORDER BY g.date DESC LIMIT 1), strftime('%d', e.date) FROM entries AS e GROUP BY e.date ORDER BY e.date";
   /**
    * Same layout as the monthly query plus %W, the Monday-based week of the year counted from 00,
    * and %w, the weekday with 0 for Sunday.
    */
   private static final String WEEKLY_QUERY              = SHARED_QUERY + ", (SELECT g.dailyGoal FROM goals AS g WHERE date(g.date) <= date(e.date) ORDER BY g.date DESC LIMIT 1), strftime('%d', e.date), strftime('%W', e.date) AS week, strftime('%w', e.date) FROM entries AS e GROUP BY e.date ORDER BY e.date";
   /**
    * Grouping on the 'YYYY-MM' selector yields one row per calendar month with that month's summed
    * capacity, ordered by year and then by month.
    */
   private static final String YEARLY_QUERY              = "SELECT strftime('%m', date) AS month, sum(capacity), strftime('%Y', date) AS year, strftime('%Y-%m', date) AS selector FROM entries GROUP BY selector ORDER BY year, month";

   public static ChartDataset getMonthlyChartData()
   {
      ChartDataset dataset = new ChartDataset();
      Cursor cursor = Database.getDatabase().rawQuery(DatabaseCharts.MONTHLY_QUERY, null);
      
      while(cursor.moveToNext())
      {
         // The chart mode selects the column layout and must match the query.
         ChartDataPoint dataPoint = new ChartDataPoint(cursor, Charts.MODE_MONTHLY);
         // Year and month joined by a dash give every day of one month the same key.
         String key = dataPoint.year + "-" + dataPoint.month;
         dataset.addDataPoint(key, dataPoint);
      }//while

      cursor.close();
      // Gap filling runs only after all rows have been added, so it sees the complete set of days.
      dataset.addMissingDays();

      return dataset;
   }//getMonthlyChartData
   
   public static ChartDataset getWeeklyChartData()
   {
      ChartDataset dataset = new ChartDataset();
      Cursor cursor = Database.getDatabase().rawQuery(DatabaseCharts.WEEKLY_QUERY, null);
      
      while(cursor.moveToNext())
      {
         ChartDataPoint dataPoint = new ChartDataPoint(cursor, Charts.MODE_WEEKLY);
         // The week number shifted by one, together with the year, gives every day of the same
         // week the same key.
         String key = (dataPoint.week + 1) + " / " + dataPoint.year;
         dataset.addDataPoint(key, dataPoint);
      }//while

      cursor.close();
      dataset.addMissingWeekdays();

      return dataset;
   }//getWeeklyChartData
   
   public static ChartDataset getYearlyChartData()
   {
      ChartDataset dataset = new ChartDataset();
      Cursor cursor = Database.getDatabase().rawQuery(DatabaseCharts.YEARLY_QUERY, null);
      
      while(cursor.moveToNext())
      {
         ChartDataPoint dataPoint = new ChartDataPoint(cursor, Charts.MODE_YEARLY);
         // Keying on the year alone collects that year's monthly rows under one key.
         String key = Integer.toString(dataPoint.year);
         dataset.addDataPoint(key, dataPoint);
      }//while

      cursor.close();
   
      return dataset;
   }//getYearlyChartData
}//DatabaseCharts
