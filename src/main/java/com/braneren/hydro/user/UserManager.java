/*
 * Loads, saves and wipes the user's settings, which are kept as one serialized string under
 * USER_PREFERENCE_KEY. The current settings and unit labels live in static fields inherited from
 * UserManagerGetters, so loadValues or saveUserValues must run before the getters reflect stored
 * data. The preferences file and the context used to open it are resolved through
 * SharedContextManagerCore. Any failure to read or deserialize falls back to a fresh UserValues
 * with default values.
 */
package com.braneren.hydro.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.R;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.DatabaseCore;
import com.braneren.hydro.version.SharedContextManagerCore;
import com.braneren.toolkit.Toolkit;

import java.io.File;

public class UserManager extends UserManagerGetters {

    public static final String USER_PREFERENCE_KEY = "uservalues";

    public static void verifyUnitLabels(Context context, boolean forceReload) {

        // A forced reload also rereads the user values from preferences, not only the labels.
        if (forceReload || CAPACITY_UNITS == null) {
            CAPACITY_UNITS = null;
            loadValues(context);
        }
    }

    public static void loadValues(Context context) {
        loadCapacityUnits(context);

        SharedPreferences preferences = getPreferences(context);

        try {
            // A missing key, an empty string or a failed deserialization all throw here and end in
            // defaults.
            USER_VALUES = getDeserializedUserValues(preferences);
        } catch (Exception e) {
            USER_VALUES = new UserValues();
        }
    }

    private static UserValues getDeserializedUserValues(SharedPreferences preferences) throws Exception {
        String serializedValues = getSerializedUserValues(preferences);

        if (!Toolkit.valueNotEmpty(serializedValues)) {
            // An empty stored string is turned into an exception so it takes the same default path
            // as a missing key.
            throw new NullPointerException();
        }

        return UserValues.deserializeValues(serializedValues);
    }

    private static String getSerializedUserValues(SharedPreferences preferences) {
        if (!preferences.contains(USER_PREFERENCE_KEY)) {
            throw new NullPointerException();
        }

        return preferences.getString(USER_PREFERENCE_KEY, "");
    }

    private static void loadCapacityUnits(Context context) {

        // Labels load once, or again after a forced verifyUnitLabels, so other calls keep the
        // loaded strings. Their order must match UNIT_ML and UNIT_OZ.
        if (CAPACITY_UNITS == null) {
            CAPACITY_UNITS = new String[] {
                    context.getString(R.string.wizard_unit_liquid_ml),
                    context.getString(R.string.wizard_unit_liquid_oz)
            };
        }
    }

    public static void saveUserValues(Context context, UserValues userValues) {
        SharedPreferences preferences = getPreferences(context);
        String serializedValues = userValues.serialize();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_PREFERENCE_KEY, serializedValues);
        // commit writes synchronously, and the in-memory values are replaced only after the write.
        editor.commit();
        USER_VALUES = userValues;
    }

    /**
     * Returns true when the key is absent, the stored string is empty, or reading throws.
     */
    public static boolean preferencesAreUndefined(SharedPreferences preferences) {
        boolean preferencesUndefined = false;

        try {
            String serializedValues = getSerializedUserValues(preferences);
            preferencesUndefined = Toolkit.valueIsEmpty(serializedValues);
        } catch (Exception e) {
            preferencesUndefined = true;
        }

        return preferencesUndefined;
    }

    public static SharedPreferences getPreferences(Context context) {
        context = SharedContextManagerCore.getMainContext(context);
        // Multi-process mode makes the shared preferences file be reread across processes.
        int contextMode = Context.MODE_MULTI_PROCESS;
        String preferenceFile = SharedContextManagerCore.getPreferencesFile();
        return context.getSharedPreferences(preferenceFile, contextMode);
    }

    /**
     * Only stored data is removed; USER_VALUES and CAPACITY_UNITS in memory keep their current
     * contents, and any failure during deletion is silently ignored.
     */
    public static void removeAllData(Context context) {
        Database.finalizeDatabase();

        try {
            File databasePath = SharedContextManagerCore.getMainContext(context).getDatabasePath(DatabaseCore.FILENAME);
            databasePath.delete();

            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {}
    }
}
