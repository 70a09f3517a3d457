/*
 * Base wizard activity that holds the shared form state, tempUserValues and isEditForm, and the
 * template hooks each subclass layer extends through super calls. initializeUI loads views before
 * it prepares interactions. updateFormFields, updateUserValues and recalculateLiquidToMl do
 * nothing at this level. It also shows or hides the info button and opens its dialog.
 */
package com.braneren.hydro.preferences;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.braneren.hydro.R;
import com.braneren.hydro.dialogs.InfoDialog;
import com.braneren.hydro.user.UserValues;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

public abstract class Preferences1UI extends DefaultActivity {

    private View infoButton;

    /**
     * Scratch copy that the form is read into before saving; Preferences replaces it with a clone
     * of the stored values at startup.
     */
    protected UserValues tempUserValues = new UserValues();
    protected boolean isEditForm = false;

    @Override
    public int getContentViewId() {
        return R.layout.preference_wizard;
    }

    @Override
    protected void initializeUI() {
        super.initializeUI();

        loadViews();
        // Must follow loadViews, because subclass interaction setup uses the views found there.
        prepareInteractions();
    }

    protected void loadViews() {
        infoButton = findViewById(R.id.page_title_info);
    }

    protected void prepareInteractions() {
        // Optional hook for inheriting classes
    }

    protected void updateFormFields(UserValues userValues) {
        // Optional hook for inheriting classes
    }

    protected void updateUserValues() {
        // Optional hook for inheriting classes
    }

    protected void recalculateLiquidToMl(boolean mlSelected) {
        // Optional hook for inheriting classes
    }

    protected float getFloatButtonValue(View v) {
        // The value lives as a String tag on the view; the 0f argument is the fallback when the
        // tag cannot be parsed.
        return Toolkit.safeFloatParse((String) v.getTag(), 0f);
    }

    /**
     * The info button shows only on the personal page, and switching to that page opens the dialog
     * straight away.
     */
    protected void updateInfo(boolean displayedPageUnits) {
        UIToolkit.setNotGone(infoButton, !displayedPageUnits);

        if (!displayedPageUnits)
            displayInfoDialog(null);
    }

    public void displayInfoDialog(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This checks the InfoDialog tag so that a second dialog is not stacked on one already
        // showing.
        Fragment prev = fragmentManager.findFragmentByTag(InfoDialog.TAG);
        if (prev == null)
            InfoDialog.showNewInstance(this, isEditForm);
    }

    protected void displayReminderWarning() {
        UIToolkit.setNotGone(findViewById(R.id.wizard_warning), true);
    }
}
