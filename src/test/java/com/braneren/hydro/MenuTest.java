/*
 * Checks the navigation drawer and the rate-me dialog on the main screen. The first test opens the
 * drawer by its button and by the menu key, closes it with back, then taps each item and records
 * which activity and action it starts. The rate-me tests relaunch the main screen and use
 * threeDaysPass to move the stored reminder day back, so a launch can find the reminder due
 * without waiting.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.braneren.hydro.alerts.Alerts;
import com.braneren.hydro.charts.Charts;
import com.braneren.hydro.dialogs.RateMeDialog;
import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.settings.Settings;
import com.braneren.hydro.statistics.Statistics;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.DateToolkit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuTest extends ScreenTestBase
{
	@Test
	public void theMenuOpensByButtonOrKeyClosesOnBackAndOpensEachScreen()
	{
		saveUser();
		MainActivity main = (MainActivity) Launcher.launch();
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		
		clickText(main, "Menu");
		settle(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Back closes the open drawer instead of finishing the screen.
		main.onBackPressed();
		settle(main);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(main);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		
		List<String> opened = new ArrayList<>();
		// The drawer is reopened before each item, since an item's tap can close it.
		for (String item : new String[] {"Today", "Setup", "Alerts", "Charts", "Statistics", "Settings"})
		{
			clickText(main, "Menu");
			clickText(main, item);
			Intent started = shadowOf(main).getNextStartedActivity();
			// Each item is recorded as class name plus action; a missing action prints as "null",
			// and no started activity at all is recorded as null.
			opened.add(started == null ? null : started.getComponent().getClassName() + " " + started.getAction());
		}
		// Today is the screen shown, so it only closes the menu.
		assertEquals(Arrays.asList(null, Preferences.class.getName() + " " + Intent.ACTION_EDIT, Alerts.class.getName() + " null",
				Charts.class.getName() + " null", Statistics.class.getName() + " null", Settings.class.getName() + " null"), opened);
	}
	
	/**
	 * Moves the rate-me reminder's stored day three days back, as if they had passed.
	 */
	private void threeDaysPass()
	{
		SharedPreferences preferences = UserManager.getPreferences(context);
		// "-1" stands for no reminder stored, and then there is nothing to move.
		String day = preferences.getString("rateme_reminder", "-1");
		if (!day.equals("-1"))
			preferences.edit().putString("rateme_reminder", DateToolkit.getPreviousDate(day, 3)).commit();
	}
	
	private MainActivity launchMain()
	{
		return (MainActivity) Launcher.launch();
	}
	
	@Test
	public void rateMeShowsThreeDaysAfterTheFirstStartAndNowOpensTheStore()
	{
		saveUser();
		// The first launch shows no dialog, and the later asserts show that it sets the reminder
		// day that threeDaysPass moves.
		assertNull(dialog(launchMain(), RateMeDialog.TAG));
		threeDaysPass();
		MainActivity main = launchMain();
		
		// "Now" starts a view intent to the app's store page.
		clickInDialog(main, RateMeDialog.TAG, R.id.rateme_now);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.braneren.hydroplus", store.getDataString());
		// After "now", the dialog stays away even once three more days have passed.
		threeDaysPass();
		assertNull(dialog(launchMain(), RateMeDialog.TAG));
	}
	
	@Test
	public void rateMeLaterAsksAgainThreeDaysLaterAndNeverStopsIt()
	{
		saveUser();
		launchMain();
		threeDaysPass();
		
		// "Later" hides the dialog for the next launch, and it returns after three more days.
		clickInDialog(launchMain(), RateMeDialog.TAG, R.id.rateme_later);
		assertNull(dialog(launchMain(), RateMeDialog.TAG));
		threeDaysPass();
		MainActivity main = launchMain();
		assertNotNull(dialog(main, RateMeDialog.TAG));
		// "Never" ends it, so no later launch shows the dialog again.
		clickInDialog(main, RateMeDialog.TAG, R.id.rateme_never);
		threeDaysPass();
		assertNull(dialog(launchMain(), RateMeDialog.TAG));
	}
}
