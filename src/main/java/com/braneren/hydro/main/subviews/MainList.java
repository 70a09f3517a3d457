/*
 * Shows the entries logged for selectedDate in a list and lets the user act on them. A tap opens
 * the edit dialog, a long press opens a context menu to edit, remove or duplicate, and a
 * horizontal fling moves to the previous or next day with a slide animation. Inserts, updates and
 * deletes go straight to DatabaseEvents, and each is followed by reportEntriesChanged, which
 * subclasses implement along with changeDisplayedDateTo and reloadDailyData. Removal takes two
 * steps: removeEntry opens a confirmation dialog carrying the entry id, and the row is deleted
 * only when confirmationReceived comes back with TAG_REMOVE. Neither currentDate nor selectedDate
 * is assigned in this class, yet the list query and the swipe logic read both.
 */
package com.braneren.hydro.main.subviews;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GestureDetectorCompat;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.hydro.dialogs.EntryDialog;
import com.braneren.hydro.main.entries.Entry;
import com.braneren.hydro.main.entries.EntryAdapter;
import com.braneren.templates.MenuListActivity;
import com.braneren.toolkit.DateToolkit;
import com.braneren.ui.ConfirmationDialog;
import com.braneren.ui.Notifier;

public abstract class MainList extends MenuListActivity
{
	

// appearance
	
	private ImageView animationHelperView;
	private View listViewWrapper;
	
	protected EntryAdapter entryAdapter;
	
	protected String currentDate;
	/**
	 * The day being displayed. It is compared case-insensitively with currentDate to stop forward
	 * swipes at currentDate.
	 */
	protected String selectedDate;
	protected float dailyTotal = -1;
	protected float dailyTarget = -1;
	

// constants

	private static final int CONTEXT_EDIT = 0;
	private static final int CONTEXT_REMOVE = 1;
	private static final int CONTEXT_DUPLICATE = 2;
	
