/*
 * Supplies the constants that SharedContextManagerCore reads by reflection: a shared context is
 * not forced, and the preferences file name.
 */
package com.braneren.hydro.version;

public class SharedContextManager extends SharedContextManagerCore {
    public static final boolean SHARED_CONTEXT_ONLY = false;
    public static final String USER_PREFERENCE_FILE = "preferences";
}
