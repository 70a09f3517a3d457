/*
 * Holds the default settings and unit ids shared by user value records, with every amount stored
 * in ml and converted to oz on request.
 */
package com.braneren.hydro.user;

import com.braneren.toolkit.SerializableData;
import com.braneren.toolkit.UnitToolkit;

public abstract class UserDefaults extends SerializableData {

    private static final long serialVersionUID = 139561569023280930L;

    public static final float DEFAULT_WEIGHT_KG = 65.0f;
    public static final int DEFAULT_GENDER = 1;
    public static final int DEFAULT_LIFE_STYLE_CHOICE = 0;
    public static final int DEFAULT_PARAMETER_STATE = 0;

    /**
     * These ids index the CAPACITY_UNITS label array, so the order of that array must follow them.
     */
    public static final int UNIT_ML = 0;
    public static final int UNIT_OZ = 1;

    protected static final float DAILY_GOAL_MINIMUM_ML = 0f;
    protected static final float DEFAULT_HOT_DAY_VALUE_ML = 480f;
    protected static final float DEFAULT_HIGHTENED_ACTIVITY_VALUE_ML = 480f;
    protected static final float DEFAULT_MEAL_WATER_INTAKE_ML = 600f;

    /**
     * Returns the ml value unchanged for ml users and converts it with UnitToolkit.mlToOz
     * otherwise.
     */
    protected float getDefaultValueForUnit(float mlValue, boolean isMl) {
        return !isMl ? UnitToolkit.mlToOz(mlValue) : mlValue;
    }
}
