package com.braneren.hydro.alerts.notifcations;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.braneren.hydro.alerts.AlertBroadcastReceiverCore;
import com.braneren.hydro.alerts.elements.Alert;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.alerts.settings.AlertSettings;
import com.braneren.hydro.database.sub.DatabaseAlert;
import com.braneren.hydro.user.UserManager;

import java.util.Calendar;

/**
 * Static helpers that keep the alarms in step with the alerts table. Every alarm is delivered to
 * the alert receiver, which treats the alert action as an alert firing.
 */
public abstract class AlertScheduler
{
	public static final String ACTION_ALERT = "alert_request";
	
	/**
	 * The notification id that AlertBroadcastReceiverCore posts under.
	 */
	private static final int NOTIFICATION_ID = 1021;
	
	/**
	 * Request codes: the repeat and the snooze are fixed, each alert takes seven codes from its id
	 * on (id * 7 + weekday index), so ids from 1 on never meet the fixed ones.
	 */
	private static final int REQUEST_CODE_REPEAT = 1;
	private static final int REQUEST_CODE_SNOOZE = 2;
	private static final int WEEKDAYS = 7;
	
	private static final long MINUTE_IN_MILLISECONDS = 60 * 1000;
	private static final long REPEAT_DELAY = 15 * MINUTE_IN_MILLISECONDS;
	private static final String SNOOZE_TIME_PREFERENCE = "alertsSnoozeTime";
	
	public static Context getApplicationContext(Context context)
	{
		Context applicationContext = context.getApplicationContext();
		return (applicationContext != null) ? applicationContext : context;
	}
	
	/**
	 * Clears every alarm, then sets one weekly alarm per enabled alert and weekday while alerts are
	 * enabled, and sets a snooze that is still ahead again.
	 */
	public static void rescheduleAllAlerts(Context context)
	{
		long snoozeTime = getStoredSnoozeTime(context);
		cancelAllAlerts(context);
		
		if (AlertPreferences.getInstance(context).alertsEnabled)
		{
			AlarmManager alarmManager = getAlarmManager(context);
			boolean skipToday = AlertPreferences.alertsSkippedToday(context);
			Cursor alertsCursor = DatabaseAlert.getEnabledAlertsCursor();
			
			while (alertsCursor.moveToNext())
				scheduleAlert(context, alarmManager, new Alert(alertsCursor), skipToday);
			
			alertsCursor.close();
			
			if (snoozeTime > System.currentTimeMillis())
				scheduleSnooze(context, snoozeTime);
		}
	}
	
