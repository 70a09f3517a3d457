/*
 * Computes a daily liquid goal from a UserValues snapshot in a fixed order. It starts with a
 * weight-based base amount, adds a fixed amount for two gender-state codes, subtracts the meal
 * water intake, and finally passes the result through the user's minimum-goal check. Weight is
 * always converted to pounds before scaling, and the scaled amount is treated as ounces, then
 * converted to millilitres when the liquid unit is ml.
 */
package com.braneren.hydro.preferences;

import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.UnitToolkit;

public class GoalCalculator {

    private static final int GENDER_MALE = 0;
    private static final int LIFE_CHOICE_ACTIVE = 0;
    private static final int GENDER_STATE_PREGNANT = 2;
    private static final int GENDER_STATE_BREAST_FEEDING = 3;

    private static final float PREGNANCY_MODIFIER_ML = 750f;
    private static final float BREAST_FEEDING_MODIFIER_ML = 700f;

    protected static float calculateGoal(UserValues userValues) {
        float value = calculateBaseGoal(userValues);
        value = adjustByGenderState(userValues, value);
        value = adjustByMealWaterIntake(userValues, value);
        return verifyMinimalValue(userValues, value);
    }

    private static float calculateBaseGoal(UserValues userValues) {
        // Example: 150 lb, gender 0, lifestyle not 0 gives 150 × 0.5 = 75 oz, or ozToMl(75) when
        // ml is selected.
        float baseValue = getBaseGoalModifier(userValues);

        float weight = userValues.weight;
        if (userValues.unitIsKg)
            weight = UnitToolkit.kgToPound(weight);

        // Convert weight modifier based on user selected liquid unit
        float value = weight * baseValue;
        if (userValues.unitIsMl)
            value = UnitToolkit.ozToMl(value);

        return value;
    }

    /**
     * Only the value 0 counts as male or active here, so every other gender or lifestyle code
     * falls to the 0.55 and 0.45 branches.
     */
    private static float getBaseGoalModifier(UserValues userValues) {

        // Get gender and lifestyle choice modifier value
        return (userValues.gender == GENDER_MALE
                ? (userValues.lifeStyleChoice == LIFE_CHOICE_ACTIVE
                ? 0.65f
                : 0.5f)
                : (userValues.lifeStyleChoice == LIFE_CHOICE_ACTIVE
                ? 0.55f
                : 0.45f));
    }

    /**
     * The modifiers are defined in ml, so they are converted before adding when oz is the unit;
     * any other gender value leaves the goal unchanged.
     */
    private static float adjustByGenderState(UserValues userValues, float currentValue) {
        if (userValues.gender == GENDER_STATE_PREGNANT) {
            if (userValues.unitIsMl)
                currentValue += PREGNANCY_MODIFIER_ML;
            else
                currentValue += UnitToolkit.mlToOz(PREGNANCY_MODIFIER_ML);

        } else if (userValues.gender == GENDER_STATE_BREAST_FEEDING) {
            if (userValues.unitIsMl)
                currentValue += BREAST_FEEDING_MODIFIER_ML;
            else
                currentValue += UnitToolkit.mlToOz(BREAST_FEEDING_MODIFIER_ML);
        }

        return currentValue;
    }

    private static float adjustByMealWaterIntake(UserValues userValues, float currentValue) {
        return currentValue - userValues.mealWaterIntake;
    }

    /**
     * The subtraction above can leave a low or negative value, so this final check always runs
     * last.
     */
    private static float verifyMinimalValue(UserValues userValues, float goal) {
        return userValues.verifyAgainstMinimumGoal(goal);
    }
}
