/*
 * Reads and writes water entries in the entries table. It offers cursors for export and for a
 * single day, summed water totals, and insert, update and delete by row id. Inserts and updates
 * pass their values through adjustTimeString before writing, and a null date widens a total to all
 * entries.
 */
package com.braneren.hydro.database.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.database.Database;

public class DatabaseEvents extends Database
{
   //Variables
   public static final String[] EXPORT_COLUMNS = new String[] { "date", "time", "capacity" };
   
   //Queries
   public static Cursor getEntryExportCursor(boolean sortDescending)
   {
      // Ties on date and time are broken by _id, so rows that share a timestamp come out in a
      // fixed order.
      String orderBy = (sortDescending) ? "date DESC, time(time) DESC, _id DESC" : "date, time(time), _id";
      SQLiteDatabase db = Database.getDatabase();
      return db.query("entries", DatabaseEvents.EXPORT_COLUMNS, null, null, null, null, orderBy);
   }//getEntryExportCursor
   
   public static Cursor getEntryCursorForDate(String dateString, boolean sortDescending) 
   {
      // The join with drinkware adds each entry's drawable; being an inner join, it leaves out
      // entries whose drinkware row does not exist.
      String columns = "e._id, e.date, e.time, e.drinkware, e.capacity, e.unit, d.drawable";
      String selection = String.format("date = '%s'", dateString);
      String orderBy = (sortDescending) ? "time(e.time) DESC, e._id DESC" : "time(e.time), e._id";
      String query = String.format("SELECT %s FROM entries AS e JOIN drinkware AS d ON e.drinkware = d._id WHERE %s ORDER BY %s", columns, selection, orderBy);

      SQLiteDatabase db = Database.getDatabase();
      return db.rawQuery(query, null);
   }//getEntryCursorForDate
   
   public static float getWaterTotal() 
   {
      // Passing null leaves off the WHERE clause, so the sum covers every entry.
      return DatabaseEvents.getWaterForDate(null);
   }//getWaterTotal
   
   public static float getWaterForDate(String dateString) 
   {
      String query = "SELECT sum(capacity) FROM entries";
      if(dateString != null) { query += String.format(" WHERE date = '%s'", dateString); }

      Cursor cursor = Database.getDatabase().rawQuery(query, null);
      cursor.moveToFirst();
      // When no entry matches, sum yields NULL, and getFloat returns 0 for a NULL column.
      float result = cursor.getFloat(0);
      cursor.close();
      
      return result;
   }//getWaterForDate
   
   //Insertion
   public static void insertEvent(ContentValues entryCV) throws SQLException
   {
      SQLiteDatabase db = Database.getDatabase();

      DatabaseEvents.adjustTimeString(entryCV);
      db.insertOrThrow("entries", null, entryCV);
   }//insertEvent
   
   //Updates
   public static void updateEvent(ContentValues entryCV)
   { 
      // The row id is read from the values themselves, so entryCV must carry _id, which is then
      // written back along with the other columns.
      String entryID = entryCV.getAsString("_id");
      String selection = "_id = " + entryID; 
      SQLiteDatabase db = Database.getDatabase();
      
      DatabaseEvents.adjustTimeString(entryCV);
      db.update("entries", entryCV, selection, null);
   }//updateEvent
   
   //Deletion
   public static void deleteEvent(int rowID) { DatabaseEvents.deleteEvent(Integer.toString(rowID)); }
   /**
    * The int overload converts the id to text and delegates here.
    */
   public static void deleteEvent(String rowID)
   {
      SQLiteDatabase db = Database.getDatabase();
      db.delete("entries", String.format("_id = %s", rowID), null);
   }//deleteEvent(String)
}//DatabaseEvents
