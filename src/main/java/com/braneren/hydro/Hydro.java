/*
 * On first launch, this splash screen checks through TransferManager for data left by the lite or
 * trial install and offers to import it, instead of going straight to Preferences. The user's
 * choice comes back through confirmationReceived. An import choice runs
 * TransferManager.transferData on an AsyncTask. On success it reloads the water bar settings,
 * alert preferences and user values, then opens MainActivity. A failed transfer, or any other
 * choice, opens Preferences. launchDialogDisplayed keeps the import dialog from showing more than
 * once. Both fields are saved to and restored from the instance-state bundle.
 */
package com.braneren.hydro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.dialogs.ImportDialog;
import com.braneren.hydro.main.MainActivity;
import com.braneren.hydro.main.liquid.WaterBarSettings;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.version.pro.ImportDialogPro;
import com.braneren.hydro.version.pro.TransferManager;

public class Hydro extends HydroCore 
{
	/**
	 * Id of the last choice made in the import dialog. It starts as MODE_NORMAL until a
	 * confirmation replaces it.
	 */
	private String						launchMode;
	/**
	 * Set once the import dialog has been shown, so a later call to handleFirstTimeLaunch does not
	 * show the dialog a second time.
	 */
	private boolean						launchDialogDisplayed;

	public Hydro()
	{
		launchMode = ImportDialog.MODE_NORMAL;
		launchDialogDisplayed = false;
	}
	
	@Override
	protected int getSplashImage()
	{
		return R.drawable.splash_app_plus_logo;
	}
	
	@Override
	protected void handleFirstTimeLaunch()
	{
		Context context = getApplicationContext();
		boolean liteDataPresent = TransferManager.liteDataPresent(context);
		boolean trialDataPresent = TransferManager.trialDataPresent(context);
		
		// If neither source has data, the base class handles the launch, which opens Preferences.
		if (liteDataPresent || trialDataPresent) 
		{
			if (!launchDialogDisplayed)
			{
				ImportDialogPro.showNewInstance(this, liteDataPresent, trialDataPresent);
				launchDialogDisplayed = true;
			}
		}
		else 
			super.handleFirstTimeLaunch();
	}
	
	@Override
	public void confirmationReceived(String tag, String id)
	{
		if (ImportDialog.TAG.equals(tag))
		{
			launchMode = id;
			// Case-insensitive: trial is true only for MODE_IMPORT_TRIAL. MODE_IMPORT_LITE leaves
			// it false, but it still enters the transfer branch below.
			boolean trial = ImportDialog.MODE_IMPORT_TRIAL.equalsIgnoreCase(id);
			
			if (trial || ImportDialog.MODE_IMPORT_LITE.equalsIgnoreCase(id))
			{
				AsyncTask<Boolean, Void, Boolean> transferTask = new AsyncTask<Boolean, Void, Boolean>()
				{
					@Override
					protected Boolean doInBackground(Boolean ... params)
					{
						// params[0] is the flag passed to execute below. The transfer runs off the
						// UI thread, while onPostExecute runs back on it, where navigation
						// happens.
						boolean trial = params[0];
						return TransferManager.transferData(Hydro.this, trial);
					}
					
					@Override
					protected void onPostExecute(Boolean result)
					{
						super.onPostExecute(result);
						
						if (result)
						{
							// The user, settings and alert preferences are reloaded, so startup works
							// from the transferred data. A failed transfer sends the user to
							// Preferences instead.
							WaterBarSettings.loadValues(Hydro.this);
							AlertPreferences.resetInstance(Hydro.this);
							
							UserManager.loadValues(Hydro.this);
							navigateTo(MainActivity.class);
						}
						else
							navigateTo(Preferences.class);
					}
				};
				// The one argument becomes params[0]; for example, true selects the trial
				// transfer.
				transferTask.execute(trial);
			}
			else
				navigateTo(Preferences.class);
		}
		else
			super.confirmationReceived(tag, id);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) 
	{
		// These keys must match the ones read in onRestoreInstanceState.
		state.putString("launchMode", launchMode);
		state.putBoolean("launchDialogDisplayed", launchDialogDisplayed);
		
		super.onSaveInstanceState(state);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		
		// Read after super has restored its own state; getString yields null if the key was never
		// saved.
		launchMode = state.getString("launchMode");
		launchDialogDisplayed = state.getBoolean("launchDialogDisplayed");
	}
}
