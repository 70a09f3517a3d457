/*
 * Adds or edits one drink entry through a time picker and a capacity seekbar. An Entry passed to
 * newInstance means edit mode, and the entry doubles as its drinkware. A Drinkware plus a date
 * means add mode. isEdit, true when targetEntry is set, chooses between the two paths throughout.
 * onCreateView first restores saved state, then fills the unit label, time picker, capacity field
 * and buttons. Save builds ContentValues in getEntryCV and passes them to the activity's update or
 * insert method. Delete passes the entry to deleteElementViaDialog. Across recreation, the entry
 * or drinkware is serialized into the bundle and read back by deserializeEvent.
 */
package com.braneren.hydro.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braneren.hydro.R;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.main.entries.Entry;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.ui.FormDialog;

/**Add/edit an entry*/
public class EntryDialog extends FormDialog
{
	public static final String TAG = "entryDialog";
	
	/**
	 * Null in add mode. Whether the dialog edits or adds depends only on this field.
	 */
	private Entry targetEntry;
	/**
	 * Set in both modes; in edit mode it is the same object as targetEntry.
	 */
	private Drinkware targetDrinkware;
	/**
	 * Date for a new entry. It is not used in edit mode, where the entry's own date is kept.
	 */
	private String date;
	/**
	 * Uses -1 to mean no saved seekbar position. A restored position is applied once in
	 * initCapacity and then reset to -1.
	 */
	private int storedProgress = -1;
	/**
	 * Full capacity read from the database for the drinkware id. The seekbar fractions are taken
	 * from this value, while the field first shows targetDrinkware.capacity.
	 */
	private float originalCapacity;
	