	private static void scheduleAlert(Context context, AlarmManager alarmManager, Alert alert, boolean skipToday)
	{
		for (int weekday = 0; weekday < WEEKDAYS; weekday++)
		{
			if (alert.weekdays[weekday])
			{
				long alertTime = getNextAlertTime(alert.time, weekday, skipToday);
				PendingIntent alertIntent = getAlertIntent(context, getAlertRequestCode(alert.id, weekday), null);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alertTime, AlarmManager.INTERVAL_DAY * WEEKDAYS, alertIntent);
			}
		}
	}
	
	/**
	 * The next moment at the alert's "HH:mm" on the weekday, where index 0 is Monday. A skipped
	 * today first fires a week later.
	 */
	private static long getNextAlertTime(String time, int weekday, boolean skipToday)
	{
		Calendar alertTime = Calendar.getInstance();
		Calendar now = (Calendar) alertTime.clone();
		// Calendar counts Sunday as 1 and Monday as 2, while index 0 is Monday.
		int targetDay = (weekday + 1) % WEEKDAYS + 1;
		int daysAhead = (targetDay - now.get(Calendar.DAY_OF_WEEK) + WEEKDAYS) % WEEKDAYS;
		String[] timeParts = time.split(":");
		
		alertTime.add(Calendar.DATE, daysAhead);
		alertTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
		alertTime.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
		alertTime.set(Calendar.SECOND, 0);
		alertTime.set(Calendar.MILLISECOND, 0);
		
		if (!alertTime.after(now) || (skipToday && daysAhead == 0))
			alertTime.add(Calendar.DATE, WEEKDAYS);
		
		return alertTime.getTimeInMillis();
	}
	
	public static void cancelAlert(Context context, AlarmManager alarmManager, String alertId)
	{
		if (alarmManager == null)
			alarmManager = getAlarmManager(context);
		
		for (int weekday = 0; weekday < WEEKDAYS; weekday++)
			cancelAlarm(context, alarmManager, getAlertRequestCode(alertId, weekday));
	}
	
	/**
	 * Cancels the alarms of every alert in the table, the snooze and the repeat.
	 */
	public static void cancelAllAlerts(Context context)
	{
		AlarmManager alarmManager = getAlarmManager(context);
		Cursor alertsCursor = DatabaseAlert.getAlertsCursor();
		
		while (alertsCursor.moveToNext())
			cancelAlert(context, alarmManager, alertsCursor.getString(0));
		
		alertsCursor.close();
		
		cancelAlarm(context, alarmManager, REQUEST_CODE_SNOOZE);
		cancelStoredSnoozeTime(context);
		cancelRepeatNotification(context);
	}
	
	/**
	 * The notification comes once more after REPEAT_DELAY. A repeat does not schedule another.
	 */
	public static void scheduleRepeatNotification(Context context, Intent intent)
	{
		if (!intent.getBooleanExtra("repeat", false))
		{
			PendingIntent repeatIntent = getAlertIntent(context, REQUEST_CODE_REPEAT, "repeat");
			getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REPEAT_DELAY, repeatIntent);
		}
	}
	
	public static void cancelRepeatNotification(Context context)
	{
		cancelAlarm(context, getAlarmManager(context), REQUEST_CODE_REPEAT);
	}
	
	public static void handleSnoozeRequest(Context context, Intent intent)
	{
		long snoozeTime = System.currentTimeMillis() + AlertSettings.getSnoozeDelayInMinutes(context) * MINUTE_IN_MILLISECONDS;
		scheduleSnooze(context, snoozeTime);
	}
	
	/**
	 * The time is stored, so a reschedule can set a snooze that is still ahead again.
	 */
	private static void scheduleSnooze(Context context, long snoozeTime)
	{
		UserManager.getPreferences(context).edit().putLong(SNOOZE_TIME_PREFERENCE, snoozeTime).commit();
		PendingIntent snoozeIntent = getAlertIntent(context, REQUEST_CODE_SNOOZE, "snooze");
		getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, snoozeTime, snoozeIntent);
	}
	
	private static long getStoredSnoozeTime(Context context)
	{
		return UserManager.getPreferences(context).getLong(SNOOZE_TIME_PREFERENCE, 0);
	}
	
	public static void cancelStoredSnoozeTime(Context context)
	{
		UserManager.getPreferences(context).edit().remove(SNOOZE_TIME_PREFERENCE).commit();
	}
	
	public static void dismissNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
		
		cancelRepeatNotification(context);
	}
	
	private static int getAlertRequestCode(String alertId, int weekday)
	{
		return Integer.parseInt(alertId) * WEEKDAYS + weekday;
	}
	
	/**
	 * extraFlag, when given, is set to true on the intent: "snooze" or "repeat".
	 */
	private static PendingIntent getAlertIntent(Context context, int requestCode, String extraFlag)
	{
		Context applicationContext = getApplicationContext(context);
		Intent alertIntent = new Intent(applicationContext, AlertBroadcastReceiverCore.getTargetClass());
		alertIntent.setAction(ACTION_ALERT);
		
		if (extraFlag != null)
			alertIntent.putExtra(extraFlag, true);
		
		return PendingIntent.getBroadcast(applicationContext, requestCode, alertIntent, 0);
	}
	
	private static void cancelAlarm(Context context, AlarmManager alarmManager, int requestCode)
	{
		PendingIntent alarmIntent = getAlertIntent(context, requestCode, null);
		alarmManager.cancel(alarmIntent);
		alarmIntent.cancel();
	}
	
	private static AlarmManager getAlarmManager(Context context)
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
