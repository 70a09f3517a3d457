/*
 * Exercises the main screen step by step as a user would: tapping and long-pressing drinkware,
 * tapping and long-pressing entries, swiping the entry list between days, the date dialog, the
 * day's hot and activity switches, the goal dialog and the drinkware toggle. Each test starts from
 * a saved user with the 2000 ml goal. It reads the outcome from the progress label, the entry
 * list, dialogs found by fragment tag, toasts and scheduled alarms. The helpers here build the
 * touch sequences, and the shared clicks and dialog lookups come from ScreenTestBase.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.main.entries.Entry;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.DateToolkit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class MainScreenTest extends ScreenTestBase
{
	private MainActivity startMain()
	{
		saveUser();
		return (MainActivity) Launcher.launch();
	}
	
	private static String progress(MainActivity main)
	{
		return text(main, R.id.daily_progress_label);
	}
	
	/**
	 * Asserts that the label shows the date, formatted and upper-cased, and returns the date, so
	 * each call also reads as a statement of which day is shown.
	 */
	private static String shownDate(MainActivity main, String date)
	{
		assertEquals(DateToolkit.getFormattedDate(date, main).toUpperCase(), text(main, R.id.selected_date_label));
		return date;
	}
	
	private static ListView entries(MainActivity main)
	{
		return main.findViewById(android.R.id.list);
	}
	
	private static void tapEntry(MainActivity main, int row)
	{
		ListView list = entries(main);
		// Clicks the row the way a tap would, handing its view, position and id to the list's item
		// listener.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
	}
	
	private static void setAmountStep(View entryDialog, int step)
	{
		((SeekBar) entryDialog.findViewById(R.id.entry_capacity_bar)).setProgress(step);
	}
	
	/**
	 * A horizontal fling across the entry list: positive distances go right.
	 */
	private static void swipe(MainActivity main, float distance)
	{
		ListView list = entries(main);
		long time = SystemClock.uptimeMillis();
		// The gesture is centred on x = 160: a distance of 150 goes from 85 through 160 to 235,
		// and -150 goes the other way.
		float x = 160 - distance / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + distance / 2, 50, 0));
		// The three events are 50 ms apart, so the whole gesture lasts 100 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + distance, 50, 0));
		idle();
	}
	
	/**
	 * Long-presses the entry's row, then picks the item of its context menu.
	 */
	private static void contextMenu(MainActivity main, int row, int item)
	{
		View rowView = entries(main).getChildAt(row);
		long time = SystemClock.uptimeMillis();
		entries(main).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, rowView.getTop() + 10, 0));
		// Advancing the main looper by a second lets the long-press timeout pass before the up
		// event is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		entries(main).dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 20, rowView.getTop() + 10, 0));
		// The context menu is the latest dialog; its item is clicked by position, with the
		// position also passed as the id. Item 0 edits, 1 removes and 2 duplicates, as the tests
		// show.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, item, item);
		idle();
	}
	
	@Test
	public void tappingDrinkwareLogsItNowOnTheSelectedDay()
	{
		MainActivity main = startMain();
		// The time is read before the tap, and the entry may carry either that time or the time
		// after the tap, because the minute can change in between.
		String timeBefore = DateToolkit.getCurrentTimeString();
		
		tapDrinkware(main, 1);
		
		Entry entry = (Entry) entries(main).getItemAtPosition(0);
		assertEquals(200, entry.capacity, 0);
		assertTrue(entry.time.equals(timeBefore) || entry.time.equals(DateToolkit.getCurrentTimeString()));
		assertEquals(DateToolkit.getCurrentDate(), entry.date);
		assertEquals("200 / 2000 ml", progress(main));
		// 200 ml is a tenth of the goal, and the bar reads 100 for it.
		assertEquals(100, ((ProgressBar) main.findViewById(R.id.daily_progress)).getProgress());
	}
	
	@Test
	public void onAGlDeviceWhoseRendererFailsTheWaterTurnsOffAndDrinksStillLog()
	{
		// With reportGlEs20 in effect, the water bar wrapper is hidden and the dynamic water
		// setting is stored as off, yet taps still add to the day.
		reportGlEs20();
		MainActivity main = startMain();
		
		assertEquals(View.GONE, main.findViewById(R.id.water_bar_wrapper).getVisibility());
		assertFalse(UserManager.getPreferences(context).getBoolean("dynamicWaterEnabled", true));
		tapDrinkware(main, 1);
		assertEquals("200 / 2000 ml", progress(main));
	}
	
	@Test
	public void longPressingDrinkwareOpensTheEntryDialog()
	{
		MainActivity main = startMain();
		
		((GridView) main.findViewById(R.id.drinkware)).getChildAt(0).performLongClick();
		View entryDialog = dialog(main, "entryDialog");
		// Grid position 0 is the 250 ml drinkware; SeekBar step 2 halves it, so the amount label
		// reads 125.
		assertEquals("250", text(entryDialog, R.id.entry_capacity));
		setAmountStep(entryDialog, 2);
		assertEquals("125", text(entryDialog, R.id.entry_capacity));
		((TimePicker) entryDialog.findViewById(R.id.dialog_time)).setHour(7);
		((TimePicker) entryDialog.findViewById(R.id.dialog_time)).setMinute(5);
		click(entryDialog.findViewById(R.id.button_save));
		
		// The picker's hour 7 and minute 5 are saved zero-padded as 07:05.
		assertEquals("07:05", ((Entry) entries(main).getItemAtPosition(0)).time);
		assertEquals("125 / 2000 ml", progress(main));
	}
	
	@Test
	public void tappingAnEntryEditsOrDeletesIt()
	{
		MainActivity main = startMain();
		tapDrinkware(main, 1);
		
		tapEntry(main, 0);
		// Step 1 turns the 200 ml entry into 67 ml, and the progress label follows.
		setAmountStep(dialog(main, "entryDialog"), 1);
		clickInDialog(main, "entryDialog", R.id.button_save);
		assertEquals("67 / 2000 ml", progress(main));
		
		tapEntry(main, 0);
		clickInDialog(main, "entryDialog", R.id.button_delete);
		// Delete only opens the confirmation dialog; the total changes after yes.
		assertEquals("67 / 2000 ml", progress(main));
		clickInDialog(main, "removeConfirmationDialog", R.id.button_yes);
		assertEquals("0 / 2000 ml", progress(main));
		assertEquals(0, entries(main).getCount());
	}
	
	@Test
	public void anEntrysContextMenuEditsRemovesAndDuplicates()
	{
		MainActivity main = startMain();
		tapDrinkware(main, 1);
		
		// Item 2 duplicates the 200 ml entry, giving two rows and 400 ml.
		contextMenu(main, 0, 2);
		assertEquals("400 / 2000 ml", progress(main));
		assertEquals(2, entries(main).getCount());
		
		contextMenu(main, 1, 0);
		// Item 0 on the second row opens the editor; step 2 halves that entry to 100, so 200 plus
		// 100 gives 300.
		setAmountStep(dialog(main, "entryDialog"), 2);
		clickInDialog(main, "entryDialog", R.id.button_save);
		assertEquals("300 / 2000 ml", progress(main));
		
		// Item 1 asks before removing, and yes leaves one row.
		contextMenu(main, 0, 1);
		clickInDialog(main, "removeConfirmationDialog", R.id.button_yes);
		assertEquals(1, entries(main).getCount());
	}
	
	@Test
	public void swipesMoveBetweenPastDaysButNotBeyondToday()
	{
		MainActivity main = startMain();
		String today = DateToolkit.getCurrentDate();
		// The list is laid out at its own size for the snapshot that slides out.
		main.findViewById(R.id.list_view_wrapper).addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> assertTrue(right > left && bottom > top));
		
		// A rightward swipe goes back one day; the 250 ml logged there counts for that day only,
		// so today still reads 0.
		swipe(main, 150);
		shownDate(main, DateToolkit.getPreviousDate(today, 1));
		tapDrinkware(main, 0);
		assertEquals("250 / 2000 ml", progress(main));
		
		swipe(main, -150);
		shownDate(main, today);
		assertEquals("0 / 2000 ml", progress(main));
		// A leftward swipe on today stays on today and only shows the toast.
		swipe(main, -150);
		shownDate(main, today);
		assertEquals("You are already on today.", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void theDateDialogPicksOnlyPastDaysAndTheReturnButtonGoesToToday()
	{
		MainActivity main = startMain();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		
		click(main, R.id.date_selection_button);
		DatePicker picker = dialog(main, "dateDialog").findViewById(R.id.dialog_date);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		clickInDialog(main, "dateDialog", R.id.button_yes);
		// Tomorrow is refused with a toast and the dialog stays open, so the same picker is reused
		// below.
		assertEquals("You cannot pick a day in the future.", ShadowToast.getTextOfLatestToast());
		
		// Four days back from tomorrow is three days ago, a past day that the dialog accepts and
		// then closes on.
		day.add(Calendar.DATE, -4);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		clickInDialog(main, "dateDialog", R.id.button_yes);
		assertNull(dialog(main, "dateDialog"));
		shownDate(main, DateToolkit.getDateStringFromCalendar(day));
		
		click(main, R.id.date_return_button);
		shownDate(main, DateToolkit.getCurrentDate());
	}
	
	@Test
	public void hotDayAndActivityRaiseTheTargetOfThatDayOnly()
	{
		MainActivity main = startMain();
		
		click(main, R.id.parameter_hot_day);
		// Each switch raises the selected day's goal by 480 ml: 2000, then 2480, then 2960.
		assertEquals("0 / 2480 ml", progress(main));
		click(main, R.id.parameter_hightened_activity);
		assertEquals("0 / 2960 ml", progress(main));
		// The day before keeps the plain 2000, and coming back shows that today kept its 2960.
		swipe(main, 150);
		assertEquals("0 / 2000 ml", progress(main));
		swipe(main, -150);
		assertEquals("0 / 2960 ml", progress(main));
		
		// Back to the goal's own state, the day keeps no exception.
		click(main, R.id.parameter_hot_day);
		click(main, R.id.parameter_hightened_activity);
		// Leaving the day and coming back reloads it, so the 2000 shows that nothing was kept.
		swipe(main, 150);
		swipe(main, -150);
		assertEquals("0 / 2000 ml", progress(main));
	}
	
	@Test
	public void crossingTheTargetShowsTheGoalDialogThatSkipsTheDaysAlerts()
	{
		MainActivity main = startMain();
		// Position 3 is a 330 ml drinkware: six glasses make 1980, short of 2000, and the seventh
		// reaches the 2310 that the dialog reports.
		for (int glass = 0; glass < 6; glass++)
			tapDrinkware(main, 3);
		assertNull(dialog(main, "goalDialog"));
		
		tapDrinkware(main, 3);
		assertEquals("2310 ml", text(dialog(main, "goalDialog"), R.id.goal_value));
		clickInDialog(main, "goalDialog", R.id.button_yes);
		// Without the skip setting, the app asks before it skips the alerts.
		clickInDialog(main, "goalDialog", R.id.button_yes);
		
		// Every alarm must fall at or after tomorrow's midnight; the milliseconds keep their
		// current value, so a second of slack is allowed below that mark.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE));
		assertTrue(alarms.getScheduledAlarms().size() > 0);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			assertTrue(alarm.getTriggerAtMs() >= tomorrow.getTimeInMillis() - 1000);
	}
	
	@Test
	public void theGoalDialogFollowsItsSettingsAndShowsOncePerCrossing()
	{
		MainActivity main = startMain();
		// The toggle shows all eight drinkware, so position 5 exists; the single row holds only
		// four.
		click(main, R.id.drinkware_toggle);
		SharedPreferences preferences = UserManager.getPreferences(context);
		preferences.edit().putBoolean("goalsEnabled", false).commit();
		// Position 5 is 500 ml: four glasses reach exactly 2000 while goals are off, and no dialog
		// appears.
		for (int glass = 0; glass < 4; glass++)
			tapDrinkware(main, 5);
		assertEquals("2000 / 2000 ml", progress(main));
		assertNull(dialog(main, "goalDialog"));
		
		// Below the target again and across it, with goals on and the alerts set to skip at once.
		preferences.edit().putBoolean("goalsEnabled", true).commit();
		AlertPreferences.getInstance(context).skipAlertsAfterGoal = true;
		// Removing the first entry drops the day to 1500, and one more 500 ml crosses the target
		// again.
		tapEntry(main, 0);
		clickInDialog(main, "entryDialog", R.id.button_delete);
		clickInDialog(main, "removeConfirmationDialog", R.id.button_yes);
		tapDrinkware(main, 5);
		// With skipAlertsAfterGoal set, a single yes skips today's alerts without a second
		// question.
		clickInDialog(main, "goalDialog", R.id.button_yes);
		assertNull(dialog(main, "goalDialog"));
		assertTrue(AlertPreferences.alertsSkippedToday(context));
		
		// A day opened over its target counts as shown.
		swipe(main, 150);
		swipe(main, -150);
		// The day reloads at 2000, already over its target, and no dialog is shown.
		assertEquals("2000 / 2000 ml", progress(main));
		assertNull(dialog(main, "goalDialog"));
	}
	
	@Test
	public void theGridToggleShowsAllDrinkwareOrOneRow()
	{
		MainActivity main = startMain();
		GridView grid = main.findViewById(R.id.drinkware);
		
		// The grid starts with one row of four; each toggle switches between all eight and that
		// row.
		click(main, R.id.drinkware_toggle);
		assertEquals(8, grid.getAdapter().getCount());
		click(main, R.id.drinkware_toggle);
		assertEquals(4, grid.getAdapter().getCount());
	}
	
	@Test
	@Config(qualifiers = "w600dp-h900dp")
	public void onAWideScreenTheToggleStillShowsWhenOneDrinkwareIsLeftOver()
	{
		MainActivity main = startMain();
		GridView grid = main.findViewById(R.id.drinkware);
		// At 600dp wide, seven drinkware fit in the row, leaving one of the eight over, and the
		// toggle still shows for it.
		assertEquals(7, grid.getAdapter().getCount());
		
		assertEquals(View.VISIBLE, main.findViewById(R.id.drinkware_toggle).getVisibility());
		click(main, R.id.drinkware_toggle);
		assertEquals(8, grid.getAdapter().getCount());
	}
}
