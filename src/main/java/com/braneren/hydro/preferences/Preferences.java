package com.braneren.hydro.preferences;

import android.content.Intent;
import android.os.AsyncTask;

import com.braneren.hydro.R;
import com.braneren.hydro.database.Database;
import com.braneren.hydro.database.sub.DatabaseGoals;
import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;
import com.braneren.ui.Notifier;

public class Preferences extends Preferences6Goal {

    @Override
    protected void navigateBack() {
        // Intentionally empty, back navigation is handled in onBackPressed
    }

    @Override
    protected void parseIntentData() {
        super.parseIntentData();

        updateEditStatus();
    }

    private void updateEditStatus() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only ACTION_EDIT counts as editing. Any other action, including none, runs the
        // first-time setup.
        isEditForm = Intent.ACTION_EDIT.equalsIgnoreCase(action);
    }

    @Override
    protected void initializeApplication() {
        super.initializeApplication();

        setInitialFormValues();
    }

    public void setInitialFormValues() {
        // Load updated data into display on startup
        UserValues userValues = UserManager.getClonedUserValues();
        updateFormFields(userValues);
        tempUserValues = userValues;
    }

    @Override
    protected void saveChanges() {
        // This is read before the background save, so it holds the unit that was in effect before
        // this edit.
        boolean mlPreviouslySelected = UserManager.unitIsMl();

        DatabasePreferencesTask preferenceTask = new DatabasePreferencesTask();
        preferenceTask.execute(mlPreviouslySelected);
    }

    private class DatabasePreferencesTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the form widgets are read here and not in
            // doInBackground.
            super.onPreExecute();

            // Read form values into the temporary user values
            updateUserValues();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // The order matters: the units are recalculated before the goal is stored, so the goal
            // is written in the new unit.
            boolean mlPreviouslySelected = params[0];

            // Persist user values
            UserManager.saveUserValues(Preferences.this, tempUserValues);
            Database.openDatabase(Preferences.this);
            updateApplicationUnits(mlPreviouslySelected);

            // New setups store the goal from the initial date
            String date = isEditForm ? null : Database.INIT_DATE;
            DatabaseGoals.storeGoalValue(date);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Prepare screen transition / confirmation
            finalizeSavingChanges();
        }
    }

    private void finalizeSavingChanges() {
        // Close this activity returning to previously active task
        if (isEditForm)
            Notifier.showToast(Preferences.this, R.string.wizard_success, true);
        else
            navigateToMainScreen();

        // This runs in both branches, so the wizard never stays open after a save.
        finish();
    }

    private void updateApplicationUnits(boolean mlPreviouslySelected) {
        // Recalculate stored values only if the liquid unit has changed
        if (mlPreviouslySelected != tempUserValues.unitIsMl) {
            Database.recalculateUnits(tempUserValues.unitIsMl);
        }
    }
}
