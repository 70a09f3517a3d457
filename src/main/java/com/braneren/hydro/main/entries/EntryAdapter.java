/*
 * Binds logged entries from a cursor to list rows, showing each one's drinkware icon, formatted
 * time and capacity. Rows become Entry objects through obtainEntryFromCursor, which caches them by
 * the string in column 0, so bindView and getItem share one object per key. The cache lives until
 * notifyDataSetChanged, which empties it before the list rebinds.
 */
package com.braneren.hydro.main.entries;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

import java.util.HashMap;

public class EntryAdapter extends CursorAdapter {
    
    private HashMap<String, Entry> entryCache;
    
    public EntryAdapter(Context context, Cursor c) {
        // With false the adapter does not requery the cursor itself when the cursor's content
        // changes.
        super(context, c, false);
        entryCache = new HashMap<>();
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Cleared first so rows rebound after a data change are rebuilt from the cursor instead of
        // reusing stale entries; CursorAdapter also calls this when swapCursor receives a non-null
        // cursor.
        entryCache.clear();
        super.notifyDataSetChanged();
    }
    
// DATA HANDLING --------------------------------------------------------------
    
    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // Returns an Entry instead of the positioned cursor, so callers of getItem must cast to
        // Entry.
        return obtainEntryFromCursor(cursor);
    }
    
    @Override
    public void bindView(View cellView, Context context, Cursor cursor) {
        Entry entry = obtainEntryFromCursor(cursor);
        
// ICON -----------------------------------------------------------------------
        
        ImageView cellImageView = (ImageView) cellView.findViewById(R.id.entry_image);
        int cellImageId = entry.getDrinkwareDrawable(Drinkware.ICON_LIST); 
        cellImageView.setImageResource(cellImageId);
        
// DETAIL LABELS --------------------------------------------------------------
        
        TextView cellTimeView = (TextView) cellView.findViewById(R.id.entry_time);
        String formattedTime = DateToolkit.getFormattedTime(entry.time, context); 
        cellTimeView.setText(formattedTime);
        
        TextView cellCapacityView = (TextView) cellView.findViewById(R.id.entry_capacity);
        String capacityString = Toolkit.getFormattedCapacityWithUnit(entry.capacity); 
        cellCapacityView.setText(capacityString);
    }
    
    private Entry obtainEntryFromCursor(Cursor cursor) {
        Entry entry;
        String objectKey = cursor.getString(0);
        // Equal keys share one Entry: rows whose column 0 reads "7" all map to the first Entry
        // built for "7".
        if (entryCache.containsKey(objectKey)) entry = entryCache.get(objectKey);
        else {
            entry = new Entry(cursor);
            entryCache.put(objectKey, entry);
        }
        return entry;
    }
    
// VIEW HANDLING --------------------------------------------------------------
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View result = layoutInflater.inflate(R.layout.entry_row, parent, false);
        // The font is applied once per inflated row; recycled rows only pass through bindView.
        UIToolkit.setFont(result, context);
        return result;
    }
}
