/*
 * Covers the settings screen: the goal and water toggles, the drinkware editor, export, backup and
 * restore, transfer from another edition, logout and the about rows. Tests open settings from the
 * main screen's menu button tagged "5" and then check stored preferences, database totals,
 * scheduled alarms, started intents and the files on emulated external storage. Export, backup,
 * restore, transfer and the splash's import offer finish on background threads, so those tests
 * poll with await and awaitToast. installEdition sets up a second installed package with its own
 * database and user, which the transfer and first-launch import read from.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.database.DatabaseCore;
import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.settings.SettingsCore;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.DateToolkit;
import com.braneren.ui.InternalWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SettingsTest extends ScreenTestBase
{
	/**
	 * Yesterday's date, computed once when the class loads.
	 */
	private static final String YESTERDAY = DateToolkit.getPreviousDate(DateToolkit.getCurrentDate(), 1);
	
	// --- Settings toggles
	
	@Test
	public void goalsToggleIsSavedAndStopsTheGoalDialogAndWithoutGlTheWaterRowsAreHidden()
	{
		saveUser();
		Activity settings = openSettings();
		
		// Without the GL report, the dynamic water and rotation lock rows are hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_dynamic_water_row).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_rotation_lock_row).getVisibility());
		
		CheckBox goals = (CheckBox) settings.findViewById(R.id.settings_goals_toggle);
		assertTrue(goals.isChecked());
		((View) goals.getParent()).performClick();
		assertFalse(SettingsCore.goalsEnabled(context));
		
		Activity main = fromMenu(settings, "0");
		GridView drinkware = (GridView) main.findViewById(R.id.drinkware);
		// Eight taps at position 0, the 250 ml drinkware, make 2000, which reaches the goal
		// without the goal dialog.
		for (int drink = 0; drink < 8; drink++)
			shadowOf(drinkware).performItemClick(0);
		
		assertEquals("2000 / 2000 ml", text(main, R.id.daily_progress_label));
		assertNull(dialog(main, "goalDialog"));
	}
	
	@Test
	public void glDeviceShowsAndSavesWaterRowsAndAsksBeforeDynamicWaterOnAWeakDevice()
	{
		ActivityManager.MemoryInfo lowMemory = new ActivityManager.MemoryInfo();
		lowMemory.lowMemory = true;
		// GL ES 2.0 is reported on a device that reports low memory.
		reportGlEs20().setMemoryInfo(lowMemory);
		saveUser();
		Activity settings = openSettings();
		CheckBox dynamicWater = (CheckBox) settings.findViewById(R.id.settings_dynamic_water);
		CheckBox rotationLock = (CheckBox) settings.findViewById(R.id.settings_rotation_lock);
		// On this device dynamic water starts off and rotation lock starts on.
		assertFalse(dynamicWater.isChecked());
		assertTrue(rotationLock.isChecked());
		
		settings.findViewById(R.id.settings_rotation_lock_row).performClick();
		// On this device the dynamic water row does not switch the setting on at once; it opens
		// the "HARDWARE" dialog first.
		settings.findViewById(R.id.settings_dynamic_water_row).performClick();
		
		assertFalse(preferences().getBoolean("rotationLockEnabled", true));
		assertFalse(dynamicWater.isChecked());
		assertFalse(preferences().getBoolean("dynamicWaterEnabled", true));
		// Confirming that dialog checks the box and stores the setting as on.
		clickInDialog(settings, "HARDWARE", R.id.button_yes);
		assertTrue(dynamicWater.isChecked());
		assertTrue(preferences().getBoolean("dynamicWaterEnabled", false));
	}
	
	// --- Drinkware editor
	
	@Test
	public void drinkwareEditorChangesTheSizeThatTheMainScreenShows()
	{
		saveUser();
		// The main screen is built by a controller so that it can be paused, stopped and later
		// restarted, the way the app's own main screen would be.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity settings = fromMenu(main.get(), "5");
		main.pause().stop();
		clickText(settings, "Drinkware");
		Activity editor = Launcher.follow(Launcher.awaitStartedActivity(2000));
		ListView list = (ListView) editor.findViewById(android.R.id.list);
		assertEquals(8, list.getAdapter().getCount());
		
		// Row 1 is the 200 ml drinkware, and the edit dialog opens with that capacity.
		shadowOf(list).performItemClick(1);
		View edit = dialog(editor, "drinkwareEdit");
		EditText capacity = (EditText) edit.findViewById(R.id.drinkware_capacity);
		assertEquals("200", capacity.getText().toString());
		capacity.setText("400");
		click(edit, R.id.button_yes);
		
		// The editor's list shows the new capacity in its row at once.
		assertEquals("400 ml", text(list.getChildAt(1), R.id.drinkware_capacity));
		editor.onBackPressed();
		settings.findViewById(R.id.drawer_layout).findViewWithTag("0").performClick();
		// Menu tag "0" starts the main screen again.
		assertEquals(MainActivity.class.getName(), Launcher.awaitStartedActivity(2000).getComponent().getClassName());
		// The same main screen is restarted and resumed, and it must now label its second
		// drinkware with the new 400 ml.
		main.restart().resume();
		idle();
		GridView drinkware = (GridView) main.get().findViewById(R.id.drinkware);
		assertEquals("400 ml", text(drinkware.getChildAt(1), R.id.drinkware_label));
	}
	
	// --- Export
	
	@Test
	public void exportWritesEntriesInTimeOrderAndOffersThemByEmail() throws Exception
	{
		saveUser();
		insertEntry(DateToolkit.getCurrentDate(), "08:00", 200);
		insertEntry(YESTERDAY, "18:00", 250);
		// The entries are inserted out of time order, and "9:30" has no leading zero.
		insertEntry(YESTERDAY, "9:30", 330);
		File backupDirectory = mountExternalStorage();
		Activity settings = openSettings();
		
		settings.findViewById(R.id.settings_export).performClick();
		View success = await(settings, "export");
		
		File[] exports = backupDirectory.listFiles();
		assertEquals(1, exports.length);
		assertTrue(exports[0].getName().matches("hydro_\\d{4}-\\d{2}-\\d{2}_\\d{4}\\.txt"));
		// The export orders lines by date and then time and writes 9:30 as 09:30, each line in the
		// form "date time;amount".
		List<String> expected = Arrays.asList(YESTERDAY + " 09:30;330", YESTERDAY + " 18:00;250", DateToolkit.getCurrentDate() + " 08:00;200");
		assertEquals(expected, Files.readAllLines(exports[0].toPath()));
		
		click(success, R.id.button_yes);
		// The success dialog's yes offers the exported file as the stream of a send intent.
		Intent email = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(Uri.fromFile(exports[0]), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}
	
	@Test
	public void exportWithoutEntriesSaysSo() throws Exception
	{
		saveUser();
		mountExternalStorage();
		Activity settings = openSettings();
		
		settings.findViewById(R.id.settings_export).performClick();
		
		awaitToast("There are no entries to export.");
		// With no entries, only the toast is shown and no export dialog opens.
		assertNull(dialog(settings, "export"));
	}
	
	// --- Backup and restore
	
	@Test
	public void backupAsksFirstWhenOneExistsAndIsRestoredWithItsSettingsAndAlerts() throws Exception
	{
		saveUser();
		insertEntry(YESTERDAY, "10:00", 330);
		File backupDirectory = mountExternalStorage();
		// The string set checks that restore brings back preference values of every kind, not only
		// single values.
		preferences().edit().putStringSet("stringSet", new HashSet<String>(Arrays.asList("a", "b"))).commit();
		Activity settings = openSettings();
		// The restore row stays hidden until a backup exists.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_backup_restore).getVisibility());
		
		settings.findViewById(R.id.settings_backup_store).performClick();
		awaitToast("Backup stored.");
		assertTrue(new File(backupDirectory, "database").exists());
		assertTrue(new File(backupDirectory, "preferences").exists());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_backup_restore).getVisibility());
		// With a backup already present, storing again asks first under "BACKUP", and no keeps the
		// old one.
		settings.findViewById(R.id.settings_backup_store).performClick();
		clickInDialog(settings, "BACKUP", R.id.button_no);
		
		// The data changes after the backup: an entry, the goal messages and the alerts.
		insertEntry(YESTERDAY, "11:00", 500);
		((View) settings.findViewById(R.id.settings_goals_toggle).getParent()).performClick();
		AlertPreferences.getInstance(context).alertsEnabled = false;
		AlertPreferences.getInstance(context).saveValues(context);
		AlertScheduler.rescheduleAllAlerts(context);
		// With alerts off, rescheduling leaves no alarms at all.
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
		
		settings.findViewById(R.id.settings_backup_restore).performClick();
		clickInDialog(settings, "RESTORE", R.id.button_yes);
		awaitToast("Backup restored.");
		
		// The 500 ml entry added after the backup is gone, leaving only the backed-up 330.
		assertEquals(330, DatabaseEvents.getWaterTotal(), 0);
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), preferences().getStringSet("stringSet", null));
		assertTrue(((CheckBox) settings.findViewById(R.id.settings_goals_toggle)).isChecked());
		assertTrue(AlertPreferences.getInstance(context).alertsEnabled);
		// Restoring the alert settings also schedules the alarms again.
		assertFalse(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
	}
	
	@Test
	public void withoutExternalStorageExportBackupRestoreAndTransferAreHidden() throws Exception
	{
		// A lite edition is installed, so the transfer row is hidden here only because storage is
		// missing.
		installEdition("com.braneren.hydro", "preferenceslite");
		saveUser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity settings = openSettings();
		
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_backup_error).getVisibility());
		for (int row : new int[] { R.id.settings_export, R.id.settings_backup_store, R.id.settings_backup_restore, R.id.settings_backup_transfer })
			assertEquals(View.GONE, settings.findViewById(row).getVisibility());
	}
	
	// --- Transfer from the lite or trial edition
	
	@Test
	public void transferReplacesTheDataWithTheLiteEditions() throws Exception
	{
		Context lite = installEdition("com.braneren.hydro", "preferenceslite");
		saveUser();
		insertEntry(YESTERDAY, "10:00", 330);
		mountExternalStorage();
		Activity settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_backup_transfer).getVisibility());
		
		settings.findViewById(R.id.settings_backup_transfer).performClick();
		View choice = dialog(settings, "importDialog");
		// Only the lite edition is installed, so the trial choice is hidden.
		assertEquals(View.GONE, choice.findViewById(R.id.import_dialog_trial).getVisibility());
		click(choice, R.id.import_dialog_lite);
		clickInDialog(settings, "IMPORT", R.id.button_yes);
		awaitToast("Data imported.");
		
		// The import replaces the data: only the lite edition's 24 remain and the 330 is gone.
		assertEquals(24, DatabaseEvents.getWaterTotal(), 0);
		// The lite edition's database is deleted after the import, and the transfer row is hidden.
		assertFalse(lite.getDatabasePath("database").exists());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_backup_transfer).getVisibility());
		// The imported user counts in ounces.
		assertEquals("0.00 / 100.00 oz", text(fromMenu(settings, "0"), R.id.daily_progress_label));
	}
	
	@Test
	public void firstLaunchOffersTheTrialEditionsDataAndDecliningGoesToTheWizard() throws Exception
	{
		// No user is saved, so this is a first launch with the trial edition installed.
		installEdition("com.braneren.hydrotrial", "preferencestrial");
		
		Activity splash = Launcher.launch();
		
		// The splash decides on its own thread after a pause.
		View choice = await(splash, "importDialog");
		assertEquals(View.GONE, choice.findViewById(R.id.import_dialog_lite).getVisibility());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.import_dialog_trial).getVisibility());
		// Declining the import leads on to the setup wizard.
		click(choice, R.id.button_no);
		assertEquals(Preferences.class.getName(), Launcher.awaitStartedActivity(2000).getComponent().getClassName());
	}
	
	// --- Logout
	
	@Test
	public void logoutRemovesAlertsDataAndPreferencesAndRestartsTheMainScreen()
	{
		saveUser();
		Activity settings = openSettings();
		// A saved user starts with alarms scheduled, which logout must clear.
		assertFalse(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
		
		clickText(settings, "Log out");
		clickInDialog(settings, "LOGOUT", R.id.button_yes);
		
		// Delivering this intent ends the process.
		Intent restart = shadowOf(context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("logout", false));
		assertTrue(settings.isFinishing());
		assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
		// The database file is deleted and the user's preferences are emptied.
		assertFalse(context.getDatabasePath("database").exists());
		assertTrue(preferences().getAll().isEmpty());
	}
	
	// --- About
	
	@Test
	public void aboutRowsShowTheAppTheDeveloperTheStoreTheVideoAndTheDonationPage()
	{
		saveUser();
		Activity settings = openSettings();
		
		clickText(settings, "About the app");
		// Each about row opens "aboutDialog"; dialogText reads its text and closes it.
		assertEquals("Water Tracker, version 1.0", dialogText(settings));
		clickText(settings, "About the developer");
		assertEquals("Made by a small team of developers who drink water.", dialogText(settings));
		
		assertEquals("Rate the app on Google Play", text(settings, R.id.category_row_subtitle_rateme));
		// The rate row starts the store page intent.
		settings.findViewById(R.id.settings_about_rateme_row).performClick();
		assertEquals("market://details?id=com.braneren.hydroplus", shadowOf(context).getNextStartedActivity().getDataString());
		clickText(settings, "Water charity video");
		assertEquals("http://www.youtube.com/watch?v=BCHhwxvQqxg", shadowOf(context).getNextStartedActivity().getDataString());
		
		clickText(settings, "Donate");
		// Donate opens the app's own web view screen rather than a browser.
		Activity page = Launcher.follow(Launcher.awaitStartedActivity(2000));
		assertTrue(page instanceof InternalWebview);
		assertEquals("Donate", text(page, R.id.page_title_text));
		assertEquals("http://charity.example", shadowOf((WebView) page.findViewById(R.id.ads_webview)).getLastLoadedUrl());
	}
	
	// --- Helpers
	
	private static Activity openSettings()
	{
		return fromMenu(Launcher.launch(), "5");
	}
	
	private static String dialogText(Activity screen)
	{
		// Reads the about dialog's text and closes it with yes, so the next about row can open its
		// own dialog under the same tag.
		View about = dialog(screen, "aboutDialog");
		String text = text(about, R.id.dialog_text);
		click(about, R.id.button_yes);
		return text;
	}
	
	/**
	 * Export, backup, restore and transfer run on background threads.
	 */
	private static View await(Activity screen, String tag) throws Exception
	{
		// waitUntil gives up after 500 rounds of about 20 ms without failing, so a dialog that
		// never appears makes await return null.
		waitUntil(() -> dialog(screen, tag) != null);
		return dialog(screen, tag);
	}
	
	private static void awaitToast(String text) throws Exception
	{
		// The assertion follows the wait, so a toast that never arrives fails here with both texts
		// shown.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
	
	private SharedPreferences preferences()
	{
		return UserManager.getPreferences(context);
	}
	
	private AlarmManager alarmManager()
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	private static File mountExternalStorage()
	{
		// Storage is mounted, and the returned "hydro" folder under it is where the tests expect
		// exports and backups.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "hydro");
	}
	
	/**
	 * Stands in for the other edition: an installed package with its own data directory, holding
	 * the app's database with one 24 oz entry and a user with a 100 oz goal.
	 */
	private Context installEdition(String packageName, String preferenceFile) throws Exception
	{
		PackageInfo edition = new PackageInfo();
		edition.packageName = packageName;
		edition.applicationInfo = new ApplicationInfo();
		edition.applicationInfo.packageName = packageName;
		// The other edition's data directory sits beside this app's own, named by its package.
		edition.applicationInfo.dataDir = new File(context.getDataDir().getParentFile(), packageName).getPath();
		shadowOf(context.getPackageManager()).installPackage(edition);
		// A context for the installed package, so the database and preferences below go to that
		// package's storage.
		Context editionContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
		
		SQLiteDatabase database = new DatabaseCore(editionContext).getWritableDatabase();
		// One 24-unit entry, in the unit with id 1, which the transfer test expects as the only
		// entry left after the import.
		database.execSQL("INSERT INTO entries (date, time, drinkware, capacity, unit) VALUES ('2020-01-01', '10:00', 1, 24, 1)");
		database.execSQL("INSERT INTO goals VALUES ('1970-01-01', 100, 0, 16, 16, 1)");
		database.close();
		UserValues values = new UserValues();
		values.unitIsMl = false;
		values.dailyGoal = 100;
		// The user is stored serialized under the user key, in ounces with a goal of 100, which
		// shows as 0.00 / 100.00 oz once imported.
		editionContext.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE).edit().putString(UserManager.USER_PREFERENCE_KEY, values.serialize()).commit();
		return editionContext;
	}
}
