/*
 * Splits the wizard into two pages, units then personal, switched by one displayedPageUnits flag
 * that drives visibility, the title and the info button. Save moves forward from the units page
 * and calls the abstract saveChanges only on the personal page. Back returns from personal to
 * units, leaves directly when editing, and otherwise asks for exit confirmation. Which page is
 * shown survives recreation as a boolean in the saved state.
 */
package com.braneren.hydro.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.braneren.hydro.R;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;

public abstract class Preferences2Navigation extends Preferences1UI {

    private static final String TAG_EXIT_CONFIRMATION = "exitConfirmationTag";

    private View pageUnits;
    private View pagePersonal;
    private boolean displayedPageUnits = false;

    @Override
    protected void initializeUI() {
        super.initializeUI();

        // The wizard starts on the units page; a saved state may switch to the personal page in
        // onRestoreInstanceState.
        displayPageUnits();
    }

    @Override
    protected void loadViews() {
        super.loadViews();

        pageUnits = findViewById(R.id.wizard_page_units);
        pagePersonal = findViewById(R.id.wizard_page_personal);
    }

    protected void displayPageUnits() {
        displayedPageUnits = true;
        updatePagesDisplay();
    }

    protected void displayPagePersonal() {
        displayedPageUnits = false;
        updatePagesDisplay();
    }

    private void updatePagesDisplay() {
        UIToolkit.setNotGone(pageUnits, displayedPageUnits);
        UIToolkit.setNotGone(pagePersonal, !displayedPageUnits);

        updatePageTitle();
        updateInfo(displayedPageUnits);
    }

    private void updatePageTitle() {
        int titleRes = displayedPageUnits
                ? R.string.wizard_title_units
                : R.string.wizard_title_personal;

        UIToolkit.setTextRes(this, R.id.preference_title, titleRes);
    }

    public void backClicked(View view) {
        onBackPressed();
    }

    protected abstract void saveChanges();

    public void saveClicked(View view) {
        // On the units page the button acts as Next, so saving is only reachable from the personal
        // page.
        if (displayedPageUnits)
            displayPagePersonal();
        else
            saveChanges();
    }

    @Override
    public void onBackPressed() {
        // Reads the personal page's actual visibility rather than the flag to decide the back
        // step.
        if (pagePersonal.getVisibility() == View.VISIBLE)
            displayPageUnits();
        else if (isEditForm)
            super.onBackPressed();
        else
            displayExitConfirmationDialog();
    }

    private void displayExitConfirmationDialog() {
        ConfirmationDialog.showNewInstance(this, TAG_EXIT_CONFIRMATION, R.string.exit_dialog_title, R.string.exit_dialog);
    }

    @Override
    public void confirmationReceived(String tag, String data) {
        // Only the exit dialog's tag closes the activity; every other confirmation is passed to
        // the parent.
        if (TAG_EXIT_CONFIRMATION.equalsIgnoreCase(tag))
            finish();
        else
            super.confirmationReceived(tag, data);
    }

    protected void navigateToMainScreen() {
        //
        // Defines the next activity
        // This can be overridden by subclasses
        //
        Intent navigationIntent = new Intent(this, MainActivityCore.getTargetClass());
        startActivity(navigationIntent);
    }

    @Override
    protected void navigateBack() {
        // Intentionally empty, back navigation is handled in onBackPressed
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the personal page is recorded; a missing key means the units page.
        if (pagePersonal.getVisibility() == View.VISIBLE)
            outState.putBoolean("pagePersonal", true);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false, so without the key the page chosen in initializeUI stays shown.
        if (savedInstanceState.getBoolean("pagePersonal", false))
            displayPagePersonal();
    }
}
