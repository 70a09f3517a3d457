package com.braneren.hydro.alerts.elements;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.sub.DatabaseAlert;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.UIToolkit;

import java.util.HashMap;

/**
 * Caches parsed Alert objects by id so rebinding cells does not rebuild them from the cursor. A
 * cached Alert keeps its values, but for a toggled enabled state, until notifyDataSetChanged clears
 * the cache.
 */
public class AlertAdapter extends CursorAdapter
{
    private Context context;
    private HashMap<String, Alert> alertCache = new HashMap<String, Alert>();

    /**
     * Constructor
     *
     * @param context
     * @param c
     */
    public AlertAdapter(Context context, Cursor c)
    {
        // Passing false turns off auto-requery, so the cursor is not requeried on content changes.
        super(context, c, false);
        this.context = context;
    }

    /**
     * This method will clear the object-cache before
     * calling super's method.
     */
    @Override
    public void notifyDataSetChanged()
    {
        // The cache is cleared before the super call, so the rebind that follows rebuilds alerts
        // from the new rows instead of returning stale objects.
        alertCache.clear();
        super.notifyDataSetChanged();
    }

    /**
     * This method overrides the original return value
     * of this object, to provide a re-assembled alert
     * object that is associated with the cursor position.
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position)
    {
        // super.getItem returns the cursor moved to this position, so the alert is built from that
        // row.
        Cursor cursor = (Cursor)super.getItem(position);
        return obtainAlertFromCursor(cursor);
    }

    /**
     * This method binds data from the associated cursor
     * to the cell in the respective layout.
     *
     * @param cellView
     * @param context
     * @param cursor
     */
    @Override
    public void bindView(View cellView, Context context, Cursor cursor)
    {
        /* Store alert reference into tag */
        Alert alert = obtainAlertFromCursor(cursor);
        cellView.setTag(alert);

        /* Initialize cell's time field */
        TextView cellTimeView = (TextView) cellView.findViewById(R.id.alert_time);
        String formattedTime = DateToolkit.getFormattedTime(alert.time, context);
        cellTimeView.setText(formattedTime);

        /* Initialize cell's weekdays field */
        TextView cellWeekdaysView = (TextView) cellView.findViewById(R.id.alert_weekdays);
        String weekdaysString = alert.getWeekdaysNames(context);
        cellWeekdaysView.setText(weekdaysString);

        /* Initialize cell's enabled field */
        CheckBox cellEnabled = (CheckBox) cellView.findViewById(R.id.alert_enabled);
        // Cell views are recycled, so the listener reads the alert id from the checkbox tag rather
        // than holding one alert.
        cellEnabled.setTag(alert.id);
        // Detaching the listener first stops setChecked on a recycled cell from writing to the
        // database and rescheduling every alert.
        cellEnabled.setOnCheckedChangeListener(null);
        cellEnabled.setChecked(alert.enabled);
        cellEnabled.setOnCheckedChangeListener(enabledListener);
    }

    /**
     * This listener will call a method that will toggle the 'enabled'
     * state of an alert.
     */
    private final CompoundButton.OnCheckedChangeListener enabledListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            String alertId = (String)buttonView.getTag();
            toggleEnabled(alertId, isChecked);
        }
    };

    /**
     * This method will enable/disable the alert with
     * the respective ID, and afterwards reschedule
     * all alerts.
     *
     * @param id
     * @param isEnabled
     */
    private void toggleEnabled(String id, boolean isEnabled)
    {
        // The state is stored before all alerts are rescheduled. The cached alert takes it too,
        // so a recycled cell that is bound again shows the stored state.
        DatabaseAlert.updateAlertState(id, isEnabled);
        if (alertCache.containsKey(id)) { alertCache.get(id).enabled = isEnabled; }
        AlertScheduler.rescheduleAllAlerts(context);
    }

    /**
     * This method will check the cache and try to get
     * the alert by ID without parsing it. If there's
     * no such object in cache, it will assemble the
     * object from the cursor and cache it.
     *
     * @param cursor
     * @return
     */
    private Alert obtainAlertFromCursor(Cursor cursor)
    {
        /* Check cache to reduce workload */
        Alert alert;
        String alertId = cursor.getString(0);

        // Keyed on column 0, the alert id.
        if (alertCache.containsKey(alertId))
        {
            alert = alertCache.get(alertId);
        }
        else
        {
            /* Assemble the alert from the cursor and cache it */
            alert = new Alert(cursor);
            alertCache.put(alertId, alert);
        }

        return alert;
    }

    /**
     * Creates a new View and indicates its
     * elements in the form associated with the cell
     * in the layout.
     *
     * @param context
     * @param cursor
     * @param parent
     * @return
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing false only takes layout params from the parent; the list attaches the row
        // itself.
        View result = layoutInflater.inflate(R.layout.alerts_row, parent, false);

        /* Set font for all views */
        UIToolkit.setFont(result, context);

        return result;
    }
}
