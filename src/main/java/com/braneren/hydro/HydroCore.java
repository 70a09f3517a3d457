/*
 * This base splash screen shows the image from getSplashImage, which subclasses override. During
 * initializeApplication it initializes the database, loads the user's values, and starts a thread
 * that waits SPLASH_DURATION ms before choosing the next screen. If the stored user preferences
 * are undefined, the launch is treated as the first and goes to the overridable
 * handleFirstTimeLaunch. Otherwise it opens the class given by MainActivityCore.getTargetClass.
 * navigateTo starts the target and finishes the splash.
 */
package com.braneren.hydro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.braneren.hydro.database.Database;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.DefaultActivity;

public abstract class HydroCore extends DefaultActivity
{
	/**
	 * Milliseconds passed to Thread.sleep before the next screen is chosen.
	 */
	private static final long			SPLASH_DURATION = 700;	
	
	@Override
	public int getContentViewId()
	{
		return R.layout.splash;
	}
	
	@Override
	protected void initializeUI()
	{
		super.initializeUI();
		
		ImageView splashImageView = (ImageView)findViewById(R.id.splash_image);
		int splashImageRes = getSplashImage();
		
		splashImageView.setImageResource(splashImageRes);
	}
	
	protected int getSplashImage()
	{
		return R.drawable.splash_app_logo;
	}
	
	@Override
	protected void initCoreData()
	{
		UserManager.verifyUnitLabels(this, true);
	}
	
	@Override
	protected void initializeApplication() 
	{
		Context context = getApplicationContext();
		
		// The database is initialized before loadUserData, and the splash wait starts last, after
		// super has run.
		Database.initializeDatabase(context);
		
		loadUserData();
		
		super.initializeApplication();
		
		waitForSplash();
	}
	
	private void loadUserData()
	{
		UserManager.loadValues(this);
	}
	
	private void waitForSplash()
	{
		Runnable bootRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				try 
				{
					// An interrupted sleep is ignored, so the next screen is simply chosen early.
					Thread.sleep(SPLASH_DURATION);
				}
				catch (Exception e) { }
				
				// This runs on the boot thread, not the UI thread, so handleFirstTimeLaunch and
				// navigateTo are called from there too.
				displayNextScreen();
			}
		};
		
		Thread bootThread = new Thread(bootRunnable);
		bootThread.start();
	}
	
	private void displayNextScreen()
	{
		SharedPreferences preferences = UserManager.getPreferences(this);
		
		boolean firstTimeLaunch = UserManager.preferencesAreUndefined(preferences);
		
		if (firstTimeLaunch)
			handleFirstTimeLaunch();
		else
			navigateTo(MainActivityCore.getTargetClass());
	}
	
	protected void handleFirstTimeLaunch()
	{
		navigateTo(Preferences.class);
	}
	
	protected void navigateTo(Class<?> targetClass)
	{
		Intent navigationIntent = new Intent(this, targetClass);
		navigationIntent.putExtra("fromSplash", true);
		// REORDER_TO_FRONT brings an already running instance of the target forward instead of
		// stacking a new one. finish() then removes the splash from the back stack.
		navigationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		startActivity(navigationIntent);
		finish();
	}
}
