/*
 * Reads and updates rows of the drinkware table by id. It ranks drinkware by how many entries used
 * each item during the last month, and looks up one item's capacity or full record.
 */
package com.braneren.hydro.database.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braneren.hydro.database.Database;
import com.braneren.hydro.drinkware.Drinkware;

public class DatabaseDrinkware extends Database
{
   //Updating
   public static void updateDrinkware(int id, ContentValues cv)
   {
      SQLiteDatabase db = Database.getDatabase();
      String selection = "_id = " + id;
      
      db.update("drinkware", cv, selection, null);
   }//updateDrinkware
   
   //Queries
   public static Cursor getDrinkwareCursor() { return DatabaseDrinkware.getDrinkwareCursor(-1); }
   /**
    * The subquery counts each item's entries dated within the last month, so items unused in that
    * time get 0 and sort last. Any negative limit leaves the query unbounded; for example, limit 3
    * appends LIMIT 3 and returns the three most-used items.
    */
   public static Cursor getDrinkwareCursor(int limit)
   {
      //Assemble base query
      String query = "SELECT *, (SELECT count(e._id) FROM entries AS e WHERE e.drinkware = d._id AND date(date) > date('now','-1 month')) as count FROM drinkware AS d ORDER BY count DESC";

      if(limit > -1) { query += " LIMIT " + limit; }

      SQLiteDatabase db = Database.getDatabase();
      return db.rawQuery(query, null);
   }//getDrinkwareCursor
   
   public static float getDrinkwareCapacity(int drinkwareID)
   {
      float result = 0;

      SQLiteDatabase db = Database.getDatabase();
      
      String selection = "_id = " + drinkwareID;
      String[] columns = new String[] { "capacity" };

      Cursor cursor = db.query("drinkware", columns, selection, null, null, null, null);
      // When no row has the id, the result stays 0.
      if(cursor.getCount() > 0) { cursor.moveToFirst(); result = cursor.getFloat(0); }
      cursor.close();
      
      return result;
   }//getDrinkwareCapacity
   
   public static Drinkware getDrinkware(int id)
   {
      SQLiteDatabase db = Database.getDatabase();
      String selection = "_id = " + id;
      
      Cursor cursor = db.query("drinkware", null, selection, null, null, null, null);
      // Drinkware reads from the cursor's first row, and the cursor is closed only after the
      // object has been built from it.
      cursor.moveToFirst();
      
      Drinkware result = new Drinkware(cursor);
      cursor.close();
      
      return result;
   }//getDrinkware
}//DatabaseDrinkware
