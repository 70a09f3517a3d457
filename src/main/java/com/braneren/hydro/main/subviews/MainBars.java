/*
 * Runs the daily progress area of the main screen. It reads the selected date's goal data and
 * parameter state, adds the hot-day and activity increases to form dailyTarget, and compares the
 * logged water total against it to fill the progress bar and label. When the total crosses the
 * target it shows the goal dialog once. updateParameters must run before updateBars, since the
 * target is built from goalParameters and the two flags it sets; date changes and parameter
 * toggles go through these same steps.
 */
package com.braneren.hydro.main.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.hydro.database.sub.DatabaseGoals;
import com.braneren.hydro.database.sub.DatabaseParameters;
import com.braneren.hydro.dialogs.DateDialog;
import com.braneren.hydro.dialogs.GoalDialog;
import com.braneren.hydro.settings.SettingsCore;
import com.braneren.hydro.user.ParameterManager;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.Toolkit;

import java.util.Locale;

public abstract class MainBars extends MainWaterBar {

// INSTANCE VARIABLES ---------------------------------------------------------

    private boolean goalAlreadyDisplayed = false;
    /**
     * Mirror the parameter state for selectedDate; they change only through the two setters, which
     * also swap the button images.
     */
    private boolean hotDayEnabled = false;
    private boolean hightenedActivityEnabled = false;
    
    private int progressBarMax;
    private TextView selectedDateLabel, dailyProgressLabel;
    private ImageView dateButton, dateReturnButton, hotDayButton, hightenedActivityButton;
    private ProgressBar dailyProgressBar;
    /**
     * Goal data for selectedDate, indexed by the DatabaseGoals.ID_ constants; null until
     * updateParameters first runs.
     */
    private float[] goalParameters;

// INITIALIZATION -------------------------------------------------------------

    @Override
    public void initializeUI() {
        // Views are looked up before the inherited setup continues, since the setters and date
        // label methods here dereference them.
        loadBarViews();
        super.initializeUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateGoal();
    }

    private void updateGoal() {
        updateParameters();
        updateBars();
    }
    
// HANDLING -------------------------------------------------------------------
    
    private void loadBarViews() {
        selectedDateLabel = (TextView) findViewById(R.id.selected_date_label);

        dailyProgressBar = (ProgressBar) findViewById(R.id.daily_progress);
        progressBarMax = dailyProgressBar.getMax();
        dailyProgressLabel = (TextView)findViewById(R.id.daily_progress_label);
        
        dateButton = (ImageView) findViewById(R.id.date_selection_button);
        dateReturnButton = (ImageView) findViewById(R.id.date_return_button);
        
        hotDayButton = (ImageView) findViewById(R.id.parameter_hot_day);
        hightenedActivityButton = (ImageView) findViewById(R.id.parameter_hightened_activity);
    }
    
// UPDATE ---------------------------------------------------------------------

    protected void updateParameters() {
        goalParameters = DatabaseGoals.getDailyGoalDataForDate(selectedDate);
        float defaultState = goalParameters[DatabaseGoals.ID_PARAMETER_STATE];
        int state = DatabaseParameters.getParameterStateForDate(selectedDate,defaultState);
        setHotDayParameter(ParameterManager.isHotDayEnabled(state));
        setHightenedActivityParameter(ParameterManager.isHightenedActivityEnabled(state));
    }
    
    public void updateBars() {
        updateDailyTarget();
        updateProgress();
    }

    private void updateDailyTarget() {
        // Example: a goal of 2000 with both flags on, a hot-day increase of 500 and an activity
        // increase of 300, gives 2800; with neither flag on it stays 2000.
        dailyTarget = goalParameters[DatabaseGoals.ID_GOAL];
        if (hotDayEnabled) dailyTarget += goalParameters[DatabaseGoals.ID_HOT_DAY_INCREASE];
        if (hightenedActivityEnabled) dailyTarget += goalParameters[DatabaseGoals.ID_HIGHTENED_ACTIVITY_INCREASE];
    }

    private void updateProgress() {
        // Kept so checkIfGoalReached can tell a freshly shown date, marked -1, from a total that
        // has just risen.
        float previousDailyTotal = dailyTotal;
        dailyTotal = DatabaseEvents.getWaterForDate(selectedDate);
        // Clamped to 1 so a total above target fills the bar without overflowing: 2500 of 2000
        // gives 1.0, and 1500 of 2000 gives 0.75.
        float barPercentage = Math.min(dailyTotal/dailyTarget, 1.0f);
        updateProgressBar(barPercentage);
        String dailyTotalString = Toolkit.getFormattedCapacity(dailyTotal);
        String dailyTargetString = Toolkit.getFormattedCapacityWithUnit(dailyTarget);
        String progressText = String.format("%s / %s", dailyTotalString, dailyTargetString);
        dailyProgressLabel.setText(progressText);
        checkIfGoalReached(previousDailyTotal);
    }
    
    @Override
    protected void updateProgressBar(float barPercentage) {
        super.updateProgressBar(barPercentage);
        // E.g. a bar maximum of 100 and a fraction of 0.756 round to 76.
        int barProgress = Math.round(progressBarMax * barPercentage);
        dailyProgressBar.setProgress(barProgress);
    }
    
// GOAL HANDLING --------------------------------------------------------------
    
