/*
 * Keeps the water animation and rotation lock switches in static fields backed by the user's
 * shared preferences. loadValues reads both; on first run, when dynamicWaterEnabled is absent, it
 * enables the animation only if HardwareToolkit reports the device meets its minimum, and stores
 * both values. saveValues writes the current fields back.
 */
package com.braneren.hydro.main.liquid;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.HardwareToolkit;

public class WaterBarSettings {
    
    public static boolean ROTATION_LOCK_ENABLED = true;
    public static boolean WATER_ANIMATION_ENABLED = true;
    
// LOADING AND SAVING ---------------------------------------------------------
    
    public static void loadValues(Context context) {
        SharedPreferences preferences = UserManager.getPreferences(context);
        if (preferences.contains("dynamicWaterEnabled")) {
            // The key is known to exist, so the false fallback is not used; a missing
            // rotationLockEnabled still reads as true.
            WATER_ANIMATION_ENABLED = preferences.getBoolean("dynamicWaterEnabled", false);
            ROTATION_LOCK_ENABLED = preferences.getBoolean("rotationLockEnabled", true);
        } else performHardwareCheck(context, preferences);
    }
    
    private static void performHardwareCheck(Context context, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        
        boolean minimumRequirementsMet = HardwareToolkit.deviceMeetsMinimumRequirements(context);
        WATER_ANIMATION_ENABLED = minimumRequirementsMet;
        editor.putBoolean("dynamicWaterEnabled", WATER_ANIMATION_ENABLED);
        
        ROTATION_LOCK_ENABLED = true;
        editor.putBoolean("rotationLockEnabled", ROTATION_LOCK_ENABLED);

        // commit writes synchronously, so the defaults are stored before loadValues returns and
        // the next load takes the first branch.
        editor.commit();
    }
    
    public static void saveValues(Context context) {
        SharedPreferences preferences = UserManager.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        
        editor.putBoolean("dynamicWaterEnabled", WATER_ANIMATION_ENABLED);
        editor.putBoolean("rotationLockEnabled", ROTATION_LOCK_ENABLED);
        editor.commit();
    }
}
