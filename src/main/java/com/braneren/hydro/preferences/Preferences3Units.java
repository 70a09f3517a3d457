/*
 * Keeps the kg/lb and ml/oz choices as two booleans and mirrors them onto four TextViews. The
 * selected label gets a blue frame, the selected color and bold type, and the other is shown
 * plainly. The booleans are set from stored user values, from taps, or from saved state, and each
 * change restyles both labels of the pair. Subclasses read the choices, and the matching label
 * string resources, through the getters.
 */
package com.braneren.hydro.preferences;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.user.UserValues;

public abstract class Preferences3Units extends Preferences2Navigation {

    private TextView unitKgSelection;
    private TextView unitLbSelection;

    private TextView unitMlSelection;
    private TextView unitOzSelection;

    /**
     * Index 0 is the unselected text color and index 1 the selected one; both stay white until
     * loadColors replaces them.
     */
    private int[] unitColors = new int[]{Color.WHITE, Color.WHITE};

    private boolean kgSelected = true;
    private boolean mlSelected = true;

    @Override
    protected void loadViews() {
        super.loadViews();
        // Colors are loaded before any styling, which prepareInteractions triggers after
        // loadViews.
        loadColors();
        unitKgSelection = (TextView) findViewById(R.id.wizard_unit_weight_kg);
        unitLbSelection = (TextView) findViewById(R.id.wizard_unit_weight_pound);
        unitMlSelection = (TextView) findViewById(R.id.wizard_unit_liquid_ml);
        unitOzSelection = (TextView) findViewById(R.id.wizard_unit_liquid_oz);
    }

    private void loadColors() {
        Resources resources = getResources();
        unitColors[0] = resources.getColor(R.color.default_text);
        unitColors[1] = resources.getColor(R.color.text_blue);
    }

    @Override
    protected void prepareInteractions() {
        super.prepareInteractions();

        // Styles the labels with the current flags, which default to kg and ml, so a selection
        // shows even before any user values are applied.
        updateWeightUnitSelection();
        updateCapacityUnitSelection();
    }

    @Override
    protected void updateFormFields(UserValues userValues) {
        super.updateFormFields(userValues);

        // Copies the stored units into the flags; Preferences4Parameters relies on this running
        // first so its formatting uses the new liquid unit.
        kgSelected = userValues.unitIsKg;
        mlSelected = userValues.unitIsMl;

        updateWeightUnitSelection();
        updateCapacityUnitSelection();
    }

    private void updateWeightUnitSelection() {
        setUnitSelected(unitKgSelection, kgSelected);
        setUnitSelected(unitLbSelection, !kgSelected);
    }

    private void setUnitSelected(TextView unit, boolean selected) {
        unit.setBackgroundResource(selected ? R.drawable.frame_blue : android.R.color.transparent);
        unit.setTextColor(unitColors[selected ? 1 : 0]);
        unit.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void updateCapacityUnitSelection() {
        setUnitSelected(unitMlSelection, mlSelected);
        setUnitSelected(unitOzSelection, !mlSelected);
    }

    public void onWeightUnitClicked(View v) {
        // Any view other than the kg label, including the lb label, selects pounds.
        kgSelected = v.equals(unitKgSelection);
        updateWeightUnitSelection();
    }

    public void onCapacityUnitClicked(View v) {
        // Likewise, any view other than the ml label selects ounces.
        mlSelected = v.equals(unitMlSelection);
        updateCapacityUnitSelection();
    }

    protected boolean isKgSelected() {
        return kgSelected;
    }

    protected int getSelectedWeightUnit() {
        return isKgSelected() ? R.string.wizard_unit_weight_kg : R.string.wizard_unit_weight_pound;
    }

    protected boolean isMlSelected() {
        return mlSelected;
    }

    protected int getSelectedLiquidUnit() {
        return isMlSelected() ? R.string.wizard_unit_liquid_ml : R.string.wizard_unit_liquid_oz;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("kgSelected", kgSelected);
        outState.putBoolean("mlSelected", mlSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Missing keys fall back to true, the same kg and ml defaults as the fields.
        kgSelected = savedInstanceState.getBoolean("kgSelected", true);
        mlSelected = savedInstanceState.getBoolean("mlSelected", true);
        updateWeightUnitSelection();
        updateCapacityUnitSelection();
    }
}
