/*
 * Backs up and restores the app's database file and preferences in the backup directory on
 * external storage. In each direction the database is closed, its file is copied and the database
 * is reopened, and then the preferences are handled through BackupCore. A restore is attempted
 * only when both backup files exist.
 */
package com.braneren.hydro.version.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.DatabaseCore;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.version.SharedContextManager;

import java.io.File;
import java.util.HashMap;

public class BackupManager extends BackupCore 
{
	/**
	 * A backup counts as present only when the directory, the database copy and the preferences
	 * copy all exist; the context argument is not used.
	 */
	public static boolean backupPresent(Context context)
	{
		File backupDir = getBackupDirectory();
		File databaseBackup = new File(backupDir, DatabaseCore.FILENAME);
		String preferencesFile = SharedContextManager.getPreferencesFile();
		File preferencesBackup = new File(backupDir, preferencesFile);
		return (backupDir.exists() && databaseBackup.exists() && preferencesBackup.exists());
	}
	
	public static boolean backupData(Context context)
	{
		File backupDir = getBackupDirectory();
		// The result of mkdir is ignored; cleanFile, called through copyFile, also creates any
		// missing parent directories.
		backupDir.mkdir();
		boolean result = backupDatabase(context, backupDir);
		// Because &= still evaluates backupPreferences after a failed database copy, both steps
		// always run, and the result is true only if both succeed.
		result &= backupPreferences(context, backupDir);
		return result;
	}
	
	private static boolean backupDatabase(Context context, File backupDir)
	{
		// The database is closed before the copy and reopened afterwards, whatever the copy
		// returned.
		Database.closeDatabase();
		File databaseFile = SharedContextManager.getMainContext(context).getDatabasePath(DatabaseCore.FILENAME);
		File databaseBackup = new File(backupDir, DatabaseCore.FILENAME);
		boolean result = copyFile(databaseFile, databaseBackup);
		Database.initializeDatabase(context);
		return result;
	}
	
	private static boolean backupPreferences(Context context, File backupDir)
	{
		SharedPreferences preferences = UserManager.getPreferences(context);
		HashMap<String, ?> preferencesMap = (HashMap<String, ?>) preferences.getAll();
		String preferencesFile = SharedContextManager.getPreferencesFile();
		File preferencesBackup = new File(backupDir, preferencesFile);
		return serializePreferences(preferencesMap, preferencesBackup);
	}

	public static boolean restoreData(Context context)
	{
		boolean result = false;
		// Without a complete backup, nothing is touched and false is returned.
		if(backupPresent(context))
		{
			File backupDir = getBackupDirectory();
			result = restoreDatabase(context, backupDir);
			result &= restorePreferences(context, backupDir);
		}
		return result;
	}
	
	private static boolean restoreDatabase(Context context, File backupDir)
	{
		Database.closeDatabase();
		File databaseFile = SharedContextManager.getMainContext(context).getDatabasePath(DatabaseCore.FILENAME);
		File databaseBackup = new File(backupDir, DatabaseCore.FILENAME);
		boolean result = copyFile(databaseBackup, databaseFile);
		Database.initializeDatabase(context);
		return result;
	}
	
	private static boolean restorePreferences(Context context, File backupDir)
	{
		boolean restored = false;
		String preferencesFile = SharedContextManager.getPreferencesFile();
		File preferencesBackup = new File(backupDir, preferencesFile);
		HashMap<String, ?> preferencesMap = deserializePreferences(preferencesBackup);
		// A null map means the backup could not be read, and the current preferences are then left
		// unchanged.
		if(preferencesMap != null)
		{
			replacePreferences(context, preferencesMap);
			restored = true;
		}
		return restored;
	}
}
