/*
 * Holds one logged entry read from a cursor and builds insert values for logging the same drink
 * again at the current time. It reuses Drinkware's drinkware, capacity and unit fields and adds
 * the entry's id, date and time.
 */
package com.braneren.hydro.main.entries;

import android.content.ContentValues;
import android.database.Cursor;

import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.toolkit.DateToolkit;

public class Entry extends Drinkware {
    
    private static final long serialVersionUID = -5618339389439640511L;
    
    public Entry(Cursor cursor) {
        super(cursor);
    }
    
    /**
     * No initializers here: one would run after the Drinkware constructor returns and replace
     * anything that constructor had set.
     */
    public String date, time;
    public int entryId;
    
    @Override
    protected void loadValuesFromCursor(Cursor cursor) {
        // Reads by column position 0 to 6, so the query must select id, date, time, drinkware,
        // capacity, unit and drawable in that order.
        entryId = cursor.getInt(0);
        date = cursor.getString(1);
        time = cursor.getString(2);
        drinkwareId = cursor.getInt(3);
        capacity = cursor.getFloat(4);
        unitId = cursor.getInt(5);
        drawableId = cursor.getInt(6);
    }
    
    public ContentValues getDuplicateCV() {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("drinkware", drinkwareId);
        cv.put("capacity", capacity);
        cv.put("unit", unitId);
        String time = DateToolkit.getCurrentTimeString();
        cv.put("time", time);
        return cv;
    }
}
