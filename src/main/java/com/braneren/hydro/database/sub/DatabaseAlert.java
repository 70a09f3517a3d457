/*
 * Static helpers read and write the alerts table through the connection from Database.getDatabase
 * and keep AlertScheduler in step with it. Deleting an alert cancels its scheduled alert before
 * its row goes. Inserts and updates pass their values through adjustTimeString before writing.
 * Restoring defaults first cancels and deletes every alert, then inserts one enabled row per hour
 * built from two constants.
 */
package com.braneren.hydro.database.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.Database;

public class DatabaseAlert extends Database
{
   //Variables
   private static final int HOURS_RUNNING = 9;
   /**
    * With HOURS_RUNNING at 9, the default alerts fall on the hours HOUR_START + 0 through
    * HOUR_START + 8, that is 10:00 to 18:00.
    */
   private static final int HOUR_START = 10;
   
   //Queries
   public static Cursor getAlertsCursor() 
   {
      // Ordering by time(time) sorts rows by the SQLite time value of the column rather than by
      // its raw text.
      String orderBy = "time(time)";
      SQLiteDatabase db = Database.getDatabase();
      return db.query("alerts", null, null, null, null, null, orderBy);
   }//getAlertsCursor
   
   public static Cursor getEnabledAlertsCursor()
   {
      String orderBy = "time(time)";
      String selection = "enabled = 1";
      SQLiteDatabase db = Database.getDatabase();
      return db.query("alerts", null, selection, null, null, null, orderBy);
   }//getEnabledAlertsCursor
   
   /**
    * insertOrThrow raises SQLException when the row cannot be written, where insert would only
    * return -1, so callers must handle the failure.
    */
   public static void insertAlert(ContentValues alertCV) throws SQLException
   {
      SQLiteDatabase db = Database.getDatabase();

      DatabaseAlert.adjustTimeString(alertCV);
      db.insertOrThrow("alerts", null, alertCV);
   }//insertAlert
   
   /**
    * The scheduled alert is cancelled before the row is deleted, and alertID is bound as a
    * selection argument.
    */
   public static void deleteAlert(Context context, String alertID)
   {
      AlertScheduler.cancelAlert(context, null, alertID); 
      SQLiteDatabase db  = Database.getDatabase();
      db.delete("alerts", "_id = ?", new String[] { alertID });
   }//deleteAlert
   
   public static void updateAlert(String rowID, ContentValues alertCV) 
   {
      SQLiteDatabase db = Database.getDatabase();
      
      DatabaseAlert.adjustTimeString(alertCV);
      db.update("alerts", alertCV, "_id = ?", new String[] { rowID });
   }//updateAlert
   
   /**
    * The boolean goes in through ContentValues, which stores it in SQLite as 1 or 0, matching the
    * enabled = 1 filter of getEnabledAlertsCursor.
    */
   public static void updateAlertState(String rowID, boolean state)
   {
      SQLiteDatabase db = Database.getDatabase();

      ContentValues cv = new ContentValues();
      cv.put("enabled", state);

      DatabaseAlert.adjustTimeString(cv);
      db.update("alerts", cv, "_id = ?", new String[] { rowID });
   }//updateAlertState
   
   //General Purpose
   public static void restoreDefaultAlerts(Context context)
   {
      // Clearing comes first, so the default rows replace the existing alerts instead of being
      // added to them.
      DatabaseAlert.removeAllAlerts(context);

      SQLiteDatabase db = Database.getDatabase();
      DatabaseAlert.addDefaultAlerts(db);
   }//restoreDefaultAlerts
   
   /**
    * Each pass builds one row, for example i = 3 gives String.format("%02d:00", 13), which is
    * 13:00, enabled and set for all seven weekdays; the database is passed in by the caller rather
    * than fetched here.
    */
   public static void addDefaultAlerts(SQLiteDatabase db)
   {
      for (int i = 0; i < HOURS_RUNNING; i++)
      {
         ContentValues cv = new ContentValues();
         cv.put("time", String.format("%02d:00", HOUR_START + i));
         cv.put("enabled", 1);
         cv.put("weekdays", "1111111");
         
         db.insert("alerts", null, cv);
      }//for
   }//addDefaultAlerts
   
   public static void removeAllAlerts(Context context)
   {
      //Cancel and remove all alarms
      AlertScheduler.cancelAllAlerts(context);

      //Remove database content
      SQLiteDatabase db = Database.getDatabase();
      // A null where clause deletes every row of the table.
      db.delete("alerts", null, null);
   }//removeAllAlerts 
}//DatabaseAlert
