package com.braneren.ui;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import com.braneren.hydro.R;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

import java.util.Calendar;

/**
 * Defines a frame for a generic dialog with buttons.
 *
 */
public abstract class FormDialog extends DialogFragment {

    /**
     * Attach a dialog view to an existing activity.
     *
     * @param parent    The activity to attach this dialog to.
     * @param tag       Tag to identify this dialog in the activity for later use.
     */
    public void show( FragmentActivity parent, String tag ) {
        // Any exception while showing is ignored, so the dialog may simply not appear.
        try {
            FragmentManager fragmentManager = parent.getSupportFragmentManager();
            show( fragmentManager, tag );
        } catch ( Exception ignored ) {
        } // try catch
    } // show


    protected void dismissDialog() {
        super.dismiss();
    } // dismissDialog


    /**
     * Default negative action only closes the dialog without notifying the activity.
     */
    protected View.OnClickListener getNegativeOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                dismissDialog();
            }
        };
    } // getNegativeOnClickListener


    @Override
    public void onResume() {
        super.onResume();
        // A pending time is applied once after the view exists, then cleared so later resumes keep
        // the user's edits.
        if ( storedTime != null ) {
            setTimePicker( null, storedTime );
            storedTime = null;
        } // if
    } // onResume


    /**
     * Configure the given time picker to display a given time and formatting.
     *
     * @param timePicker    View to update.
     * @param time          Time to display.
     */
    protected void setTimePicker( TimePicker timePicker, String time ) {
        // Any failure, such as no view yet, leaves the picker unchanged.
        try {
            // A null picker means the one with id dialog_time in this dialog's own view.
            if ( timePicker == null ) {
                View dialog = getView();
                timePicker = ( TimePicker ) dialog.findViewById( R.id.dialog_time );
            } // if

            if ( timePicker != null ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
                    UIToolkit.setPickerDividerColor( this, timePicker );
                } // if

                Activity parent = getActivity();
                // Follows the device's 12/24-hour setting.
                boolean is24h = DateFormat.is24HourFormat( parent );
                timePicker.setIs24HourView( is24h );

                Calendar rawDate;
                // An empty time string shows the current time.
                if ( Toolkit.valueNotEmpty( time ) )
                    rawDate = DateToolkit.getTimeCalendarFromString( time );
                else
                    rawDate = Calendar.getInstance();

                // Set the following hour first, then the actual hour and minute.
                int fakeHour = ( rawDate.get( Calendar.HOUR_OF_DAY ) + 1 ) % 24;
                timePicker.setCurrentHour( fakeHour );

                timePicker.setCurrentHour( rawDate.get( Calendar.HOUR_OF_DAY ) );
                timePicker.setCurrentMinute( rawDate.get( Calendar.MINUTE ) );
            } // if
        } catch ( Exception ignored ) {
        } // try catch
    } // setTimePicker


    /**
     * Time to apply in onResume; null when nothing is pending.
     */
    protected String storedTime;


    /**
     * Format the timepicker contents on the view into a fixed format.
     *
     * @param dialog Dialog that contains the timepicker.
     * @return A time string that should match the fixed time format.
     */
    protected String readTime( View dialog ) {
        String time;
        if ( dialog == null )
            dialog = getView();
        try {
            TimePicker timePicker = ( TimePicker ) dialog.findViewById( R.id.dialog_time );
            // Hour unpadded, minute two digits: 9:05 becomes "9:05".
            time = String.format( Toolkit.getMachineLocale(), "%d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute() );
        } catch ( Exception ignored ) {
            // If the picker can't be read, the current time is returned instead.
            Calendar calendar = Calendar.getInstance();
            time = String.format( Toolkit.getLocale(), "%d:%02d", calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ) );
        } // try catch
        return time;
    } // readTime


    public static final String TAG = "dialog";

} // FormDialog
