/*
 * Drives the main screen's lifecycle on top of MainBars: it routes launch and new intents, sets
 * today's date at startup, keeps the displayed date in step with the calendar on each resume, and
 * reloads bars and entries when data or the selected date changes. currentDate and selectedDate
 * are shared with the superclasses, and dates are compared as strings ignoring case. navigateBack
 * only raises exiting, which onDestroy reads to decide whether to call Database.finalizeDatabase.
 */
package com.braneren.hydro.main;

import android.content.Intent;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.dialogs.RateMeDialog;
import com.braneren.hydro.main.subviews.MainBars;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;

import java.util.Calendar;

public abstract class MainActivityCore extends MainBars {

    public boolean exiting = false;

// HANDLING -------------------------------------------------------------------

    public static Class<?> getTargetClass() {
        // Passes this class and the name "MainActivity" to Toolkit.getExtendedClass and returns
        // whatever class it resolves.
        return Toolkit.getExtendedClass(MainActivityCore.class, "MainActivity");
    }

    @Override
    public int getContentViewId() {
        return R.layout.main;
    }

// INTENT HANDLING ------------------------------------------------------------

    @Override
    protected void parseIntentData() {
        super.parseIntentData();
        Intent intent = getIntent();
        loadMissingData(intent);
    }

    /**
     * A launch flagged fromNotification cancels the repeating notification and may offer the
     * rate-me dialog; one flagged fromSplash may only offer the dialog; any other intent does
     * nothing here.
     */
    protected void loadMissingData(Intent intent) {
        if (intent.getBooleanExtra("fromNotification", false)) {
            AlertScheduler.cancelRepeatNotification(this);
            displayRateMeDialog(intent);
        }
        else if (intent.getBooleanExtra("fromSplash", false)) {
            displayRateMeDialog(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("fromNotification", false)) {
            AlertScheduler.cancelRepeatNotification(this);
            displayRateMeDialog(intent);
        }
        else if (intent.getBooleanExtra("logout", false)) {
            // A logout intent finishes the activity and then ends the whole process with
            // System.exit(0).
            finish();
            System.exit(0);
        }
    }


// INITIALIZATION -------------------------------------------------------------

    @Override
    public void initializeApplication() {
        AlertScheduler.rescheduleAllAlerts(this);
        // Dates are set before super.initializeApplication, so the inherited setup already finds
        // selectedDate equal to today.
        prepareDates();
        super.initializeApplication();
    }

    private void displayRateMeDialog(Intent intent) {
        if (RateMeDialog.willDisplayRateMeDialog(this)) {
            RateMeDialog.showNewInstance(this);
        }
    }

    private void prepareDates() {
        currentDate = DateToolkit.getCurrentDate();
        selectedDate = currentDate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIfCurrentDayHasChanged();
        reportEntriesChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroy not preceded by navigateBack, such as one from a configuration change, leaves
        // Database.finalizeDatabase uncalled.
        if (exiting) Database.finalizeDatabase();
    }

    private void checkIfCurrentDayHasChanged() {
        Calendar calendar = Calendar.getInstance();
        String properCurrentDate = DateToolkit.getDateStringFromCalendar(calendar);
        if (!properCurrentDate.equalsIgnoreCase(currentDate)) {
            // Decided before currentDate is overwritten: if the user was viewing the old today, or
            // nothing, the display follows to the new day, while a past date picked by hand stays
            // shown. E.g. after midnight, with current and selected both holding yesterday's
            // string, the view moves to today.
            boolean updateNeeded = Toolkit.valueIsEmpty(selectedDate) || selectedDate.equalsIgnoreCase(currentDate);
            currentDate = properCurrentDate;
            if (updateNeeded) changeDisplayedDateTo(properCurrentDate);
        }
    }

// DESTROYING -----------------------------------------------------------------

    @Override
    protected void navigateBack() {
        exiting = true;
    }

// ENTRY HANDLING -------------------------------------------------------------

    @Override
    protected void reportEntriesChanged() {
        updateBars();
        reloadEntries();
    }

// DATES AND PARAMETERS -------------------------------------------------------

    @Override
    protected void reloadDailyData() {
        updateSelectedDateDisplay();
        updateParameters();
        updateBars();
        reloadEntries();
    }
}