	public static EntryDialog newInstance(Entry entry, Context context)
	{
		EntryDialog entryDialog = new EntryDialog();
		entryDialog.targetEntry = entry;
		// The entry doubles as its drinkware.
		entryDialog.targetDrinkware = entry;
		return entryDialog;
	}
	public static EntryDialog newInstance(Drinkware drinkware, String date, Context context)
	{
		EntryDialog entryDialog = new EntryDialog();
		entryDialog.targetEntry = null;
		entryDialog.targetDrinkware = drinkware;
		entryDialog.date = date;
		return entryDialog;
	}
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	//Don't open the keyboard automatically
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
	}	
	public void onSaveInstanceState(Bundle bundle)
	{
		// Only one of the entry or the drinkware is written, which is how deserializeEvent later
		// tells the two modes apart.
		if(isEdit()) //Serialize the entry
		{
			String serializedEntry = Toolkit.serialize(targetEntry);
			bundle.putString("entry", serializedEntry);
		}
		else    //Serialize the drinkware
		{
			String serializedDrinkware = Toolkit.serialize(targetDrinkware);
			bundle.putString("drinkware", serializedDrinkware);
			bundle.putString("date", date);
		}
		// Time and seekbar position are saved in both modes, so a half-finished edit survives
		// rotation.
		String time = readTime(null);
		bundle.putString("time", time);		
		int progress = getSeekbarProgress();
		bundle.putInt("seekbar", progress);	
		super.onSaveInstanceState(bundle);
	}		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		deserializeEvent(savedInstanceState);
		View dialog = inflater.inflate(R.layout.entry_dialog, container, false);
		initUnits(dialog);
		initTimePicker(dialog);
		initCapacity(dialog);
		initDialogButtons(dialog);
		return dialog;
	}	
	private void deserializeEvent(Bundle savedInstanceState)
	{
		// After recreation the framework builds a fresh instance whose fields are null. The bundle
		// is therefore read only when targetDrinkware is missing and a saved state exists.
		if(targetDrinkware == null && savedInstanceState != null)
		{
			String serializedEntry = savedInstanceState.getString("entry");
			String serializedDrinkware = savedInstanceState.getString("drinkware");
			// The entry is tried first, so an edit is restored as an edit with targetDrinkware
			// pointing at the same object.
			if(!Toolkit.valueIsEmpty(serializedEntry))
			{
				targetEntry = (Entry)Toolkit.deserialize(serializedEntry);
				targetDrinkware = targetEntry;
			}
			else if(!Toolkit.valueIsEmpty(serializedDrinkware))
			{
				targetDrinkware = (Drinkware)Toolkit.deserialize(serializedDrinkware);
				date = savedInstanceState.getString("date");
			}
			// The saved time and seekbar position are parked in fields for the picker and seekbar
			// set-up that follows in onCreateView.
			storedTime = savedInstanceState.getString("time");			
			storedProgress = savedInstanceState.getInt("seekbar");
		}
	}
	private void initUnits(View dialog)
	{
		TextView unitField = (TextView)dialog.findViewById(R.id.entry_unit);
		String unitLabel = UserManager.getUnitLabel();
		unitField.setText(unitLabel);
	}
	private void initTimePicker(View dialog)
	{
		TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.dialog_time);
		String time = null;
		// In add mode, null is passed to setTimePicker.
		if(isEdit())
		{
			time = targetEntry.time;
		}
		setTimePicker(timePicker, time);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	//Prevents the keyboard from opening
		{
			timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		}
	}
	public boolean isEdit()
	{
		return targetEntry != null;
	}
	private void initCapacity(View dialog)
	{
		int drinkwareId = targetDrinkware.getDrinkwareId();
		originalCapacity = DatabaseDrinkware.getDrinkwareCapacity(drinkwareId);
		final TextView capacityField = (TextView)dialog.findViewById(R.id.entry_capacity);
		SeekBar capacityBar = (SeekBar)dialog.findViewById(R.id.entry_capacity_bar);
		String formattedCapacity = Toolkit.getFormattedCapacity(targetDrinkware.capacity);
		capacityField.setText(formattedCapacity);
		// The restored position is applied before the listener is attached, and the sentinel is
		// reset so a later view creation starts fresh.
		if(storedProgress != -1)
		{
			capacityBar.setProgress(storedProgress); //Reset seekbar
			storedProgress = -1;
		}
		capacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				String value = getValueForProgress(progress);
				capacityField.setText(value);
			}
			public void onStartTrackingTouch(SeekBar seekBar){}
			public void onStopTrackingTouch(SeekBar seekBar){}
		});
	}
    private int getSeekbarProgress()
    {
        View dialog = getView();
        SeekBar capacityBar = (SeekBar)dialog.findViewById(R.id.entry_capacity_bar);
        return capacityBar.getProgress();
    }   
	/**
	 * Maps the five seekbar steps to fractions of originalCapacity. For example, with a capacity
	 * of 300, progress 0 to 4 give 0, 100, 150, 200 and 300. Any other progress falls to the
	 * default and formats 0.
	 */
	private String getValueForProgress(int progress)
	{
		float value = 0;
		switch(progress)
		{
			case 0: 
				value = 0;	//Empty
				break;			
			case 1: 
				value = originalCapacity / 3;	//1/3 capacity
				break;					
			case 2: 
				value = originalCapacity / 2;	//1/2 capacity
				break;		
			case 3: 
				value = originalCapacity * 2 / 3;	//2/3 capacity
				break;	
			case 4: 
				value = originalCapacity;	//Full capacity
				break;
			default:
				break;							
		}
		return Toolkit.getFormattedCapacity(value);
	}
	private void initDialogButtons(View dialog)
	{
		Button saveButton = (Button)dialog.findViewById(R.id.button_save);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveEntry();
				dismissDialog();
			}
		});
		Button deleteButton = (Button)dialog.findViewById(R.id.button_delete);
		// Delete is offered only when editing, because a new entry has nothing to delete yet.
		if(targetEntry != null)
		{
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					deleteEntry();
					dismissDialog();
				}
			});
		}
		else
		{
			deleteButton.setVisibility(Button.GONE);
		}
		Button cancelButton = (Button)dialog.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(getNegativeOnClickListener());
	}	
	private void deleteEntry()
	{
		DefaultActivity activity = (DefaultActivity)getActivity();
		activity.deleteElementViaDialog(targetEntry);
	}
	private void saveEntry()
	{
		ContentValues result = getEntryCV();		
		DefaultActivity activity = (DefaultActivity)getActivity();
		// If the fragment is no longer attached, getActivity is null and the values are built but
		// not saved.
		if(activity != null)
		{
			if(isEdit())
			{
				activity.updateElementViaDialog(result);
			}
			else
			{
				activity.insertElementViaDialog(result);
			}	
		}
	}
	private ContentValues getEntryCV()
	{
		View dialog = getView();
		ContentValues entryValues = new ContentValues();
		// Edit mode keeps the entry's own id and date, so only drinkware, time, capacity and unit
		// can change. Add mode has no _id and takes the dialog's date.
		if(isEdit())
		{
			entryValues.put("_id", targetEntry.entryId);
			entryValues.put("date", targetEntry.date);
		}
		else
		{
			entryValues.put("date", date);
		}
		entryValues.put("drinkware", targetDrinkware.getDrinkwareId());
		String time = readTime(dialog);
		entryValues.put("time", time);
		// If the capacity text can't be parsed, the exception is swallowed and the "capacity" key
		// is absent from the values handed to the activity.
		try
		{
			TextView capacityField = (TextView)dialog.findViewById(R.id.entry_capacity);
			entryValues.put("capacity", Toolkit.safeFloatParse(capacityField));
		}
		catch(Exception e){/*Capacity is left out*/}
		entryValues.put("unit", UserManager.getUnitID());
		return entryValues;
	}
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);		
		FragmentActivity activity = getActivity();
		// Only the main activity is told the dialog closed; other hosts get no callback.
		if(activity instanceof MainActivityCore)
		{
			((MainActivityCore)activity).onDialogDismissed();
		}
	}	
}
