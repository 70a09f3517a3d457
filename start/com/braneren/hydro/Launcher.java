package com.braneren.hydro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the app as Android does, under Robolectric: the manifest's launcher activity with its
 * MAIN/LAUNCHER intent, then each activity of the app that is started in turn, until none is
 * started for a while. Used by the start and by the tests.
 */
public final class Launcher
{
	private static final long REST_MILLISECONDS = 1500;
	
	public static Activity launch()
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		return follow(launchIntent);
	}
	
	/**
	 * Starts the intent's activity, then follows the app's own activity starts until it rests.
	 */
	public static Activity follow(Intent intent)
	{
		ActivityController<? extends Activity> controller = start(intent);
		Intent nextIntent;
		
		while ((nextIntent = awaitStartedActivity(REST_MILLISECONDS)) != null && nextIntent.getComponent() != null)
		{
			ActivityController<? extends Activity> previous = controller;
			previous.pause();
			controller = start(nextIntent);
			previous.stop();
		}
		
		return controller.get();
	}
	
	/**
	 * Runs the main looper until an activity start is recorded or the time is up (null).
	 */
	public static Intent awaitStartedActivity(long timeoutMilliseconds)
	{
		long deadline = System.currentTimeMillis() + timeoutMilliseconds;
		Intent startedIntent;
		
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			startedIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			sleep();
		}
		while (startedIntent == null && System.currentTimeMillis() < deadline);
		
		return startedIntent;
	}
	
	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent)
	{
		try
		{
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(activityClass, intent).setup();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	private static void sleep()
	{
		try
		{
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
