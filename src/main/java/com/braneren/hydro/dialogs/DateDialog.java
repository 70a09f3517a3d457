/*
 * Lets the user pick a past or current day and returns it to the host activity as a zero-padded
 * year-month-day string. showNewInstance stores the starting date string, and onCreateView
 * inflates the layout, sets the picker to that date and wires the buttons. Select reads the picker
 * and checks the choice against today. A future day shows a toast and resets the picker to today
 * with the dialog left open. Any other day is passed to DefaultActivity.confirmationReceived under
 * TAG and the dialog is dismissed.
 */
package com.braneren.hydro.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.FormDialog;
import com.braneren.ui.Notifier;

import java.util.Calendar;

public class DateDialog extends FormDialog
{	
	public static final String TAG = "dateDialog";

	/**
	 * Date string the picker opens on. It is set only by showNewInstance and parsed by
	 * DateToolkit.getDateCalendarFromString in initDatePicker.
	 */
	private String startingDate;
	
	public static void showNewInstance(String date, FragmentActivity parent)
	{
		DateDialog dateDialog = new DateDialog();
		dateDialog.startingDate = date;
		dateDialog.show(parent, TAG);		
	}	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
	}	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View dialog = inflater.inflate(R.layout.date_dialog, container, false);
		initDatePicker(dialog);
		initDialogButtons(dialog);
		return dialog;
	}
	private void initDatePicker(View dialog)
	{
		DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dialog_date);		
		Calendar rawCalendar = DateToolkit.getDateCalendarFromString(startingDate);
		// Calendar.MONTH is zero-based like the picker's month, so the value passes straight
		// through without adjustment.
		datePicker.init(rawCalendar.get(Calendar.YEAR),
						rawCalendar.get(Calendar.MONTH),
						rawCalendar.get(Calendar.DAY_OF_MONTH), null);
		// On Honeycomb and later the spinner-only look and the divider colour are applied. Older
		// versions only have focus blocked, so tapping a field does not raise the keyboard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			datePicker.setCalendarViewShown(false);	//Hide calendar view - not necessary
			UIToolkit.setPickerDividerColor(this, datePicker);	//Set its divider color
		}
		else	//Make sure the input does not open the keyboard
		{
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		}
	}
	private void initDialogButtons(View dialog)
	{
		Button saveButton = (Button)dialog.findViewById(R.id.button_yes);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				returnDate();
			}
		});
		saveButton.setText(R.string.button_select);
		Button cancelButton = (Button)dialog.findViewById(R.id.button_no);
		cancelButton.setOnClickListener(getNegativeOnClickListener());	
		cancelButton.setText(R.string.button_cancel);
	}
	private void returnDate()
	{
		View dialog = getView();
		String returnDate = readDate(dialog);
		// A future date keeps the dialog open. The user sees the error and gets the picker reset
		// to today, which always passes this check.
		if(dateIsFuture(returnDate))
		{
			displayDateIsFutureError();
			setDateToToday();
		}
		else
		{
			//Return the string-formatted date
			((DefaultActivity)getActivity()).confirmationReceived(TAG, returnDate);
			dismissDialog();
		}
	}
	private String readDate(View dialog)
	{
		DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dialog_date);
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		//The picker's month is zero-based
		return String.format(Toolkit.getMachineLocale(), "%04d-%02d-%02d", year, month+1, day);
	}	
	/**
	 * The picked string is parsed back through the same DateToolkit routine used for startingDate,
	 * so both sides of the comparison are built the same way.
	 */
	private boolean dateIsFuture(String date)
	{
		Calendar selectedDate = DateToolkit.getDateCalendarFromString(date);
		resetNonDateFields(selectedDate);
		Calendar currentDate = Calendar.getInstance();
		// Hour, minute and second are zeroed on both calendars, so the comparison is driven by the
		// calendar day rather than the current clock time.
		resetNonDateFields(currentDate);
		return selectedDate.after(currentDate);
	}
	/**
	 * Mutates the calendar passed in. It is protected so other code can reuse or override it.
	 */
	protected void resetNonDateFields(Calendar date)
	{
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);		
	}
	private void displayDateIsFutureError()
	{
		DefaultActivity parent = (DefaultActivity)getActivity();
		Notifier.showToast(parent, R.string.date_future_error);
	}
	/**
	 * Re-initialises the picker rather than updating the date, with no change listener attached,
	 * like initDatePicker.
	 */
	private void setDateToToday()
	{
		View dialog = getView();
		DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dialog_date);
		Calendar rawCalendar = Calendar.getInstance();
		datePicker.init(rawCalendar.get(Calendar.YEAR),
						rawCalendar.get(Calendar.MONTH),
						rawCalendar.get(Calendar.DAY_OF_MONTH), null);
	}
}