    private void checkIfGoalReached(float previousDailyTotal) {
        // Three cases: on a freshly shown date already at goal, mark it shown with no dialog;
        // below goal, reset so a later crossing shows the dialog again; at goal and not yet shown,
        // show it once.
        boolean goalReached = (dailyTotal >= dailyTarget);
        if (previousDailyTotal == -1 && goalReached) goalAlreadyDisplayed = true;
        else if (!goalReached) goalAlreadyDisplayed = false;
        else if (goalReached && !goalAlreadyDisplayed) notifyDailyGoalMet(previousDailyTotal);
    }

    private void notifyDailyGoalMet(float previousTotal) {
        goalAlreadyDisplayed = true;
        // The flag is set even when goals are disabled in settings, so enabling them later does
        // not pop the dialog for a target already passed that day.
        if (SettingsCore.goalsEnabled(this)) GoalDialog.showNewInstance(this,selectedDate);
    }
    
// DATE ACTIONS ---------------------------------------------------------------
    
    public void displayDaySelection(View v) {
        DateDialog.showNewInstance(selectedDate,this);
    }
    
    public void navigateBackToPresentDate(View v) {
        changeDisplayedDateTo(currentDate);
    }
    
    @Override
    protected void changeDisplayedDateTo(String date) {
        // Reselecting the shown date does nothing. Otherwise the date picker button is shown only
        // on today and the return button only elsewhere, and dailyTotal of -1 keeps the goal
        // dialog from opening for a day already at goal.
        if (!selectedDate.equalsIgnoreCase(date)) {
            boolean currentDaySelected = currentDate.equalsIgnoreCase(date);
            dateButton.setVisibility(!currentDaySelected? View.GONE:View.VISIBLE);
            dateReturnButton.setVisibility(!currentDaySelected? View.VISIBLE:View.GONE);
            selectedDate = date;
            dailyTotal = -1;
            reloadDailyData();
        }
    }
    
    @Override
    protected void prepareListView() {
        super.prepareListView();
        updateSelectedDateDisplay();
    }
    
    protected void updateSelectedDateDisplay() {
        String formattedDate = DateToolkit.getFormattedDate(selectedDate,this);
        formattedDate = formattedDate.toUpperCase(Locale.getDefault());
        selectedDateLabel.setText(formattedDate);
    }
    
// LISTENER ESCALATION --------------------------------------------------------
    
    @Override
    public void confirmationReceived(String tag, String value) {
        // A confirmed goal dialog updates the alert skip time and reschedules alerts; a date
        // dialog's value is the picked date; other tags go to the superclass.
        if (GoalDialog.TAG.equals(tag)) {
            AlertPreferences.updateSkipTime(this);
            AlertScheduler.rescheduleAllAlerts(this);
        }
        else if (DateDialog.TAG.equalsIgnoreCase(tag)) changeDisplayedDateTo(value);
        else super.confirmationReceived(tag, value);
    }

// PARAMETERS -----------------------------------------------------------------
    
    public void toggleHotDayParameter(View v) {
        // Flips the flag and icon, stores the combined state for selectedDate, then recomputes
        // target and bar from the goalParameters already loaded.
        setHotDayParameter(!hotDayEnabled);
        updateParameterData();
    }
    
    private void setHotDayParameter(boolean newValue) {
        hotDayEnabled = newValue;
        hotDayButton.setImageResource(hotDayEnabled? 
                R.drawable.button_hot_day_on:R.drawable.button_hot_day_off);
    }
    
    public void toggleHightenedActivityParameter(View v) {
        setHightenedActivityParameter(!hightenedActivityEnabled);
        updateParameterData();
    }
    
    private void setHightenedActivityParameter(boolean newValue) {
        hightenedActivityEnabled = newValue;
        hightenedActivityButton.setImageResource(hightenedActivityEnabled? 
                R.drawable.button_hightened_activity_on:R.drawable.button_hightened_activity_off);
    }
    
    private void updateParameterData() {
        // ParameterManager packs both flags into one state value, so toggling either one writes
        // both.
        int newState = ParameterManager.getState(hotDayEnabled,hightenedActivityEnabled);
        DatabaseParameters.updateParameterExceptionValue(selectedDate,newState);
        updateBars();
    }

// DAILY PERCENTAGE -----------------------------------------------------------
    
    public static int getDailyPercentage() {
        // Computes today's percentage without any screen, repeating the target rules above
        // straight from the database. Truncated and not clamped: 1500 of 2000 gives 75 and 2500 of
        // 2000 gives 125; a zero total or target returns 0.
        int dailyPercentage = 0;
        String date = DateToolkit.getCurrentDate();
        float dailyTotal = DatabaseEvents.getWaterForDate(date);
        float[] goalParameters = DatabaseGoals.getDailyGoalDataForDate(date);
        float dailyTarget = goalParameters[DatabaseGoals.ID_GOAL];
        float defaultState = goalParameters[DatabaseGoals.ID_PARAMETER_STATE];
        int state = DatabaseParameters.getParameterStateForDate(date,defaultState);
        if (ParameterManager.isHotDayEnabled(state)) dailyTarget += goalParameters[DatabaseGoals.ID_HOT_DAY_INCREASE];
        if (ParameterManager.isHightenedActivityEnabled(state)) dailyTarget += goalParameters[DatabaseGoals.ID_HIGHTENED_ACTIVITY_INCREASE];
        if (dailyTotal != 0 && dailyTarget != 0) dailyPercentage = (int)((dailyTotal/dailyTarget)*100);
        return dailyPercentage;
    }
}
