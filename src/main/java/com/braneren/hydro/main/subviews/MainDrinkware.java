/*
 * Adds a grid of drinkware choices above the entry list built by MainList. A tap logs an entry at
 * once for the selected date, and a long press opens an entry dialog prefilled with that
 * drinkware. The grid's adapter is created in initializeUI and is also stored as the tag of the
 * toggle view, so toggleDrinkware can find it from the clicked view alone. A global layout
 * listener recounts the grid's columns after each layout pass, hands the count to the adapter, and
 * shows the toggle only when the items do not fit in one row.
 */
package com.braneren.hydro.main.subviews;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.hydro.dialogs.EntryDialog;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.drinkware.DrinkwareAdapter;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.UIToolkit;

import java.lang.reflect.Method;

public abstract class MainDrinkware extends MainList
{
	
// appearance
	
	private GridView drinkwareBar;
	private DrinkwareAdapter drinkwareAdapter;

// initialization
	
	public void initializeUI()
	{
		// The superclass sets up the entry list first. The layout listener is registered only
		// after displayDrinkwareChoices has assigned drinkwareBar, because the listener reads that
		// field.
		super.initializeUI();
	
		displayDrinkwareChoices();
		registerForDrinkwareCountChanges();
	}
	
	protected void onResume()
	{
		super.onResume();
		
		// drinkwareAdapter is assigned only in displayDrinkwareChoices, so this relies on
		// initializeUI having run before the first resume.
		drinkwareAdapter.update();
	}
	
	
// drinkware display
	
	private void displayDrinkwareChoices()
	{
		drinkwareBar = (GridView) findViewById(R.id.drinkware);
		
		Cursor drinkwareCursor = DatabaseDrinkware.getDrinkwareCursor();
		drinkwareAdapter = new DrinkwareAdapter(this, drinkwareCursor);
		drinkwareBar.setAdapter(drinkwareAdapter);
		
		setDrinkwareListeners();
		prepareDrinkwareToggle(drinkwareAdapter);
	}
	
	private void prepareDrinkwareToggle(DrinkwareAdapter drinkwareAdapter)
	{
		View drinkwareToggle = findViewById(R.id.drinkware_toggle);
		// Tagging the toggle with the adapter lets toggleDrinkware work from its View parameter
		// alone.
		drinkwareToggle.setTag(drinkwareAdapter);
	}
	
	private void setDrinkwareListeners()
	{
		drinkwareBar.setOnItemClickListener(drinkwareListener);
		drinkwareBar.setOnItemLongClickListener(drinkwareLongClickListener);
	}
	
	private AdapterView.OnItemClickListener drinkwareListener = new AdapterView.OnItemClickListener()
    {
       
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
        	Drinkware drinkware = (Drinkware) adapterView.getItemAtPosition(position);
            quickEntryInsert(drinkware);
        }
    };
    
    AdapterView.OnItemLongClickListener drinkwareLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			Drinkware drinkware = (Drinkware) adapterView.getItemAtPosition(position);
			newEntry(drinkware);
			
			// Returning true consumes the long press, so the item click that would log a quick
			// entry is not also fired.
			return true;
		}
	};
    
	public void toggleDrinkware(View v)
	{
		// v must be the toggle tagged in prepareDrinkwareToggle, and updateDrinkwareArrow casts it
		// to ImageView. The adapter's result picks the up arrow when all rows show and the down
		// arrow otherwise.
		DrinkwareAdapter adapter = (DrinkwareAdapter) v.getTag();
		boolean allRowsVisible = adapter.toggleRowVisibility();
		
		updateDrinkwareArrow(v, allRowsVisible);
	}

	private void updateDrinkwareArrow(View view, boolean allRowsVisible)
	{
		ImageView drinkwareToggle = (ImageView) view;
		drinkwareToggle.setImageResource(allRowsVisible?R.drawable.arrow_up : R.drawable.arrow_down);
	}
	
	private void newEntry(Drinkware drinkware)
	{
		// The dialog gets selectedDate rather than today, so entries made while browsing another
		// day land on that day.
		EntryDialog entryDialog = EntryDialog.newInstance(drinkware, selectedDate, this);
		entryDialog.show(this, EntryDialog.TAG);
	}
    
    private void quickEntryInsert(Drinkware drinkware)
    {
		ContentValues entryValues = new ContentValues();
				  
		// The date is the day on screen but the time is the current clock time, so a quick entry
		// on an earlier day gets that day with today's time of day.
		entryValues.put("date", selectedDate);
		
		String time = DateToolkit.getCurrentTimeString();
		entryValues.put("time", time);
		
		entryValues.put("drinkware", drinkware.drinkwareId);
		entryValues.put("capacity", drinkware.capacity);
		
		int unit = UserManager.getUnitID();
		entryValues.put("unit", unit);
		
		// A failed insert only shows a toast inside safeEventInsert, and the change report and
		// notification dismissal below still run.
		safeEventInsert(entryValues);
		reportEntriesChanged();
		
		AlertScheduler.dismissNotification(this);
    }

// viewable drinkware elements calculation
    
    private void registerForDrinkwareCountChanges()
	{
		ViewTreeObserver observer = drinkwareBar.getViewTreeObserver();
		// The listener is never removed, so the column count and toggle visibility are recomputed
		// after every layout of the grid.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				updateDrinkwareElementsPerRowCount();
			}
		});
	}
    
    private void updateDrinkwareElementsPerRowCount()
    {
    	int columnCount = getDrinkwareColumnsCount();
    	drinkwareAdapter.updateNumberOfColumns(columnCount);
    	
    	updateDrinkwareToggle(drinkwareAdapter);
    }
    
    private void updateDrinkwareToggle(DrinkwareAdapter adapter)
    {
    	View drinkwareToggle = findViewById(R.id.drinkware_toggle);
    	
    	int availableCols = getDrinkwareColumnsCount();
    	int drinkwareCount = adapter.getRawCount();
    	
    	// The toggle shows only when there are more items than one row holds. With 4 columns, 4
    	// items keep it hidden and 5 show it.
    	UIToolkit.setNotGone(drinkwareToggle, drinkwareCount > availableCols);
    }
	
	private int getDrinkwareColumnsCount()
	{
		try
		{
			// GridView.getNumColumns is public only from API 11, so it is looked up by reflection.
			// Any exception from the lookup or the invoke falls through to the width-based
			// estimate.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				Class<? extends GridView> gridViewClass = drinkwareBar.getClass();
				Method method = gridViewClass.getMethod("getNumColumns");

				return (Integer) method.invoke(drinkwareBar);
			}
		}
		catch(Exception e) {}

		// older platforms or reflection failure: derive the count from the widths
		return getCalculatedDrinkwareColumnCount();
	}
	
	private int getCalculatedDrinkwareColumnCount()
	{
		int count;
		
		// Without child views the count is fixed at one column. Otherwise the grid's measured
		// width is divided by the element width using integer division, e.g. 480 px / 100 px gives
		// 4, with the leftover 80 px dropped.
		if(drinkwareBar.getChildCount() > 0)
		{
			int parentWidth = drinkwareBar.getMeasuredWidth();
			Resources resources = getResources();
			
			int childWidth = resources.getDimensionPixelSize(R.dimen.drinkware_element_width);
			count = parentWidth / childWidth;
		}
		else
		{
			count = 1;
		}
		
		return count;
	}
	
}
