package com.braneren.hydro;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.sub.DatabaseGoals;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Each test gets a fresh install: Robolectric gives new files, and the app's static caches are
 * reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected Application context;
	
	@Before
	public void resetApp()
	{
		context = RuntimeEnvironment.getApplication();
		Database.finalizeDatabase();
		UserManager.USER_VALUES = new UserValues();
		AlertPreferences.resetInstance(context);
	}
	
	/**
	 * A user who finished the setup wizard in ml and kg with a daily goal of 2000 ml.
	 */
	protected UserValues saveUser()
	{
		UserValues values = new UserValues();
		values.dailyGoal = 2000;
		UserManager.saveUserValues(context, values);
		Database.initializeDatabase(context);
		DatabaseGoals.storeGoalValue(Database.INIT_DATE);
		return values;
	}
	
	/**
	 * Has the device report OpenGL ES 2.0, which the water animation needs.
	 */
	protected ShadowActivityManager reportGlEs20()
	{
		ConfigurationInfo glEs20 = new ConfigurationInfo();
		glEs20.reqGlEsVersion = 0x20000;
		ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		activityManager.setDeviceConfigurationInfo(glEs20);
		return activityManager;
	}
}
