/*
 * Holds one user's settings as public fields in a serializable record, with the amounts defaulting
 * to the ml constants from UserDefaults. Helpers return those defaults in the unit currently
 * selected, and the daily goal can be clamped up to a minimum.
 */
package com.braneren.hydro.user;

import com.braneren.toolkit.SerializableData;

public class UserValues extends UserDefaults {

    private static final long serialVersionUID = 7554560169101901022L;

    public boolean unitIsKg = true;
    public boolean unitIsMl = true;

    public int gender = DEFAULT_GENDER;
    public int lifeStyleChoice = DEFAULT_LIFE_STYLE_CHOICE;
    public int parameterState = DEFAULT_PARAMETER_STATE;

    public float weight = DEFAULT_WEIGHT_KG;
    /**
     * The goal starts at the ml minimum, whatever unit is chosen.
     */
    public float dailyGoal = DAILY_GOAL_MINIMUM_ML;
    public float hotDayValue = DEFAULT_HOT_DAY_VALUE_ML;
    public float hightenedActivityValue = DEFAULT_HIGHTENED_ACTIVITY_VALUE_ML;
    public float mealWaterIntake = DEFAULT_MEAL_WATER_INTAKE_ML;

    /**
     * A static entry point that delegates to deserializeValues.
     */
    public static Object deserialize(String serializedValue) throws Exception {
        return deserializeValues(serializedValue);
    }

    public int getUnitID() {
        return unitIsMl ? UNIT_ML : UNIT_OZ;
    }

    public void safeSetGoal(float newGoalMl) {
        dailyGoal = verifyAgainstMinimumGoal(newGoalMl);
    }

    /**
     * Raises values below the minimum to the minimum and keeps any other value; with a minimum of
     * 0, -5 becomes 0.
     */
    public float verifyAgainstMinimumGoal(float value) {
        float minimumGoal = getDefaultMinimumGoal();

        if (value < minimumGoal) {
            value = minimumGoal;
        }

        return value;
    }

    public float getDefaultMinimumGoal() {
        return getDefaultValueForUnit(DAILY_GOAL_MINIMUM_ML, unitIsMl);
    }

    public float getDefaultHotDayValue() {
        return getDefaultValueForUnit(DEFAULT_HOT_DAY_VALUE_ML, unitIsMl);
    }

    public float getDefaultHightenedActivityValue() {
        return getDefaultValueForUnit(DEFAULT_HIGHTENED_ACTIVITY_VALUE_ML, unitIsMl);
    }

    public float getDefaultMealWaterIntake() {
        return getDefaultValueForUnit(DEFAULT_MEAL_WATER_INTAKE_ML, unitIsMl);
    }

    /**
     * If cloning throws, a default-valued instance is returned in place of the exception.
     */
    public UserValues getClone() {
        UserValues result;

        try {
            result = (UserValues) clone();
        } catch (Exception e) {
            result = new UserValues();
        }

        return result;
    }

    /**
     * The cast throws if the string holds another type, and loadValues catches this as a failed
     * load.
     */
    public static UserValues deserializeValues(String serializedValue) throws Exception {
        return (UserValues) SerializableData.deserialize(serializedValue);
    }
}
