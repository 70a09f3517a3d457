package com.braneren.hydro.alerts.elements;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.Alerts;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.FormDialog;

/**
 * Edits targetAlert in place. A null id means a new alert, and that switches the title, the time
 * preset and the delete button.
 */
public class AlertDialog extends FormDialog
{
    private Alert targetAlert;

    public static final String TAG = "alertDialog";

    private static final int[] WEEKDAY_FIELDS = new int[]{R.id.weekday_mon, R.id.weekday_tue, R.id.weekday_wed, R.id.weekday_thu,
            R.id.weekday_fri, R.id.weekday_sat, R.id.weekday_sun};

    /**
     * This method shows a new dialog to add
     * a new alert to the database. If a second
     * parameter is set, it will present its content
     * as the editable alert.
     *
     * @param parent
     * @param alert
     */
    public static void showNewInstance(FragmentActivity parent, Alert alert)
    {
        AlertDialog dialog = new AlertDialog();
        // A null argument gives a fresh Alert: no id, enabled, all seven days on.
        dialog.targetAlert = alert == null ? new Alert() : alert;
        dialog.show(parent, AlertDialog.TAG);
    }

    /**
     * Upon creating the dialog, sets the style
     * to override the default one.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialogTheme);
    }

    /**
     * This method saves the alert in it's state, and stores
     * it in a bundle as a serialized string so it can be recovered later.
     *
     * @param bundle
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Copies the current form into targetAlert before serializing it. This also changes the
        // Alert object the caller passed in.
        Alert result = getAlertData();

        String serializedAlert = Toolkit.serialize(result);
        bundle.putString("alert", serializedAlert);

        // The time is saved separately under "time" and read back into storedTime on restore.
        String time = readTime(null);
        bundle.putString("time", time);

        super.onSaveInstanceState(bundle);
    }

    /**
     * This method creates the dialog view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run before the init methods, which all read targetAlert.
        deserializeAlert(savedInstanceState);
        View dialog = inflater.inflate(R.layout.alert_dialog, container, false);
        initTitle(dialog);
        initTimePicker(dialog);
        initWeekdayCheckboxes(dialog);
        initDialogButtons(dialog);
        return dialog;
    }

    /**
     * This method tries to restore the alert object
     * from a bundle.
     *
     * @param savedInstanceState
     */
    private void deserializeAlert(Bundle savedInstanceState)
    {
        /* If no alert was set, restore it and the recent time value */
        if (targetAlert == null && savedInstanceState != null)
        {
            String serializedAlert = savedInstanceState.getString("alert");

            // An empty or missing string leaves targetAlert unset.
            if (!Toolkit.valueIsEmpty(serializedAlert))
            {
                targetAlert = (Alert)Toolkit.deserialize(serializedAlert);
            }

            storedTime = savedInstanceState.getString("time");
        }
    }

    /**
     * This method initialises the title of the dialog.
     *
     * @param dialog
     */
    private void initTitle(View dialog)
    {
        int titleRes = targetAlert.id == null ? R.string.alert_add_new : R.string.alert_edit;
        UIToolkit.setTextRes(dialog, R.id.dialog_title, titleRes);
    }

    /**
     * This utility method initializes the time picker
     * input field.
     *
     * @param dialog
     */
    private void initTimePicker(View dialog)
    {
        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.dialog_time);
        // New alerts pass a null time; only an existing alert presets the picker with its stored
        // time.
        String time = targetAlert == null || targetAlert.id == null ? null : targetAlert.time;
        setTimePicker(timePicker, time);

        // Below API 11, blocks focus on the picker's child fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * This utility method initializes checkboxes
     * that indicate active weekdays.
     *
     * @param dialog
     */
    private void initWeekdayCheckboxes(View dialog)
    {
        // WEEKDAY_FIELDS[i] pairs with weekdays[i], Monday first.
        for(int i = 0; i < 7; i++)
        {
            CompoundButton weekdayCheckbox = (CompoundButton) dialog.findViewById(WEEKDAY_FIELDS[i]);
            weekdayCheckbox.setChecked(targetAlert.weekdays[i]);
        }
    }

    /**
     * This method sets listeners for the dialog
     * to do certain actions when the buttons inside
     * it are pressed.
     *
     * @param dialog
     */
    private void initDialogButtons(View dialog)
    {
        /* Init 'Save' button */
        Button saveButton = (Button) dialog.findViewById(R.id.button_save);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving needs getView() and getActivity(), so it must run before the dialog is
                // dismissed.
                saveAlert();
                dismissDialog();
            }
        });

        /* Init 'Delete' button and set visibility */
        boolean editMode = targetAlert.id != null;
        Button deleteButton = (Button) dialog.findViewById(R.id.button_delete);

        if (editMode)
        {
            deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteAlert();
                    dismissDialog();
                }
            });
        }
        else
        {
            UIToolkit.setNotGone(deleteButton, false);
        }

        /* Init 'Cancel' button */
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });
    }

    /**
     * This method reads input from the form and
     * passes the alert to the parent activity.
     */
    private void saveAlert()
    {
        Alert result = getAlertData();

        // The host activity must be a DefaultActivity, or this cast throws ClassCastException.
        DefaultActivity activity = (DefaultActivity)getActivity();
        activity.updateElementViaDialog(result);
    }

    /**
     * This convenience method reads the input from
     * the form into the target alert and returns it.
     *
     * @return
     */
    private Alert getAlertData()
    {
        // Requires the dialog view to exist; the fields are read from it.
        View dialog = getView();

        targetAlert.time = readTime(dialog);
        readWeekdayCheckboxes(dialog);

        return targetAlert;
    }

    /**
     * This method triggers the method that
     * will delete a given alert.
     */
    private void deleteAlert()
    {
        DefaultActivity activity = (DefaultActivity)getActivity();
        activity.deleteElementViaDialog(targetAlert.id);
    }

    /**
     * This method reads the weekday checkboxes
     * and stores the data into the alert object.
     *
     * @param dialog
     */
    private void readWeekdayCheckboxes(View dialog)
    {
        for(int i = 0; i < 7; i++)
        {
            CompoundButton weekdayCheckbox = (CompoundButton) dialog.findViewById(WEEKDAY_FIELDS[i]);
            targetAlert.weekdays[i] = weekdayCheckbox.isChecked();
        }
    }

    /**
     * This method notifies the parent alerts activity
     * that the dialog was dismissed.
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();

        // Only an Alerts host is told about the dismissal; any other host is not notified.
        if (activity instanceof Alerts)
        {
            ((Alerts)activity).onDialogDismissed();
        }
    }
}
