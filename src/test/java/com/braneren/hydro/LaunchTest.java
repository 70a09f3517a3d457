/*
 * Checks where the launcher lands. With no saved user, the setup wizard opens on its units page;
 * with a saved user, the main screen opens on today with no water logged against the 2000 ml goal
 * and one row of drinkware.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.toolkit.DateToolkit;

import org.junit.Test;

public class LaunchTest extends AppTestBase
{
	@Test
	public void freshInstallGoesFromSplashToSetupWizard()
	{
		Activity screen = Launcher.launch();
		
		assertTrue(screen instanceof Preferences);
		assertEquals("Units", ((TextView) screen.findViewById(R.id.preference_title)).getText().toString());
	}
	
	@Test
	public void savedUserGoesFromSplashToMainScreen()
	{
		saveUser();
		
		Activity screen = Launcher.launch();
		
		assertTrue(screen instanceof MainActivity);
		// The date label shows today in the app's date format, upper-cased.
		String today = DateToolkit.getFormattedDate(DateToolkit.getCurrentDate(), screen).toUpperCase();
		assertEquals(today, ((TextView) screen.findViewById(R.id.selected_date_label)).getText().toString());
		assertEquals("0 / 2000 ml", ((TextView) screen.findViewById(R.id.daily_progress_label)).getText().toString());
		// One row of the eight default drinkware fits the 320dp screen.
		assertEquals(4, ((GridView) screen.findViewById(R.id.drinkware)).getAdapter().getCount());
	}
}
