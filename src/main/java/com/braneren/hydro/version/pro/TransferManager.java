/*
 * Moves a user's data from the lite or trial edition into this one. Presence checks look in the
 * other edition's shared context for two things: its database file and a defined preference file.
 * transferData then copies the database, copies the preferences and clears the source, each step
 * only after the previous one succeeded. The database singleton is closed and reopened around the
 * copy, and alerts are cancelled, so callers get a fresh database state afterwards.
 */
package com.braneren.hydro.version.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.DatabaseCore;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.version.SharedContextManager;

import java.io.File;
import java.util.HashMap;

public class TransferManager extends BackupCore
{
  public static final String LITE_PREFERENCE_FILE = "preferenceslite";
  public static final String TRIAL_PREFERENCE_FILE = "preferencestrial";

  public static boolean liteDataPresent(final Context context)
  {
    return importDataPresent(context, false);
  }

  public static boolean trialDataPresent(final Context context)
  {
    return importDataPresent(context, true);
  }

  /**
   * Data counts as present only when the database file exists and the preference file is defined,
   * so an existing database with undefined preferences still returns false. The boolean picks the
   * trial source when true and the lite source when false.
   */
  public static boolean importDataPresent(final Context context, final boolean isInTrialMode)
  {
    boolean hydroDataPresent = false;

    File importDatabase = getSharedDatabase(context, isInTrialMode);

    if (importDatabase.exists())
    {
      SharedPreferences importPreferences = getSharedPreferences(context, isInTrialMode);
      boolean preferencesAreUndefined = UserManager.preferencesAreUndefined(importPreferences);

      hydroDataPresent = !preferencesAreUndefined;
    }

    return hydroDataPresent;
  }

  private static File getSharedDatabase(final Context context, final boolean trialDatabase)
  {
    Context sharedContext = SharedContextManager.getSharedContext(context, trialDatabase);
    return sharedContext.getDatabasePath(DatabaseCore.FILENAME);
  }

  public static SharedPreferences getSharedPreferences(final Context context, final boolean trialHydro)
  {
    Context sharedContext = SharedContextManager.getSharedContext(context, trialHydro);

    String preferenceTag = trialHydro ? TRIAL_PREFERENCE_FILE : LITE_PREFERENCE_FILE;
    // Multi-process mode rereads the other edition's writes from disk instead of serving a cached
    // copy.
    return sharedContext.getSharedPreferences(preferenceTag, Context.MODE_MULTI_PROCESS);
  }

  public static boolean transferData(final Context context, final boolean trialData)
  {
    boolean importSuccessful = false;

    // The source is checked again here, so a call with no data returns false before the current
    // database is touched.
    boolean validTrialImport = trialData && trialDataPresent(context);
    boolean validLiteImport = !trialData && liteDataPresent(context);
    boolean validImport = validTrialImport || validLiteImport;

    if (validImport)
    {
      importSuccessful = transferDatabase(context, trialData);

      if (importSuccessful)
      {
        importSuccessful &= transferPreferences(context, trialData);
      }

      // Source files are removed only after both copies succeed, so a failed import leaves the
      // other edition's data in place for another try.
      if (importSuccessful)
      {
        removeImportFiles(context, trialData);
      }
    }

    return importSuccessful;
  }

  private static boolean transferDatabase(final Context context, final boolean trialMode)
  {
    // Alerts are cancelled and the database is closed before its file is overwritten, so nothing
    // holds the old file open during the copy.
    AlertScheduler.cancelAllAlerts(context);
    Database.closeDatabase();

    File currentDatabase = SharedContextManager.getMainContext(context).getDatabasePath(DatabaseCore.FILENAME);
    File importDatabase = SharedContextManager.getSharedContext(context, trialMode).getDatabasePath(DatabaseCore.FILENAME);
    boolean databaseImported = copyFile(importDatabase, currentDatabase);

    // The database is reopened whatever the copy returned, so the app keeps a working database
    // even when the import failed.
    Database.initializeDatabase(context);

    return databaseImported;
  }

  private static boolean transferPreferences(final Context context, final boolean trialMode)
  {
    SharedPreferences importPreferences = getSharedPreferences(context, trialMode);
    HashMap<String, ?> preferencesMap = (HashMap<String, ?>) importPreferences.getAll();

    replacePreferences(context, preferencesMap);

    // Always true, so the outcome of transferData rests on the database copy.
    return true;
  }

  private static void removeImportFiles(final Context context, final boolean trialMode)
  {
    Context sharedContext = SharedContextManager.getSharedContext(context, trialMode);
    File importDatabase = sharedContext.getDatabasePath(DatabaseCore.FILENAME);
    importDatabase.delete();
    AlertScheduler.cancelAllAlerts(sharedContext);

    SharedPreferences importPreferences = getSharedPreferences(context, trialMode);
    SharedPreferences.Editor importPreferenceEditor = importPreferences.edit();
    importPreferenceEditor.clear();
    // commit writes synchronously, so the cleared source preferences are on disk before
    // transferData returns.
    importPreferenceEditor.commit();
  }
}
