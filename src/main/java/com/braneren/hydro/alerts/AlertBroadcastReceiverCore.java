/*
 * This receiver acts on alert broadcasts according to their action. Boot reschedules every alert.
 * The drinkware and snooze actions come from notification buttons, and cancel-repeat stops the
 * repeating notification. Any other action counts as an alert firing: it shows the notification,
 * schedules its repeat, and clears a stored snooze. The database is opened for the call and closed
 * afterwards only if it was not open before. Subclasses override proFeaturesEnabled and
 * handleDrinkwareRequest, and getTargetClass finds the subclass by name.
 */
package com.braneren.hydro.alerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertNotificationBuilder;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.ui.Notifier;

public class AlertBroadcastReceiverCore extends BroadcastReceiver
{
	/**
	 * One fixed id, so each new alert notification replaces the previous one rather than adding
	 * another.
	 */
	private final static int				NOTIF_ID = 1021;
	/**
	 * Action of the in-app broadcast sent after a drink is logged from the notification.
	 */
	public static final String 				DRINKWARE_UPDATE_NOTIFICATION = "drinkwareUpdateNotification";
	
	public static Class<?> getTargetClass()
	{
		return Toolkit.getExtendedClass(AlertBroadcastReceiverCore.class, "AlertBroadcastReceiver");
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Starts true, so if an exception is thrown before openDatabase returns, the finally block
		// does not close a database this call never opened.
		boolean databaseWasOpen = true;
		try
		{
			final String action = intent.getAction();
			databaseWasOpen = Database.openDatabase(context);
			
			// A null action throws here; the catch below swallows it, and nothing is done.
			if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
				AlertScheduler.rescheduleAllAlerts(context);
			else if (action.equalsIgnoreCase(AlertNotificationBuilder.ACTION_DRINKWARE))
				handleDrinkwareRequest(context, intent);
			else if (action.equalsIgnoreCase(AlertNotificationBuilder.ACTION_SNOOZE_REQUEST))
				handleSnoozeRequest(context, intent);
			else if (action.equalsIgnoreCase(AlertNotificationBuilder.ACTION_CANCEL_REPEAT))
				AlertScheduler.cancelRepeatNotification(context);
			else
			{
				displayNotification(context);
				AlertScheduler.scheduleRepeatNotification(context, intent);
				checkSnoozeStatus(context, intent);
			}
		}
		catch (Exception e) { }
		finally
		{
			if (!databaseWasOpen)
				Database.closeDatabase();
		}
	}
	
	protected void handleDrinkwareRequest(Context context, Intent intent) { }
	
	private void handleSnoozeRequest(Context context, Intent intent)
	{
		// onReceive has already opened the database before calling this, so this nested open only
		// closes it if openDatabase reports it was not open.
		boolean databaseWasOpen = Database.openDatabase(context);
		AlertScheduler.handleSnoozeRequest(context, intent);
		
		if (!databaseWasOpen)
			Database.closeDatabase();
		
		// The notification is dismissed only after the snooze request has been handled.
		AlertScheduler.dismissNotification(context);
	}
	
	private void displayNotification(Context context)
	{
		boolean proFeaturesEnabled = proFeaturesEnabled();
		Notification alertNotification = AlertNotificationBuilder.createNotification(context, proFeaturesEnabled);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIF_ID, alertNotification);
	}
	
	protected boolean proFeaturesEnabled()
	{
		return false;
	}
	
	private void checkSnoozeStatus(Context context, Intent intent)
	{
		// Once an alert flagged as a snooze fires, its stored snooze time is cleared.
		if (intent.getBooleanExtra("snooze", false))
			AlertScheduler.cancelStoredSnoozeTime(context);
	}

	protected void addDrinkwareFromNotification(Context context, Intent intent)
	{
		// -1 means the extra is absent; in that case no event is inserted and no toast or
		// broadcast is sent.
		final int drinkwareId = intent.getIntExtra("drinkwareId", -1);
		
		if (drinkwareId != -1)
		{
			Drinkware drinkware = DatabaseDrinkware.getDrinkware(drinkwareId);
			
			addDrinkware(context, drinkware);
			Notifier.showToast(context, R.string.notification_drinkware_added);
			broadcastDrinkwareChangeNotifications(context);
		}
	}
	
	private void addDrinkware(Context context, Drinkware drinkware)
	{
		ContentValues entryValues = new ContentValues();
		
		// Date and time are taken when the action is received, and the unit is the user's current
		// unit id.
		String selectedDate = DateToolkit.getCurrentDate();
		entryValues.put("date", selectedDate);
		
		String time = DateToolkit.getCurrentTimeString();
		entryValues.put("time", time);
		
		entryValues.put("drinkware", drinkware.drinkwareId);
		entryValues.put("capacity", drinkware.capacity);
		entryValues.put("unit", UserManager.getUnitID());
		
		DatabaseEvents.insertEvent(entryValues);
	}
	
	private void broadcastDrinkwareChangeNotifications(Context context)
	{
		// First the notification is dismissed, then a local broadcast tells in-process listeners
		// that drinkware events changed.
		AlertScheduler.dismissNotification(context);
		
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent broadcastIntent = new Intent(DRINKWARE_UPDATE_NOTIFICATION);
		localBroadcastManager.sendBroadcast(broadcastIntent);
	}
}