    /**
     * Distances are in pixels, like MotionEvent coordinates, and the velocity is in pixels per
     * second, as onFling reports it.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    private static final String TAG_REMOVE = "removeConfirmationDialog";

// initialization
    
    public void initializeUI()
	{
    	super.initializeUI();
    	
		prepareListView();
	}
    
    protected void prepareListView()
	{
    	loadDailyEntries();
		initSwipeGestureControls();
	}
    
// list view
    
    private void loadDailyEntries()
	{
    	ListView mainListView = getListView();
    	Cursor entryCursor = DatabaseEvents.getEntryCursorForDate(selectedDate, true);
    	
    	entryAdapter = new EntryAdapter(this, entryCursor);
    	mainListView.setAdapter(entryAdapter);

    	AdapterView.OnItemClickListener entryClickListener = getEntryListClickListener();
    	mainListView.setOnItemClickListener(entryClickListener);

    	// Registering the list lets onCreateContextMenu build the menu, while opening it is done
    	// through openContextMenu in SwipeGestureDetector.onLongPress.
    	registerForContextMenu(mainListView);
	}
    
    protected void reloadEntries()
    {
    	Cursor entryCursor = DatabaseEvents.getEntryCursorForDate(selectedDate, true);
    	// The adapter is kept and only its cursor is swapped, so the list keeps its listeners and
    	// context menu registration.
    	entryAdapter.changeCursor(entryCursor);
    }
    
    protected AdapterView.OnItemClickListener getEntryListClickListener()
    {
    	return new AdapterView.OnItemClickListener()
    	{
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
            	Entry entry = (Entry) adapterView.getItemAtPosition(position);
            	editEntry(entry);
            }
        };
    }

// date change
    
    private void initSwipeGestureControls()
    {
    	animationHelperView = (ImageView) findViewById(R.id.swipe_animation_helper);
    	listViewWrapper = findViewById(R.id.list_view_wrapper);
    	
    	final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new SwipeGestureDetector());
    	
    	View.OnTouchListener gestureListener = new View.OnTouchListener()
        {
			
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        };
        	
        ListView listView = getListView();
        listView.setOnTouchListener(gestureListener);
        
        View listViewEmpty = findViewById(R.id.list_view_empty);
        // The empty view gets the same listener, so a day with no entries can still be swiped away
        // from.
        listViewEmpty.setOnTouchListener(gestureListener);
    }
    
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
    	
    	public void onLongPress(MotionEvent e)
    	{
    		View view = getLongPressedListItem(e);
    		
    		if(view != null)
    		{
    			openContextMenu(view);
    		}
    	}
    	
    	private View getLongPressedListItem(MotionEvent e)
    	{
    		ListView listView = getListView();
    		
    		int x = (int)e.getX();
        	int y = (int)e.getY();
        	
        	// pointToPosition gives an adapter position, but getChildAt indexes only the visible
        	// children, so the first visible position is subtracted. Touching item 12 while item
        	// 10 is at the top gives child 2. With no item under the point, the index falls out of
        	// range and getChildAt yields null, which onLongPress skips.
        	int pointPosition = listView.pointToPosition(x,y);
        	int firstVisibleChild = listView.getFirstVisiblePosition();
        	
    		return listView.getChildAt(pointPosition - firstVisibleChild);
    	}

    	public boolean onDown(MotionEvent e)
    	{
    		// Returning true from onDown makes the detector report the gesture as handled, so
    		// later events keep arriving and flings and long presses can be recognised.
    		return true;
    	}
    	
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                // A fling that drifts more than 250 px vertically is ignored. Otherwise the
                // horizontal direction decides the action. Any exception while reading the events
                // is swallowed, and false is always returned.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                	// ignore
                }
                else if(swipeDetected(e1, e2, velocityX))
                {
                	onSwipeLeft();
                }
                else if(swipeDetected(e2, e1, velocityX))
                {
                	onSwipeRight();
                }
            }
            catch (Exception e) {}
            
            return false;
        }
        
        private boolean swipeDetected(MotionEvent start, MotionEvent end, float velocityX)
        {
        	// start.x minus end.x must exceed 120 px, so (e1, e2) detects leftward movement and
        	// (e2, e1) rightward movement. Moving from 400 to 250 is 150 px left and, at 300 px/s,
        	// counts as a left swipe.
        	return (start.getX() - end.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY);
        }
        
        private void onSwipeLeft()
        {
            // A left swipe moves one day forward, but only while the selected day differs from
            // currentDate; on currentDate a toast is shown instead. A right swipe has no such
            // limit.
            if(!currentDate.equalsIgnoreCase(selectedDate))
            {
            	String date = DateToolkit.getNextDate(selectedDate, 1);
            	startDateChangeAnimation(date, false);
            }
            else
            {
            	Notifier.showToast(MainList.this, R.string.date_swipe_error);
            }
        }

        private void onSwipeRight()
        {
    		String date = DateToolkit.getPreviousDate(selectedDate, 1);
    		startDateChangeAnimation(date, true);
        }

    }
    
// context menu
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
    	if(view.getId() == android.R.id.list)
    	{    		
			menu.add(Menu.NONE, CONTEXT_EDIT, CONTEXT_EDIT, getString(R.string.context_edit));
			menu.add(Menu.NONE, CONTEXT_REMOVE, CONTEXT_REMOVE, getString(R.string.context_remove));
			menu.add(Menu.NONE, CONTEXT_DUPLICATE, CONTEXT_DUPLICATE, getString(R.string.context_duplicate));
    	}
    }
    
    public boolean onContextItemSelected(MenuItem item)
    {
    	AdapterView.AdapterContextMenuInfo contextAdapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    	// The position and id are checked against the adapter so that nothing happens if the row
    	// at that position is no longer the one pressed. True is returned either way.
    	if(contextAdapterMenuInfo.position < entryAdapter.getCount()
    	   && contextAdapterMenuInfo.id == entryAdapter.getItemId(contextAdapterMenuInfo.position))
    	{
	    	Entry entry = (Entry) entryAdapter.getItem(contextAdapterMenuInfo.position);
	        int menuItemId = item.getItemId();
	        
        	if(menuItemId == CONTEXT_EDIT)
	    	{
		        editEntry(entry);
	    	}
        	else if(menuItemId == CONTEXT_REMOVE)
		    {
		    	removeEntry(entry);
		    }
        	else if(menuItemId == CONTEXT_DUPLICATE)
        	{
        		duplicateEntry(entry);
        	}
    	}

        return true;
    }
    
	public void onContextMenuClosed(Menu menu)
    {
		super.onContextMenuClosed(menu);
		// Closing the menu refreshes the list views the same way a dismissed dialog does.
		onDialogDismissed();
    }

// context menu actions
	
    private void editEntry(Entry entry)
    {
    	EntryDialog entryDialog = EntryDialog.newInstance(entry, this);
		entryDialog.show(this, EntryDialog.TAG);
    }
    
    private void removeEntry(Entry entry)
    {
    	// The list is refreshed before the confirmation opens; the entry is not deleted at this
    	// point.
    	onDialogDismissed();
    	
    	String id = Integer.toString(entry.entryId);
    	// The entry id travels with the dialog as a string and comes back as the id argument of
    	// confirmationReceived, which deletes by it.
    	ConfirmationDialog.showNewInstance(this, TAG_REMOVE, R.string.event_remove_title, R.string.event_remove_text, id);
    }
    
    private void duplicateEntry(Entry entry)
    {
    	ContentValues duplicateCV = entry.getDuplicateCV();
    	
    	safeEventInsert(duplicateCV);
		reportEntriesChanged();
    }
    
    public void confirmationReceived(String tag, String id)
    {
    	if(TAG_REMOVE.equalsIgnoreCase(tag))
    	{
    		DatabaseEvents.deleteEvent(id);
    		reportEntriesChanged();
    	}
    	else
    	{
    		// Tags other than TAG_REMOVE go to the superclass, so confirmations from other dialogs
    		// still reach it.
    		super.confirmationReceived(tag, id);
    	}
    }

// entry actions
    
    public void insertElementViaDialog(Object object)
    {
    	// The dialog hands back a ContentValues for the new row; any other object type fails this
    	// cast.
    	ContentValues entryCV = (ContentValues) object;
    	
    	safeEventInsert(entryCV);
		reportEntriesChanged();
		
		AlertScheduler.dismissNotification(this);
    }

    protected void safeEventInsert(ContentValues entryValues)
    {
    	try
    	{
    		DatabaseEvents.insertEvent(entryValues);
    	}
    	catch(SQLException e)
    	{
    		// An SQLException from the insert becomes a toast, so callers continue and still
    		// report the change.
    		Notifier.showToast(this, R.string.error_entry);
    	}
    }
    
    public void updateElementViaDialog(Object object)
    {
    	ContentValues entryCV = (ContentValues) object;
    	
    	DatabaseEvents.updateEvent(entryCV);
    	reportEntriesChanged();
    }
    
    public void deleteElementViaDialog(Object object)
    {
    	Entry entry = (Entry) object;
    	// Deleting from the dialog goes through the same confirmation step as the context menu
    	// rather than deleting directly.
    	removeEntry(entry);
    }

// UI response
    
    public void onDialogDismissed()
    {
    	entryAdapter.notifyDataSetChanged();
    }

// date change animation
    
    private void startDateChangeAnimation(String date, boolean slideInLeft)
	{
		// The snapshot must be taken before the date changes; otherwise the outgoing image would
		// already show the new day.
		updateAnimationHelper();
		changeDisplayedDateTo(date);
		
		// slideInLeft is true for a right swipe to the previous day: the new list enters from the
		// left while the snapshot of the old day leaves to the right. A left swipe mirrors this.
		Animation animationIn = AnimationUtils.loadAnimation(this, slideInLeft ? R.anim.slide_in_left : R.anim.slide_in_right);
		Animation animationOut = AnimationUtils.loadAnimation(this, slideInLeft ? R.anim.slide_out_right : R.anim.slide_out_left);
		
		listViewWrapper.startAnimation(animationIn);
		animationHelperView.startAnimation(animationOut);
	}
	
	private void updateAnimationHelper()
	{
		int width = listViewWrapper.getWidth();
		int height = listViewWrapper.getHeight();
		
		// Bitmap.createBitmap throws when width or height is 0, so this needs the wrapper to have
		// a non-zero laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
		// The wrapper is laid out at the origin at its current size, so it draws into the bitmap
		// from the top-left corner.
		listViewWrapper.layout(0, 0, width, height);
		listViewWrapper.draw(canvas);
		
		animationHelperView.setImageBitmap(bitmap);
	}
	
// child implementation methods i.e. prototypes
	
	protected abstract void changeDisplayedDateTo(String date);

	protected abstract void reloadDailyData();
	protected abstract void reportEntriesChanged();
	
}
