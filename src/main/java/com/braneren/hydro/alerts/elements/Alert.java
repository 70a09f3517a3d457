package com.braneren.hydro.alerts.elements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braneren.hydro.R;

import java.io.Serializable;

/**
 * Instances are written to a string in AlertDialog's saved state, so every field must stay
 * serializable.
 */
public class Alert implements Serializable
{
    public String id;
    public String time;
    public boolean[] weekdays;
    public boolean enabled;

    /**
     * Index 0 is Monday and index 6 is Sunday. This order must match the weekdays string in the
     * database and AlertDialog.WEEKDAY_FIELDS.
     */
    private static final int[] WEEKDAY_NAMES_SHORT = new int[] {R.string.weekday_short_mon, R.string.weekday_short_tue, R.string.weekday_short_wed,
            R.string.weekday_short_thu, R.string.weekday_short_fri, R.string.weekday_short_sat, R.string.weekday_short_sun};

    /**
     * Changing this value makes previously serialized alerts fail to deserialize.
     */
    private static final long serialVersionUID = 7082894696996674397L;

    /**
     * Constructor
     */
    public Alert()
    {
        this.id = null;
        this.time = null;
        this.enabled = true;
        this.weekdays = new boolean[]{true, true, true, true, true, true, true};
    }

    /**
     * Constructor
     *
     * @param cursor
     */
    public Alert(Cursor cursor)
    {
        // Column order is fixed: 0 id, 1 time, 2 enabled, 3 weekdays string.
        this.id = cursor.getString(0);
        this.time = cursor.getString(1);
        // Only the value 1 counts as enabled; any other value reads as disabled.
        this.enabled = cursor.getInt(2) == 1;

        String weekdaysString = cursor.getString(3);
        deserializeWeekdays(weekdaysString);
    }

    /**
     * This utility method is meant to deserialize
     * the string that contains alert weekdays.
     *
     * @param serializedWeekdays
     */
    private void deserializeWeekdays(String serializedWeekdays)
    {
        // A null string leaves all seven days false. A non-null string must hold at least 7
        // characters, and only '1' marks a day.
        this.weekdays = new boolean[7];

        if (serializedWeekdays != null)
        {
            for(int i = 0; i < 7; i++)
            {
                this.weekdays[i] = serializedWeekdays.charAt(i) == '1';
            }
        }
    }

    /**
     * This utility method is meant to serialize
     * the alert weekdays into a string.
     */
    private String serializeWeekdays()
    {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < 7; i++)
        {
            // Monday to Friday only gives "1111100".
            result.append(weekdays[i] ? '1' : '0');
        }

        return result.toString();
    }

    /**
     * This method produces a String-representation
     * of the weekday names of this alert in the device's
     * language.
     *
     * @param context
     * @return
     */
    public String getWeekdaysNames(Context context)
    {
        StringBuffer weekdayBuffer = new StringBuffer();

        for (int i = 0; i < 7; i++)
        {
            if (weekdays[i])
            {
                weekdayBuffer.append(context.getString(WEEKDAY_NAMES_SHORT[i])).append(", ");
            }
        }

        String result = weekdayBuffer.toString();

        // Drops the trailing separator. With no day selected, the result is an empty string.
        if (result.endsWith(", "))
        {
            result = result.substring(0, result.length() - 2);
        }

        return result;
    }

    /**
     * This method generates a CV object containing
     * values from this object that need to be updated.
     *
     * @return
     */
    public ContentValues getUpdateCV()
    {
        ContentValues alertCV = new ContentValues();

        // Leaves out "enabled", so saving an edit never changes the alert's on/off state.
        alertCV.put("time", time);
        String weekdays = serializeWeekdays();
        alertCV.put("weekdays", weekdays);

        return alertCV;
    }

    /**
     * Generates a CV object containing values from this
     * object that are required for insertion into database.
     *
     * @return
     */
    public ContentValues getInsertCV()
    {
        ContentValues alertCV = getUpdateCV();
        // New alerts are always stored as enabled, whatever this.enabled holds.
        alertCV.put("enabled", true);

        return alertCV;
    }
}
