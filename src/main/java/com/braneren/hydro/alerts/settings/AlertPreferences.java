/*
 * Keeps the alert settings as one cached object read from the user preferences. getInstance loads
 * it on first use, resetInstance reads it again, and saveValues writes every field back in a
 * single commit. Screens change the public fields and then call saveValues, while other code reads
 * the same in-memory object through getInstance. A skip date is stored apart from the cached
 * object and marks a day whose remaining alerts are skipped.
 */
package com.braneren.hydro.alerts.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.DateToolkit;

/**
 * Alert settings, loaded once. They live in the user preferences, so backup, restore and transfer
 * carry them.
 */
public class AlertPreferences
{
	private static final String KEY_ALERTS_ENABLED = "alertsEnabled";
	private static final String KEY_RINGTONE_ENABLED = "alertsRingtoneEnabled";
	private static final String KEY_RINGTONE_PATH = "alertsRingtonePath";
	private static final String KEY_VIBRATION_ENABLED = "alertsVibrationEnabled";
	private static final String KEY_LIGHTS_ENABLED = "alertsLightsEnabled";
	private static final String KEY_SKIP_AFTER_GOAL = "alertsSkipAfterGoal";
	private static final String KEY_SNOOZE_DELAY = "alertsSnoozeDelay";
	private static final String KEY_SKIP_DATE = "alertsSkipDate";
	
	/**
	 * Shared by every caller and replaced as a whole by resetInstance, so a reference taken before
	 * a reset keeps the old values.
	 */
	private static AlertPreferences INSTANCE;
	
	public boolean alertsEnabled;
	public boolean ringtoneEnabled;
	/**
	 * An empty path means the default notification sound.
	 */
	public String ringtonePath;
	public boolean vibrationEnabled;
	public boolean lightsEnabled;
	public boolean skipAlertsAfterGoal;
	public int snoozeDelayInMinutes;
	
	public static AlertPreferences getInstance(Context context)
	{
		if (INSTANCE == null)
			resetInstance(context);
		
		return INSTANCE;
	}
	
	/**
	 * Reloads the settings, e.g. after a restore or transfer replaced the preferences.
	 */
	public static void resetInstance(Context context)
	{
		SharedPreferences preferences = UserManager.getPreferences(context);
		AlertPreferences alertPreferences = new AlertPreferences();
		
		// These are the defaults for a user with nothing saved: alerts, sound, vibration and
		// lights are on, skipping after the goal is off, and the snooze is 10 minutes.
		alertPreferences.alertsEnabled = preferences.getBoolean(KEY_ALERTS_ENABLED, true);
		alertPreferences.ringtoneEnabled = preferences.getBoolean(KEY_RINGTONE_ENABLED, true);
		alertPreferences.ringtonePath = preferences.getString(KEY_RINGTONE_PATH, "");
		alertPreferences.vibrationEnabled = preferences.getBoolean(KEY_VIBRATION_ENABLED, true);
		alertPreferences.lightsEnabled = preferences.getBoolean(KEY_LIGHTS_ENABLED, true);
		alertPreferences.skipAlertsAfterGoal = preferences.getBoolean(KEY_SKIP_AFTER_GOAL, false);
		alertPreferences.snoozeDelayInMinutes = preferences.getInt(KEY_SNOOZE_DELAY, 10);
		
		// The new object is published only after every field has been read.
		INSTANCE = alertPreferences;
	}
	
	public void saveValues(Context context)
	{
		SharedPreferences.Editor editor = UserManager.getPreferences(context).edit();
		
		editor.putBoolean(KEY_ALERTS_ENABLED, alertsEnabled);
		editor.putBoolean(KEY_RINGTONE_ENABLED, ringtoneEnabled);
		editor.putString(KEY_RINGTONE_PATH, ringtonePath);
		editor.putBoolean(KEY_VIBRATION_ENABLED, vibrationEnabled);
		editor.putBoolean(KEY_LIGHTS_ENABLED, lightsEnabled);
		editor.putBoolean(KEY_SKIP_AFTER_GOAL, skipAlertsAfterGoal);
		editor.putInt(KEY_SNOOZE_DELAY, snoozeDelayInMinutes);
		// commit writes synchronously, so a resetInstance right after this reads the new values.
		editor.commit();
	}
	
	/**
	 * Marks today as a day whose remaining alerts are skipped.
	 */
	public static void updateSkipTime(Context context)
	{
		SharedPreferences.Editor editor = UserManager.getPreferences(context).edit();
		// The value is the current date as DateToolkit formats it, and alertsSkippedToday compares
		// against that same format.
		editor.putString(KEY_SKIP_DATE, DateToolkit.getCurrentDate());
		editor.commit();
	}
	
	public static boolean alertsSkippedToday(Context context)
	{
		String skipDate = UserManager.getPreferences(context).getString(KEY_SKIP_DATE, "");
		// Only today's date matches, so a skip ends at the next date change without being removed.
		return DateToolkit.getCurrentDate().equals(skipDate);
	}
}
