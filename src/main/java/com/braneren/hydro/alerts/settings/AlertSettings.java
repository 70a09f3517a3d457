/*
 * Settings screen for alerts that binds four check boxes, a ringtone label and a snooze spinner to
 * the shared AlertPreferences instance. Each listener sets its field and then saves every field
 * through saveValues. Widgets get their values before their listeners are attached, so filling the
 * screen does not save anything. The ringtone comes from the system picker through
 * onActivityResult, and other code reads the snooze delay through getSnoozeDelayInMinutes.
 */
package com.braneren.hydro.alerts.settings;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

/**
 * Sound, vibration, lights, skipping after the goal and the snooze delay of the alerts. Each change
 * is saved at once.
 */
public class AlertSettings extends DefaultActivity
{
	/**
	 * onActivityResult matches this code to recognise the picker's answer.
	 */
	private static final int REQUEST_RINGTONE = 1;
	/**
	 * The snooze delays offered, in minutes; a spinner position indexes this array in both
	 * directions.
	 */
	private static final int[] SNOOZE_CHOICES = { 5, 10, 15, 30, 60 };
	
	private AlertPreferences alertPreferences;
	
	public static int getSnoozeDelayInMinutes(Context context)
	{
		// Reads the cached instance, so it gives the value from the last save or reload;
		// AlertScheduler adds it to the current time to place a snooze.
		return AlertPreferences.getInstance(context).snoozeDelayInMinutes;
	}
	
	@Override
	public int getContentViewId()
	{
		return R.layout.alert_settings;
	}
	
	@Override
	protected void initializeUI()
	{
		super.initializeUI();
		
		// This is the same instance other code reads, so changes made here are seen at once
		// without a reload.
		alertPreferences = AlertPreferences.getInstance(this);
		
		initCheckBox(R.id.alert_settings_sound, alertPreferences.ringtoneEnabled);
		initCheckBox(R.id.alert_settings_vibration, alertPreferences.vibrationEnabled);
		initCheckBox(R.id.alert_settings_lights, alertPreferences.lightsEnabled);
		initCheckBox(R.id.alert_settings_skip, alertPreferences.skipAlertsAfterGoal);
		updateRingtoneLabel();
		initSnoozeSpinner();
	}
	
	private void initCheckBox(int checkBoxId, boolean checked)
	{
		CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
		// Checked before the listener is attached, so loading does not save.
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(checkBoxListener);
	}
	
	private final CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			int checkBoxId = buttonView.getId();
			
			// Any id other than the first three falls through to the skip setting; only the four
			// boxes set up in initializeUI carry this listener.
			if (checkBoxId == R.id.alert_settings_sound)
				alertPreferences.ringtoneEnabled = isChecked;
			else if (checkBoxId == R.id.alert_settings_vibration)
				alertPreferences.vibrationEnabled = isChecked;
			else if (checkBoxId == R.id.alert_settings_lights)
				alertPreferences.lightsEnabled = isChecked;
			else
				alertPreferences.skipAlertsAfterGoal = isChecked;
			
			alertPreferences.saveValues(AlertSettings.this);
		}
	};
	
	private void initSnoozeSpinner()
	{
		String[] labels = new String[SNOOZE_CHOICES.length];
		int selection = 0;
		
		for (int index = 0; index < SNOOZE_CHOICES.length; index++)
		{
			labels[index] = getString(R.string.alert_settings_snooze_minutes, SNOOZE_CHOICES[index]);
			
			// If the stored delay is not among the choices, selection stays 0 and the spinner
			// shows 5 minutes until the user picks one; the default of 10 gives index 1.
			if (SNOOZE_CHOICES[index] == alertPreferences.snoozeDelayInMinutes)
				selection = index;
		}
		
		Spinner snoozeSpinner = (Spinner) findViewById(R.id.alert_settings_snooze);
		ArrayAdapter<String> snoozeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_element_right, labels);
		snoozeAdapter.setDropDownViewResource(R.layout.spinner_choice);
		snoozeSpinner.setAdapter(snoozeAdapter);
		// The selection is set before the listener is attached; if the spinner later reports this
		// preselected item, the listener only writes back the same value.
		snoozeSpinner.setSelection(selection);
		snoozeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				alertPreferences.snoozeDelayInMinutes = SNOOZE_CHOICES[position];
				alertPreferences.saveValues(AlertSettings.this);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}
	
	/**
	 * Opens the system ringtone picker; the chosen sound comes back in onActivityResult.
	 */
	public void pickRingtone(View view)
	{
		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		// The picker lists notification sounds only, with no silent entry.
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		
		// With a stored path the picker opens on the current sound; with an empty path it opens
		// without one preset.
		if (Toolkit.valueNotEmpty(alertPreferences.ringtonePath))
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alertPreferences.ringtonePath));
		
		startActivityForResult(ringtoneIntent, REQUEST_RINGTONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or an answer to another request leaves the stored path as it was.
		if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK && data != null)
		{
			// The default sound comes back as null or as the default URI, both kept as "".
			Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			boolean defaultSound = ringtoneUri == null || RingtoneManager.isDefault(ringtoneUri);
			
			alertPreferences.ringtonePath = defaultSound ? "" : ringtoneUri.toString();
			alertPreferences.saveValues(this);
			updateRingtoneLabel();
		}
	}
	
	private void updateRingtoneLabel()
	{
		// An empty path shows the default label and any other path the custom label; the path
		// itself is never shown.
		boolean defaultSound = Toolkit.valueIsEmpty(alertPreferences.ringtonePath);
		UIToolkit.setTextRes(this, R.id.alert_settings_ringtone, defaultSound ? R.string.alert_settings_ringtone_default : R.string.alert_settings_ringtone_custom);
	}
	
	/**
	 * Back returns to Alerts, which started this screen.
	 */
	@Override
	protected void navigateBack()
	{
	}
}
