/*
 * Resolves which Context holds app data: either the caller's own, or a package context for the
 * app's shared user id or for the trial package. Its settings are read by reflection from the
 * SHARED_CONTEXT_ONLY and USER_PREFERENCE_FILE fields of a class named SharedContextManager, found
 * through Toolkit.getExtendedClass. Any failure falls back to the given context or to the default
 * file name.
 */
package com.braneren.hydro.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.braneren.toolkit.Toolkit;

public class SharedContextManagerCore {

    protected static final String DEFAULT_PREFERENCE_FILE = "preferences";
    protected static final String TRIAL_PACKAGENAME = "com.braneren.hydrotrial";

    public static Context getMainContext(Context context) {
        return getContext(context, false, false);
    }

    public static Context getSharedContext(Context context) {
        return getContext(context, true, false);
    }

    public static Context getSharedContext(Context context, boolean isTrialActive) {
        return getContext(context, true, isTrialActive);
    }

    public static Context getContext(Context context, boolean forceReturningSharedContext, boolean overrideIsTrial) {
        try {
            // sharedContextOnly throws if the reflection fails, and the empty catch then returns
            // the given context unchanged.
            if (sharedContextOnly() || forceReturningSharedContext ) {
                String sharedUserId = getSharedUserId(context, overrideIsTrial);

                // Without a shared user id, the caller's own context is kept.
                if (Toolkit.valueNotEmpty(sharedUserId)) {
                    int contextMode = Context.CONTEXT_RESTRICTED;
                    // A restricted package context opens the other package's data without running
                    // its code.
                    context = context.createPackageContext(sharedUserId, contextMode);
                }
            }
        } catch (Exception e) {}

        return context;
    }

    private static String getSharedUserId(Context context, boolean isTrialActive) {
        String result = null;

        // The trial flag skips the package lookup and uses the fixed trial package name.
        if (isTrialActive) {
            result = TRIAL_PACKAGENAME;
        } else {
            try {
                String packageName = Toolkit.getPackageName(context);
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                // Android leaves sharedUserId null when the manifest declares none.
                result = packageInfo.sharedUserId;
            } catch (PackageManager.NameNotFoundException e) {}
        }

        return result;
    }

    public static boolean sharedContextOnly() throws Exception {
        @SuppressWarnings("rawtypes")
        Class sharedContextClass = Toolkit.getExtendedClass(SharedContextManagerCore.class, "SharedContextManager");
        // The field is static, so no instance is passed.
        return sharedContextClass.getField("SHARED_CONTEXT_ONLY").getBoolean(null);
    }

    public static String getPreferencesFile() {
        String file = DEFAULT_PREFERENCE_FILE;

        try {
            @SuppressWarnings("rawtypes")
            Class sharedContextClass = Toolkit.getExtendedClass(SharedContextManagerCore.class, "SharedContextManager");
            // A missing class or field leaves the default name in place.
            file = (String) sharedContextClass.getField("USER_PREFERENCE_FILE").get(null);
        } catch (Exception e) {}

        return file;
    }
}
