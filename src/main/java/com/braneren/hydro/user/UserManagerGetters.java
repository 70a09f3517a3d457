/*
 * Gives static read access to the current user values and the loaded unit labels, both filled in
 * by UserManager.
 */
package com.braneren.hydro.user;

public class UserManagerGetters {

    public static UserValues USER_VALUES = new UserValues();
    /**
     * Stays null until UserManager loads the labels; index 0 is ml and index 1 is oz.
     */
    public static String[] CAPACITY_UNITS = null;

    public static UserValues getUserValues() {
        return USER_VALUES;
    }

    public static boolean unitIsMl() {
        return USER_VALUES.unitIsMl;
    }

    public static boolean unitIsKg() {
        return USER_VALUES.unitIsKg;
    }

    public static int getUnitID() {
        return USER_VALUES.getUnitID();
    }

    public static String getUnitLabel() {
        int unitID = USER_VALUES.getUnitID();
        // Requires the labels to be loaded, since a null CAPACITY_UNITS fails here.
        return CAPACITY_UNITS[unitID];
    }

    public static UserValues getClonedUserValues() {
        return USER_VALUES.getClone();
    }
}
