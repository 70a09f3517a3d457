/*
 * Packs the two optional goal parameters into one int bit set: bit value 1 for a hot day and 2 for
 * heightened activity. Callers keep the int (as UserValues.parameterState does) and read or change
 * single flags through these static helpers.
 */
package com.braneren.hydro.user;

public class ParameterManager {

    private static final int FLAG_HOT_DAY = 1;
    private static final int FLAG_HIGHTENED_ACTIVITY = 2;

    public static boolean isHotDayEnabled(int parameterState) {
        return checkFlag(parameterState, FLAG_HOT_DAY);
    }

    public static boolean isHightenedActivityEnabled(int parameterState) {
        return checkFlag(parameterState, FLAG_HIGHTENED_ACTIVITY);
    }

    private static boolean checkFlag(int parameterState, int flag) {
        // A flag counts as set only when all of its bits are present in the state.
        return (parameterState & flag) == flag;
    }

    /**
     * Both true gives 1 | 2 = 3, and both false gives 0.
     */
    public static int getState(boolean hotDayParameterEnabled, boolean hightenedActivityParameterEnabled) {

        int parameterState = 0;

        if (hotDayParameterEnabled) {
            parameterState |= FLAG_HOT_DAY;
        }

        if (hightenedActivityParameterEnabled) {
            parameterState |= FLAG_HIGHTENED_ACTIVITY;
        }

        return parameterState;
    }

    public static int setHotDayState(int oldParameterState, boolean hotDayParameterEnabled) {

        if (hotDayParameterEnabled) {
            oldParameterState |= FLAG_HOT_DAY;
        } else {
            // Clearing touches only this bit; for example, state 3 with false becomes 2.
            oldParameterState &= ~FLAG_HOT_DAY;
        }

        return oldParameterState;
    }

    public static int setHightenedActivityState(int oldParameterState, boolean hightenedActivityParameterEnabled) {

        if (hightenedActivityParameterEnabled) {
            oldParameterState |= FLAG_HIGHTENED_ACTIVITY;
        } else {
            oldParameterState &= ~FLAG_HIGHTENED_ACTIVITY;
        }

        return oldParameterState;
    }
}
