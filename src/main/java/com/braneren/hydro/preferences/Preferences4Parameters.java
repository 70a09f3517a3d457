/*
 * Manages two optional goal parameters, hot day and hightened activity. Each is a checkbox plus a
 * value view whose String tag holds the formatted liquid amount. Checkbox changes and values
 * returned from InputDialog both call the abstract onParametersChanged. updateFormFields fills the
 * controls from UserValues, and updateUserValues writes them back as one parameterState and two
 * floats. recalculateLiquidToMl converts both amounts between ml and oz, and the tags are carried
 * across recreation in the saved state.
 */
package com.braneren.hydro.preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.braneren.hydro.R;
import com.braneren.hydro.dialogs.InputDialog;
import com.braneren.hydro.user.ParameterManager;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UnitToolkit;

public abstract class Preferences4Parameters extends Preferences3Units {

    /**
     * Tags that route InputDialog results back to the right value in updateInput.
     */
    private static final String TAG_HIGHTENED_ACTIVITY = "hightenedactivity";
    private static final String TAG_HOT_DAY = "hotday";

    private CheckBox paramHotDay;
    private CheckBox paramHightenedActivity;

    private View hotDayValue;
    private View hightenedActivityValue;

    /**
     * One listener serves both checkboxes; it ignores which box changed and only signals that the
     * parameters changed.
     */
    private final CompoundButton.OnCheckedChangeListener paramButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onParametersChanged();
        }
    };

    protected abstract void onParametersChanged();

    @Override
    protected void loadViews() {
        super.loadViews();

        // Parameter checkbox values
        paramHotDay = (CheckBox) findViewById(R.id.wizard_parameter_hot_day);
        paramHightenedActivity = (CheckBox) findViewById(R.id.wizard_parameter_hightened_activity);

        // Parameter value buttons
        hotDayValue = findViewById(R.id.wizard_parameter_hot_day_value);
        hightenedActivityValue = findViewById(R.id.wizard_parameter_hightened_activity_value);
    }

    @Override
    protected void updateFormFields(UserValues userValues) {
        super.updateFormFields(userValues);

        // Parameter checkbox button values
        boolean hotDayEnabled = ParameterManager.isHotDayEnabled(userValues.parameterState);
        // If the listener is already attached and the checked state changes, this call also
        // triggers onParametersChanged.
        paramHotDay.setChecked(hotDayEnabled);

        boolean hightenedActivityEnabled = ParameterManager.isHightenedActivityEnabled(userValues.parameterState);
        paramHightenedActivity.setChecked(hightenedActivityEnabled);

        // Parameter value buttons
        setParameterValue(hotDayValue, userValues.hotDayValue);
        setParameterValue(hightenedActivityValue, userValues.hightenedActivityValue);
    }

    /**
     * Formatting uses isMlSelected at call time; in updateFormFields the super call has already
     * set that flag from the same userValues.
     */
    private void setParameterValue(View v, float value) {
        boolean mlSelected = isMlSelected();
        String stringValue = Toolkit.getFormattedCapacity(value, mlSelected);
        v.setTag(stringValue);
    }

    @Override
    protected void updateUserValues() {
        super.updateUserValues();

        // Parameters
        boolean hotDayEnabled = isParamHotDaySelected();
        boolean hightenedActivityEnabled = isParamHightenedActivitySelected();
        // Both checkbox states are packed into one parameterState, which updateFormFields reads
        // back through ParameterManager's isHotDayEnabled and isHightenedActivityEnabled.
        tempUserValues.parameterState = ParameterManager.getState(hotDayEnabled, hightenedActivityEnabled);

        // Values
        tempUserValues.hotDayValue = getHotDayValue();
        tempUserValues.hightenedActivityValue = getHightenedActivityValue();
    }

    @Override
    protected void prepareInteractions() {
        super.prepareInteractions();

        // Parameter checkbox button
        paramHotDay.setOnCheckedChangeListener(paramButtonListener);
        paramHightenedActivity.setOnCheckedChangeListener(paramButtonListener);
    }

    public boolean isParamHotDaySelected() {
        return paramHotDay.isChecked();
    }

    public boolean isParamHightenedActivitySelected() {
        return paramHightenedActivity.isChecked();
    }

    public void changeHotDayValue(View v) {
        String tag = TAG_HOT_DAY;
        int title = R.string.wizard_parameter_hot_day;
        displayParameterDialog(v, tag, title);
    }

    public void changeHightenedActivityValue(View v) {
        String tag = TAG_HIGHTENED_ACTIVITY;
        int title = R.string.wizard_parameter_hightened_activity;
        displayParameterDialog(v, tag, title);
    }

    /**
     * The current tag text becomes the dialog's starting value, shown with the selected liquid
     * unit label; the tag tells updateInput which parameter the answer belongs to.
     */
    private void displayParameterDialog(View v, String tag, int title) {
        String value = (String) v.getTag();
        int unit = getSelectedLiquidUnit();
        InputDialog.showNewInstance(this, title, value, unit, tag);
    }

    @Override
    public void updateInput(String tag, String value) {
        // Unknown tags are passed up, so other dialogs in the hierarchy still receive their
        // results.
        if (TAG_HOT_DAY.equalsIgnoreCase(tag))
            updateHotDayValue(value);
        else if (TAG_HIGHTENED_ACTIVITY.equalsIgnoreCase(tag))
            updateHightenedActivityValue(value);
        else
            super.updateInput(tag, value);
    }

    private void updateHotDayValue(String value) {
        // The dialog string is stored as typed, without the reformatting that setParameterValue
        // applies.
        hotDayValue.setTag(value);
        onParametersChanged();
    }

    protected float getHotDayValue() {
        return getFloatButtonValue(hotDayValue);
    }

    private void updateHightenedActivityValue(String value) {
        hightenedActivityValue.setTag(value);
        onParametersChanged();
    }

    protected float getHightenedActivityValue() {
        return getFloatButtonValue(hightenedActivityValue);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The raw tag strings are saved and restored unchanged, so the amounts keep the unit they
        // were formatted in.
        String hotDay = (String) hotDayValue.getTag();
        outState.putString("hotDay", hotDay);

        String hightenedActivity = (String) hightenedActivityValue.getTag();
        outState.putString("hightenedActivity", hightenedActivity);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String hotDay = savedInstanceState.getString("hotDay");
        hotDayValue.setTag(hotDay);

        String hightenedActivity = savedInstanceState.getString("hightenedActivity");
        hightenedActivityValue.setTag(hightenedActivity);
    }

    @Override
    protected void recalculateLiquidToMl(boolean mlSelected) {
        super.recalculateLiquidToMl(mlSelected);

        // Both amounts are read in the old unit: switching to ml treats them as oz, and switching
        // to oz treats them as ml.
        float hotDay = getHotDayValue();
        float hightenedActivity = getHightenedActivityValue();

        // Example: a 10 oz hot-day value becomes ozToMl(10) when ml is chosen. setParameterValue
        // then formats with isMlSelected(), not this argument, so the stored selection must
        // already match mlSelected.
        if (mlSelected) {
            hotDay = UnitToolkit.ozToMl(hotDay);
            hightenedActivity = UnitToolkit.ozToMl(hightenedActivity);
        } else {
            hotDay = UnitToolkit.mlToOz(hotDay);
            hightenedActivity = UnitToolkit.mlToOz(hightenedActivity);
        }

        setParameterValue(hotDayValue, hotDay);
        setParameterValue(hightenedActivityValue, hightenedActivity);
    }
}
