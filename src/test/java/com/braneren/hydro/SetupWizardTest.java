/*
 * Drives the setup wizard under Robolectric as a user would and checks the goal it shows after
 * each step. Launcher starts the app and follows each activity it opens. The helpers click
 * buttons, fill the value dialogs and move the spinners. One test runs from a first launch to the
 * main screen and reads what was stored. The others check that unit marks survive a recreated
 * screen, that leaving asks for confirmation, and that editing from the menu converts values to
 * ounces.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braneren.hydro.dialogs.InfoDialog;
import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SetupWizardTest extends ScreenTestBase
{
	private static void input(Preferences wizard, int buttonId, String tag, String value)
	{
		// Opens the value dialog found by its tag, types into its input_value field and saves, so
		// the wizard recomputes the goal from the new value.
		click(wizard, buttonId);
		((EditText) dialog(wizard, tag).findViewById(R.id.input_value)).setText(value);
		clickInDialog(wizard, tag, R.id.button_save);
	}
	
	private static void select(Preferences wizard, int spinnerId, int position)
	{
		((Spinner) wizard.findViewById(spinnerId)).setSelection(position);
		// Spinner selection listeners are delivered through the main looper, so idle() lets them
		// run before the goal is read.
		idle();
	}
	
	@Test
	public void firstLaunchWorksOutTheGoalAndSavesIt() throws Exception
	{
		// On a fresh install the launch rests on the wizard, so the cast holds; the last test
		// saves a user first and rests on the main screen instead.
		Preferences wizard = (Preferences) Launcher.launch();
		
		// Choosing lb here is why the next page shows the default 65 kg as 143.30 lb (65 x
		// 2.2046).
		clickText(wizard, "lb");
		clickText(wizard, "Continue");
		assertEquals("About you", text(wizard, R.id.preference_title));
		clickInDialog(wizard, InfoDialog.TAG, R.id.button_yes);
		// The default 65 kg in pounds.
		assertEquals("143.30 lb", text(wizard, R.id.wizard_weight));
		
		// Female, active: 150 lb x 0.55 oz = 2440 ml, less 600 ml from meals.
		input(wizard, R.id.wizard_weight, "weight", "150");
		assertEquals("1840", text(wizard, R.id.wizard_goal));
		input(wizard, R.id.wizard_meal_intake, "mealWaterIntake", "500");
		// 2440 - 500 = 1940: the typed meal amount replaces the 600 ml deducted before.
		assertEquals("1940", text(wizard, R.id.wizard_goal));
		select(wizard, R.id.wizard_lifestyle, 1);
		// Lifestyle 1 uses 0.45 oz per lb: 150 x 0.45 = 67.5 oz, about 1996 ml, less 500 gives
		// 1496.
		assertEquals("1496", text(wizard, R.id.wizard_goal));
		select(wizard, R.id.wizard_gender, 0);
		// Gender position 0 adds 222 ml here: 1496 + 222 = 1718.
		assertEquals("1718", text(wizard, R.id.wizard_goal));
		
		click(wizard, R.id.wizard_parameter_hot_day);
		// The goal label stays at 1718, and only the total takes the extras: the hot day alone
		// adds 480 ml.
		assertEquals("2198 ml", text(wizard, R.id.wizard_goal_total));
		input(wizard, R.id.wizard_parameter_hot_day_value, "hotday", "300");
		click(wizard, R.id.wizard_parameter_hightened_activity);
		input(wizard, R.id.wizard_parameter_hightened_activity_value, "hightenedactivity", "200");
		// 1718 + 300 + 200 = 2218.
		assertEquals("2218 ml", text(wizard, R.id.wizard_goal_total));
		
		clickText(wizard, "Continue");
		// Waits up to 5 s for the main screen's intent, which is followed only after the stored
		// values are checked.
		Intent next = Launcher.awaitStartedActivity(5000);
		assertTrue(wizard.isFinishing());
		
		UserManager.loadValues(context);
		UserValues stored = UserManager.getUserValues();
		assertEquals(150, stored.weight, 0);
		assertFalse(stored.unitIsKg);
		// The stored goal leaves out the hot-day and activity extras; the delta of 1 allows for
		// rounding.
		assertEquals(1718, stored.dailyGoal, 1);
		// The goal holds from 1970-01-01, so every day has it, with both extras on.
		MainActivity main = (MainActivity) Launcher.follow(next);
		assertEquals("0 / 2218 ml", text(main, R.id.daily_progress_label));
	}
	
	@Test
	public void theChosenUnitsStayMarkedWhenTheScreenIsRecreated()
	{
		// Built directly rather than through Launcher, so the controller is at hand for
		// recreate().
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		clickText(controller.get(), "lb");
		clickText(controller.get(), "oz");
		
		Preferences wizard = controller.recreate().get();
		// Marked units are drawn in text_blue, and both marks must still be blue on the rebuilt
		// activity.
		int selected = wizard.getResources().getColor(R.color.text_blue);
		assertEquals(selected, ((TextView) wizard.findViewById(R.id.wizard_unit_weight_pound)).getCurrentTextColor());
		assertEquals(selected, ((TextView) wizard.findViewById(R.id.wizard_unit_liquid_oz)).getCurrentTextColor());
	}
	
	@Test
	public void backOnTheUnitsPageOfTheFirstSetupAsksBeforeLeaving()
	{
		Preferences wizard = (Preferences) Launcher.launch();
		clickText(wizard, "Continue");
		
		clickText(wizard, "Back");
		assertEquals("Units", text(wizard, R.id.preference_title));
		// The first Back returned to Units; a second Back there opens the exit confirmation
		// instead of finishing.
		clickText(wizard, "Back");
		assertFalse(wizard.isFinishing());
		clickInDialog(wizard, "exitConfirmationTag", R.id.button_yes);
		assertTrue(wizard.isFinishing());
	}
	
	@Test
	public void editingFromTheMenuConvertsTheStoredValuesToOunces() throws Exception
	{
		// With a saved user the launch rests on the main screen, and tapping the first drinkware
		// logs the 250 ml entry checked at the end.
		saveUser();
		MainActivity main = (MainActivity) Launcher.launch();
		tapDrinkware(main, 0);
		clickText(main, "Menu");
		clickText(main, "Setup");
		Preferences wizard = (Preferences) Launcher.follow(Launcher.awaitStartedActivity(1000));
		
		assertEquals("2000", text(wizard, R.id.wizard_goal));
		clickText(wizard, "oz");
		clickText(wizard, "Continue");
		// 2000 / 29.5735 = 67.63: switching to oz converts the goal the page already showed.
		assertEquals("67.63", text(wizard, R.id.wizard_goal));
		clickText(wizard, "Continue");
		// The wizard does not finish at once on Continue, so the test waits before reading the
		// toast.
		waitUntil(wizard::isFinishing);
		assertEquals("Your settings were saved.", ShadowToast.getTextOfLatestToast());
		
		// The 250 ml entry, its glass and the 2000 ml goal, in ounces.
		main = (MainActivity) Launcher.launch();
		assertEquals("8.45 / 67.63 oz", text(main, R.id.daily_progress_label));
		// 250 / 29.5735 = 8.45, shown on the glass as well as in the progress label.
		assertNotNull(withText(main.findViewById(R.id.drinkware), "8.45 oz"));
	}
}
