/*
 * Adds export, backup, restore and data-transfer actions to the settings screen, plus a warning
 * when the app is installed on external storage. Each action does its file work in an AsyncTask
 * and reports on the UI thread with a toast. After a successful restore or transfer, user,
 * water-bar and alert state are reloaded. User confirmations come back through
 * confirmationReceived, which dispatches on the dialog tag, and the path of the last export is
 * kept between the export task and the email step.
 */
package com.braneren.hydro.version.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.dialogs.ImportDialog;
import com.braneren.hydro.main.liquid.WaterBarSettings;
import com.braneren.hydro.settings.SettingsCore;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;
import com.braneren.ui.Notifier;

/**
 * This is the 'Pro' version of the Settings Activity.
 * It has support for the export, backup/restore and data transfer sections.
 */
public abstract class SettingsPro extends SettingsCore
{
    /**
     * Dialog tags are compared case-insensitively in confirmationReceived, so each one must differ
     * from the other tags checked there.
     */
    private static final String TAG_BACKUP = "BACKUP";
    private static final String TAG_RESTORE = "RESTORE";
    private static final String TAG_IMPORT = "IMPORT";
    /**
     * Set by each finished export, and empty when the export produced no file, which suppresses
     * the email step.
     */
    private String mostRecentExportFile = "";

    @Override
    protected void updateSDWarning()
    {
        // This method only ever makes the warning visible; it does not hide it when the check is
        // false.
        if (applicationIsInstalledOnSDCard())
        {
            findViewById(R.id.sd_warning).setVisibility(View.VISIBLE);
        }
    }

    private boolean applicationIsInstalledOnSDCard()
    {
        // Defaults to false, including when the package lookup throws NameNotFoundException.
        boolean installedOnSdCard = false;
        PackageManager pm = getPackageManager();
        try
        {
            String packageName = getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            ApplicationInfo ai = pi.applicationInfo;
            if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
            {
                installedOnSdCard = true;
            }
        }
        catch (PackageManager.NameNotFoundException e) { }
        return installedOnSdCard;
    }

    @Override
    public boolean isScreenRotationEnabled()
    {
    	return true;
    }
    
