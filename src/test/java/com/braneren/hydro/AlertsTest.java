/*
 * Robolectric tests that drive the alerts screen, the settings screen, the boot broadcast and the
 * alert notification, then check the outcome through the shadow AlarmManager and
 * NotificationManager. alarmTimes turns every scheduled alarm into a weekday-and-time string, so
 * the expected counts can be traced alert by alert. fireAlertAlarm fires one alarm and returns the
 * posted notification, and alarmWith finds the repeat or snooze alarm by the flag in its intent.
 * storedPreferences reads the settings back from storage to show that each change was saved.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braneren.hydro.alerts.Alerts;
import com.braneren.hydro.alerts.elements.Alert;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.alerts.settings.AlertSettings;
import com.braneren.hydro.drinkware.Drinkware;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlertsTest extends ScreenTestBase
{
	/**
	 * These match the day names that SimpleDateFormat "EEE" gives in Locale.US in alarmTimes, so a
	 * day joined with a time can be looked up.
	 */
	private static final String[] WEEKDAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	
	@Test
	public void alertsToggleSetsAnAlarmForEachAlertAndWeekdayOrNone()
	{
		Alerts alerts = openAlerts();
		// 63 is nine default alerts, from 10:00 to 18:00 each hour, times seven weekdays, with one
		// repeating alarm for each pair.
		assertEquals(63, alarmTimes().size());
		
		alerts.findViewById(R.id.settings_alerts_toggle).performClick();
		// Turning alerts off cancels every alarm and shows the overlay above the list.
		assertTrue(alarmTimes().isEmpty());
		assertEquals(View.VISIBLE, alerts.findViewById(R.id.alerts_overlay).getVisibility());
		
		alerts.findViewById(R.id.settings_alerts_toggle).performClick();
		List<String> times = alarmTimes();
		assertEquals(63, times.size());
		
		// Checks every one of the 63 pairs, such as "Wed 14:00", and not only the count.
		for (String weekday : WEEKDAYS)
			for (int hour = 10; hour <= 18; hour++)
				assertTrue(times.contains(weekday + " " + hour + ":00"));
		
		// A third click turns alerts off again, and the flag read back from storage has to follow.
		alerts.findViewById(R.id.settings_alerts_toggle).performClick();
		assertFalse(storedPreferences().alertsEnabled);
	}
	
	@Test
	public void addingEditingDisablingAndDeletingAlertsChangesTheAlarms()
	{
		Alerts alerts = openAlerts();
		
		alerts.displayNewAlertDialog(null);
		saveAlertDialog(alerts, 7, 30, false);
		// The new 7:30 alert has Saturday and Sunday unchecked, so it adds five weekday alarms: 63
		// + 5 = 68.
		assertEquals(68, alarmTimes().size());
		assertTrue(alarmTimes().containsAll(Arrays.asList("Mon 7:30", "Fri 7:30")));
		assertFalse(alarmTimes().contains("Sat 7:30"));
		
		ListView list = (ListView) alerts.findViewById(android.R.id.list);
		// The 7:30 alert sorts first, so row 0 is the alert just added; saving it at 8:15 with the
		// weekend checked replaces its five alarms with seven: 63 + 7 = 70.
		list.performItemClick(row(list, 0), 0, 0);
		saveAlertDialog(alerts, 8, 15, true);
		assertTrue(alarmTimes().containsAll(Arrays.asList("Mon 8:15", "Sun 8:15")));
		assertFalse(alarmTimes().contains("Mon 7:30"));
		assertEquals(70, alarmTimes().size());
		
		// Unticking row 0 cancels its seven alarms, which brings the count back to 63.
		row(list, 0).findViewById(R.id.alert_enabled).performClick();
		assertEquals(63, alarmTimes().size());
		assertFalse(alarmTimes().contains("Mon 8:15"));
		// Scrolled away and back, the recycled row still shows the alert off.
		row(list, 9);
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.alert_enabled)).isChecked());
		// A cancelled dialog redraws the list with the stored states.
		list.performItemClick(row(list, 1), 1, 0);
		clickInDialog(alerts, "alertDialog", R.id.button_cancel);
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.alert_enabled)).isChecked());
		
		// Row 1 is now the 10:00 alert, and deleting it after confirmation removes its seven
		// alarms: 63 - 7 = 56.
		list.performItemClick(row(list, 1), 1, 0);
		clickInDialog(alerts, "alertDialog", R.id.button_delete);
		clickInDialog(alerts, "alertRemoveConfirmation", R.id.button_yes);
		assertEquals(56, alarmTimes().size());
		assertFalse(alarmTimes().contains("Mon 10:00"));
	}
	
	@Test
	public void removeAllLeavesNoAlertsAndRestoreDefaultsGivesNine()
	{
		Alerts alerts = openAlerts();
		ListView list = (ListView) alerts.findViewById(android.R.id.list);
		
		// In the popup menu, position 1 removes all alerts and position 0 restores the defaults,
		// and each one asks for confirmation first.
		chooseMenuItem(alerts, 1, "alertsRemoveAllConfirmation");
		assertEquals(0, list.getCount());
		assertTrue(alarmTimes().isEmpty());
		
		chooseMenuItem(alerts, 0, "alertsResetToDefaultConfirmation");
		// The restore brings back all nine alerts in time order, from 10:00 to 18:00, together
		// with their 63 alarms.
		assertEquals(9, list.getCount());
		assertEquals("10:00", ((Alert) list.getItemAtPosition(0)).time);
		assertEquals("18:00", ((Alert) list.getItemAtPosition(8)).time);
		assertEquals(63, alarmTimes().size());
	}
	
	@Test
	public void anAlarmPostsTheNotificationWhoseActionsAddADrinkOrSnooze() throws Exception
	{
		saveUser();
		Activity main = Launcher.launch();
		TextView progress = (TextView) main.findViewById(R.id.daily_progress_label);
		Drinkware mostUsed = (Drinkware) ((GridView) main.findViewById(R.id.drinkware)).getItemAtPosition(3);
		tapDrinkware(main, 3);
		
		Notification notification = fireAlertAlarm();
		// With a 2000 ml goal, one drink of c ml is c / 2000 * 100 = c / 20 percent; for example
		// 250 ml gives 12 once truncated.
		int percentage = (int) (mostUsed.capacity / 20);
		assertEquals(percentage + "% of today's goal", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		// The three actions are a quick-add of the most used drinkware, a second quick-add, and a
		// snooze at the default 10 minutes.
		assertEquals(3, notification.actions.length);
		assertEquals((int) mostUsed.capacity + " ml", notification.actions[0].title.toString());
		assertEquals("Snooze 10 min", notification.actions[2].title.toString());
		// Under the default settings, sound and vibration come from the system defaults and the
		// lights flag is set; a repeat alarm is queued because this firing was not itself a
		// repeat.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
		assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		assertTrue(alarmWith("repeat") != null);
		
		// Quick-add: the drink is stored and the open main screen shows it.
		int second = Integer.parseInt(notification.actions[1].title.toString().replace(" ml", ""));
		// Sends the second action, whose amount was read from its title so the expected total can
		// be worked out.
		notification.actions[1].actionIntent.send();
		idle();
		assertEquals("Drink added.", ShadowToast.getTextOfLatestToast());
		// A quick-add removes the notification and cancels the repeat that was waiting.
		assertEquals(null, notifications().getNotification(1021));
		assertEquals(null, alarmWith("repeat"));
		// The label adds the drink tapped earlier to the quick-added one, out of the 2000 ml goal.
		assertEquals((int) mostUsed.capacity + second + " / 2000 ml", progress.getText().toString());
		
		long before = System.currentTimeMillis();
		fireAlertAlarm().actions[2].actionIntent.send();
		idle();
		long snoozeTime = alarmWith("snooze").getTriggerAtMs();
		// The snooze trigger must fall 10 minutes after some moment between before and now, since
		// the default delay is 10 minutes.
		assertTrue(snoozeTime >= before + 10 * 60000 && snoozeTime <= System.currentTimeMillis() + 10 * 60000);
		// Snoozing also removes the notification.
		assertEquals(null, notifications().getNotification(1021));
	}
	
	@Test
	public void bootSetsTheAlarmsAgainAndSkippingAfterTheGoalMovesTodaysAlertsToNextWeek()
	{
		saveUser();
		// The boot broadcast alone sets all 63 alarms again, without any screen being opened.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(63, alarmTimes().size());
		
		// Drinks up to the goal, then yes to the goal dialog and to skipping today's alerts.
		Activity main = Launcher.launch();
		
		// Taps the first drinkware until the goal dialog appears, with a limit of 20 taps.
		for (int drinks = 0; drinks < 20 && dialog(main, "goalDialog") == null; drinks++)
			tapDrinkware(main, 0);
		
		Calendar tomorrow = Calendar.getInstance();
		// Midnight at the start of tomorrow; Calendar's lenient fields carry a day past the
		// month's end into the next month.
		tomorrow.set(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE) + 1, 0, 0, 0);
		clickInDialog(main, "goalDialog", R.id.button_yes);
		clickInDialog(main, "goalDialog", R.id.button_yes);
		
		// Skipping keeps every alarm but moves today's to the same day next week, so no alarm
		// stays before tomorrow's midnight.
		assertEquals(63, alarmTimes().size());
		
		for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms())
			assertTrue(alarm.getTriggerAtMs() >= tomorrow.getTimeInMillis());
	}
	
	@Test
	public void alertSettingsSaveEachChoiceAndTheNextNotificationFollowsThem()
	{
		openAlerts().showAlertSettings(null);
		AlertSettings settings = (AlertSettings) Launcher.follow(Launcher.awaitStartedActivity(2000));
		// The view argument is not used, so null stands in for the clicked button.
		settings.pickRingtone(null);
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Gives the picker's answer as if the user had chosen that sound.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals("Chosen sound", text(settings, R.id.alert_settings_ringtone));
		assertEquals(tone.toString(), storedPreferences().ringtonePath);
		((Spinner) settings.findViewById(R.id.alert_settings_snooze)).setSelection(3);
		// Position 3 of 5, 10, 15, 30 and 60 is 30; idle lets the spinner pass the selection to
		// its listener.
		idle();
		assertEquals(30, storedPreferences().snoozeDelayInMinutes);
		// Each click flips a default: vibration and lights go off, and skipping after the goal
		// goes on.
		settings.findViewById(R.id.alert_settings_vibration).performClick();
		settings.findViewById(R.id.alert_settings_lights).performClick();
		settings.findViewById(R.id.alert_settings_skip).performClick();
		
		assertTrue(storedPreferences().skipAlertsAfterGoal);
		Notification notification = fireAlertAlarm();
		assertEquals(tone, notification.sound);
		// The sound is the stored URI, and with vibration off no system defaults remain.
		assertEquals(0, notification.defaults);
		assertEquals(0, notification.flags & Notification.FLAG_SHOW_LIGHTS);
		assertEquals("Snooze 30 min", notification.actions[2].title.toString());
	}
	
	/**
	 * The alert settings read back from storage, as after a restart.
	 */
	private AlertPreferences storedPreferences()
	{
		// resetInstance replaces the shared instance, so app code after this also works from the
		// reloaded values.
		AlertPreferences.resetInstance(context);
		return AlertPreferences.getInstance(context);
	}
	
	private Notification fireAlertAlarm()
	{
		// Fires the first alarm the shadow lists, runs the pending work, and returns what is
		// posted under 1021, the id AlertScheduler cancels on dismissal.
		alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
		idle();
		return notifications().getNotification(1021);
	}
	
	private ShadowAlarmManager alarmManager()
	{
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}
	
	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}
	
	/**
	 * The scheduled alarm whose intent carries the flag "repeat" or "snooze", or null.
	 */
	private ScheduledAlarm alarmWith(String flag)
	{
		// Runs pending work first, so alarms set or cancelled by an earlier action are in place.
		idle();
		
		// The flag is read from the intent the PendingIntent was built with, so a plain weekly
		// alarm matches neither flag.
		for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra(flag, false))
				return alarm;
		
		return null;
	}
	
	private static void chooseMenuItem(Alerts alerts, int position, String confirmationTag)
	{
		click(alerts, R.id.alerts_menu);
		((ListView) shadowOf(alerts.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
		clickInDialog(alerts, confirmationTag, R.id.button_yes);
	}
	
	private void saveAlertDialog(Alerts alerts, int hour, int minute, boolean weekend)
	{
		View form = dialog(alerts, "alertDialog");
		TimePicker time = (TimePicker) form.findViewById(R.id.dialog_time);
		// Only the time and the weekend boxes change; the other weekdays keep what the dialog
		// shows.
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		((CheckBox) form.findViewById(R.id.weekday_sat)).setChecked(weekend);
		((CheckBox) form.findViewById(R.id.weekday_sun)).setChecked(weekend);
		// Both weekend boxes were set to the same value, so one flag decides between five and
		// seven weekly alarms.
		click(form, R.id.button_save);
	}
	
	/**
	 * The list keeps its first row in view when rows are added above it, so scroll to the row.
	 */
	private static View row(ListView list, int position)
	{
		list.setSelection(position);
		idle();
		// ListView children hold only the visible rows, so the child index is the position minus
		// the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
	
	private Alerts openAlerts()
	{
		saveUser();
		return (Alerts) fromMenu(Launcher.launch(), "2");
	}
	
	/**
	 * Each scheduled alarm as its weekday and time, e.g. "Mon 10:00".
	 */
	private List<String> alarmTimes()
	{
		idle();
		// Locale.US keeps the day names in English, "H" writes 7:30 rather than 07:30, and the
		// default time zone is the one Calendar.getInstance uses in the scheduler.
		SimpleDateFormat format = new SimpleDateFormat("EEE H:mm", Locale.US);
		List<String> times = new ArrayList<String>();
		
		for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms())
			times.add(format.format(new Date(alarm.getTriggerAtMs())));
		
		return times;
	}
}