    @Override
	protected void updateBackupButtons()
	{
		// All export and backup controls depend on mounted external storage; when it is absent,
		// only the error row is shown.
		boolean sdCardPresent = sdCardPresent();
		UIToolkit.setNotGone(this, R.id.settings_backup_error, !sdCardPresent);
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_export, sdCardPresent);
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_backup_store, sdCardPresent);
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_backup_store_separator, sdCardPresent);
		updateTransferButtons(sdCardPresent);
		View backupRestore = findViewById(com.braneren.hydroplus.R.id.settings_backup_restore);
		boolean restoreOptionVisible = false;
		if(sdCardPresent)
		{
			// Restore is offered only when storage is mounted and a complete backup exists.
			restoreOptionVisible = BackupManager.backupPresent(this);
		}
		UIToolkit.setNotGone(backupRestore, restoreOptionVisible);
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_backup_restore_separator, restoreOptionVisible);
	}
	
	private void updateTransferButtons(boolean sdCardPresent)
	{
		Context context = getApplicationContext();
		boolean liteDataPresent = TransferManager.liteDataPresent(context);
		boolean trialDataPresent = TransferManager.trialDataPresent(context);		
		// For example, mounted storage with only trial data present shows the transfer row, while
		// unmounted storage hides it whatever data exists.
		boolean transferVisible = (sdCardPresent && (liteDataPresent || trialDataPresent));
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_backup_transfer, transferVisible);
		UIToolkit.setNotGone(this, com.braneren.hydroplus.R.id.settings_backup_transfer_separator, transferVisible);		
	}
	
	private boolean sdCardPresent()
	{
		boolean mounted = false;
		try
		{
			// Only the MEDIA_MOUNTED state counts; a read-only mount or any exception gives false.
			mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		catch (Exception e) { }			
		return mounted;
	}

	@Override
	public void exportClicked(View v)
	{
		// The export runs on a background thread. onPostExecute runs on the UI thread, where the
		// path is saved before the result is shown, so a later email confirmation can use it.
		new AsyncTask<Void, Void, ExportResult>()
		{
			@Override
			protected ExportResult doInBackground(Void... params)
			{
				return ExportManager.exportDatabaseEntries();
			}
			
			@Override
			protected void onPostExecute(ExportResult result)
			{
				super.onPostExecute(result);
				mostRecentExportFile = result.outputFilePath;
				result.communicateResult(SettingsPro.this);
			}
		}.execute((Void) null);
	}
	
	@Override
    public void backupClicked(View v)
    {
        boolean previousBackupPresent = BackupManager.backupPresent(this);
        // Confirmation is asked for only when an existing backup would be overwritten; otherwise
        // the backup starts at once.
        if(previousBackupPresent)
        {
        	ConfirmationDialog.showNewInstance(this, TAG_BACKUP, R.string.settings_backup_store, R.string.settings_backup_store_text);
        }
        else
        {
        	backupData();
        } 	
    }
	
	private void backupData()
	{
		new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{
				return BackupManager.backupData(SettingsPro.this);
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				// A false result covers either a failed database copy or a failed preferences
				// write, since backupData combines both.
				int message = result ? R.string.settings_backup_complete : R.string.settings_backup_failed;
				Toast.makeText(SettingsPro.this, message, Toast.LENGTH_LONG).show();
				if(result)
				{
					initializeApplication();
				}
			}
		}.execute((Void) null);
	}
	
    @Override
	public void restoreClicked(View v)
    {
    	// Restore always asks first; the answer returns through confirmationReceived with
    	// TAG_RESTORE.
    	ConfirmationDialog.showNewInstance(this, TAG_RESTORE, R.string.settings_backup_restore, R.string.settings_backup_restore_text);
	}
    
    private void restoreData()
	{
    	new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{
				return BackupManager.restoreData(SettingsPro.this);
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				int message = result ? R.string.settings_restore_complete : R.string.settings_restore_failed;
				Toast.makeText(SettingsPro.this, message, Toast.LENGTH_LONG).show();
				if(result)
				{
					refreshEverything();
				}
			}
		}.execute((Void) null);
	}

    /**
     * Runs after a successful restore or transfer to reload user values, water-bar settings, alert
     * preferences and scheduled alerts, then reinitializes the app.
     */
    private void refreshEverything()
    {
    	UserManager.loadValues(this);
    	WaterBarSettings.loadValues(this);
    	AlertPreferences.resetInstance(this);
    	AlertScheduler.rescheduleAllAlerts(this);
    	initializeApplication();
    }
    
    @Override
    public void confirmationReceived(final String TAG, String id)
    {
    	if (TAG_BACKUP.equalsIgnoreCase(TAG))
    	{
    		backupData();
    	}
    	else if (TAG_RESTORE.equalsIgnoreCase(TAG))
    	{
    		restoreData();
    	}
    	else if (ImportDialog.TAG.equalsIgnoreCase(TAG))
    	{
    		// Import needs two confirmations. The import dialog's choice arrives here with its
    		// mode id, and a second confirmation is shown carrying that id. Its answer, under
    		// TAG_IMPORT, then starts the transfer.
    		ConfirmationDialog.showNewInstance(this, TAG_IMPORT, R.string.settings_backup_transfer, R.string.settings_backup_transfer_text, id);
    	}
    	else if (TAG_IMPORT.equalsIgnoreCase(TAG))
    	{
    		transferData(id);
    	}
    	else if (ExportResult.EXPORT_TAG.equalsIgnoreCase(TAG))
    	{
    		// Skipped when the last export left no path.
    		if(Toolkit.valueNotEmpty(mostRecentExportFile))
    		{
    			sendEmail();
    		}
    	}
    	else
    	{
    		// Tags not handled here fall through to the base settings class.
    		super.confirmationReceived(TAG, id);
    	}
    }
    
    private void sendEmail()
    {
    	try
    	{
	    	Intent exportIntent = new Intent(Intent.ACTION_SEND);
	    	String subject = getString(R.string.export_email_subject);
			exportIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			String text = getString(R.string.export_email_text);
			exportIntent.putExtra(Intent.EXTRA_TEXT, text);
			String exportPath = "file://" + mostRecentExportFile;
			Uri outputUri = Uri.parse(exportPath);
			exportIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
			exportIntent.setType("text/plain");
			// Any exception, such as having no activity that can handle the send intent, shows an
			// error toast instead.
			startActivity(exportIntent);
		}
		catch (Exception e)
		{
			Notifier.showToast(this, R.string.export_email_error);
		}
    }
    
    @Override
    public void transferClicked(View v)
    {
    	Context context = getApplicationContext();
		// Data presence is checked again at click time and passed to the dialog as its arguments.
		boolean liteDataPresent = TransferManager.liteDataPresent(context);
		boolean trialDataPresent = TransferManager.trialDataPresent(context);		    	
    	ImportDialogPro.showNewInstance(this, liteDataPresent, trialDataPresent);
    }
    
    private void transferData(String id)
    {  	
    	// Any id other than the trial mode, including null, selects the lite transfer.
    	final boolean trial = ImportDialog.MODE_IMPORT_TRIAL.equalsIgnoreCase(id);
    	new AsyncTask<Boolean, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Boolean... params)
			{
				boolean trial = params[0];
				return TransferManager.transferData(SettingsPro.this, trial);
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				int message = result ? R.string.settings_transfer_complete : R.string.settings_transfer_failed;
				Toast.makeText(SettingsPro.this, message, Toast.LENGTH_LONG).show();
				// A failure only shows the toast; no state is reloaded.
				if(result)
				{
					refreshEverything();
				}
			}
		}.execute(trial);
    }
}
