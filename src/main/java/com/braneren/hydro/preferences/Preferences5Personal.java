/*
 * Runs the personal preference page: two spinners for lifestyle and gender, and two buttons that
 * show weight and meal water intake with a unit label. Each button keeps the bare value string in
 * its tag. Tapping a button opens an InputDialog keyed by a tag string, and updateInput sends the
 * returned text back to the matching button. Spinner picks and dialog results both call
 * onGoalValuesChanged, and switching units converts the shown numbers in place.
 */
package com.braneren.hydro.preferences;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.braneren.hydro.R;
import com.braneren.hydro.dialogs.InputDialog;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UnitToolkit;

public abstract class Preferences5Personal extends Preferences4Parameters
{
	private Spinner lifeStyleSpinner;
	private Spinner genderSpinner;
	
	private Button mealWaterIntakeButton;
	private Button weightButton;
	
	private static final String TAG_WEIGHT = "weight"; 
	private static final String TAG_MEAL_WATER_INTAKE = "mealWaterIntake";
	
	/**
	 * Time in milliseconds of the last state restore. -1 means no restore yet, and then
	 * delaySinceRotationExceeded always returns true.
	 */
	private long lastRotationTime = -1;
	private static final long ROTATION_DELAY = 1000;
	
	// the first selection callbacks fired by the two spinners are ignored
	private int spinnerInitFix = 2;
	
	/**
	 * One listener serves both spinners, so callbacks from either one share the counter. The first
	 * two callbacks leave it at 1 and 0 and do nothing. The third drops it to -1 and is the first
	 * that can recompute the goal.
	 */
	private AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			spinnerInitFix--;
			
			// Callbacks too soon after a restore are dropped too. For example, a callback 400 ms
			// after onRestoreInstanceState gives 400 > 1000 false and is ignored.
			if ((spinnerInitFix < 0) && delaySinceRotationExceeded())
				onGoalValuesChanged();
		}
	};
	
	@Override
	protected void loadViews()
	{
		super.loadViews();
		
		lifeStyleSpinner = (Spinner) findViewById(R.id.wizard_lifestyle);
		genderSpinner = (Spinner) findViewById(R.id.wizard_gender);
		
		weightButton = (Button) findViewById(R.id.wizard_weight);
		mealWaterIntakeButton = (Button) findViewById(R.id.wizard_meal_intake);
	}
	
	@Override
	protected void updateUserValues()
	{
		super.updateUserValues();
		
		tempUserValues.weight = getWeightValue();
		tempUserValues.mealWaterIntake = getMealWaterIntakeValue();
		// Spinner positions are stored, not labels, and they index the resource arrays loaded in
		// initSpinner.
		tempUserValues.lifeStyleChoice = lifeStyleSpinner.getSelectedItemPosition();
		tempUserValues.gender = genderSpinner.getSelectedItemPosition();
	}
	
	@Override
	protected void displayPagePersonal()
	{
		super.displayPagePersonal();
		
		// Units are reconciled before the listeners are attached.
		updateUnitValues();
		
		fixSpinners();
	}
	
	protected void fixSpinners()
	{
		genderSpinner.setOnItemSelectedListener(spinnerSelectionListener);
		lifeStyleSpinner.setOnItemSelectedListener(spinnerSelectionListener);
	}

	private void updateLastRotationTime()
	{
		lastRotationTime = System.currentTimeMillis();
	}
	
	/**
	 * The test is strict, so exactly ROTATION_DELAY ms after a restore still counts as too soon.
	 */
	private boolean delaySinceRotationExceeded()
	{
		boolean result = true;
		
		if (lastRotationTime != -1)
		{	
			long now = System.currentTimeMillis();
			result = (now - lastRotationTime) > ROTATION_DELAY;
		}
		
		return result;
	}

	@Override
	protected void prepareInteractions()
	{
		super.prepareInteractions();
		
		initSpinner(lifeStyleSpinner, R.array.lifestyle_choices);
		initSpinner(genderSpinner, R.array.gender_choices);
	}

	private void initSpinner(Spinner spinner, int choicesSource)
	{
		Resources resources = getResources();
		String[] spinnerChoices = resources.getStringArray(choicesSource);
		
		ArrayAdapter<String> choicesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_element_right, spinnerChoices);
		choicesAdapter.setDropDownViewResource(R.layout.spinner_choice);
		spinner.setAdapter(choicesAdapter);
	}

	@Override
	protected void updateFormFields(UserValues userValues)
	{
		super.updateFormFields(userValues);
		
		lifeStyleSpinner.setSelection(userValues.lifeStyleChoice);
		genderSpinner.setSelection(userValues.gender);
		
		updateWeightValue(userValues.weight);
		updateMealWaterIntakeValue(userValues.mealWaterIntake);
	}
	
	private void updateWeightValue(float value)
	{
		String weightValue = Toolkit.getFormattedFloat(value);
		setWeightFieldValue(weightValue);
	}

	private void updateMealWaterIntakeValue(float value)
	{
		// Formats in the currently selected liquid unit, so the value passed in must already be in
		// that unit.
		boolean ml = isMlSelected();
		String mealWaterIntakeValue = Toolkit.getFormattedCapacity(value, ml);
		setMealWaterIntakeFieldValue(mealWaterIntakeValue);
	}
	
	public void changeWeightValue(View view)
	{
		int unit = getSelectedWeightUnit();
		// The dialog starts from the bare tag value, not the button text with its unit, and its
		// result returns through updateInput with TAG_WEIGHT.
		String value = (String) weightButton.getTag();
		InputDialog.showNewInstance(this, R.string.wizard_weight, value, unit, TAG_WEIGHT);
	}
	
	private void setWeightFieldValue(String value)
	{
		int unit = getSelectedWeightUnit();
		updateValueButton(weightButton, value, unit);
	}
	
	protected float getWeightValue()
	{
		return getFloatButtonValue(weightButton);
	}
	
	public void changeMealWaterIntakeValue(View view)
	{
		int unit = getSelectedLiquidUnit();
		String value = (String) mealWaterIntakeButton.getTag();
		InputDialog.showNewInstance(this, R.string.wizard_meal_intake, value, unit, TAG_MEAL_WATER_INTAKE);
	}
	
	private void setMealWaterIntakeFieldValue(String value)
	{
		int unit = getSelectedLiquidUnit();
		updateValueButton(mealWaterIntakeButton, value, unit);
	}
	
	protected float getMealWaterIntakeValue()
	{
		return getFloatButtonValue(mealWaterIntakeButton);
	}

	/**
	 * The tag keeps the bare value for reading back and saving, while the text adds the unit
	 * label. For example, value "70" with label "U" shows "70 U".
	 */
	private void updateValueButton(Button button, String value, int unit)
	{
		button.setTag(value);
		
		String unitLabel = getString(unit);
		String buttonText = String.format("%s %s", value, unitLabel);
		button.setText(buttonText);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		String weight = (String) weightButton.getTag();
		outState.putString(TAG_WEIGHT, weight);
		
		String mealWaterIntake = (String) mealWaterIntakeButton.getTag();
		outState.putString(TAG_MEAL_WATER_INTAKE, mealWaterIntake);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		String weight = savedInstanceState.getString(TAG_WEIGHT);
		setWeightFieldValue(weight);
		
		String mealWaterIntake = savedInstanceState.getString(TAG_MEAL_WATER_INTAKE);
		setMealWaterIntakeFieldValue(mealWaterIntake);
		
		// Spinner callbacks in the next ROTATION_DELAY ms will not recompute the goal.
		updateLastRotationTime();
	}
	
	@Override
	public void updateInput(String tag, String value)
	{
		// Tags match case-insensitively, and a null or unknown tag goes to the parent. Each
		// accepted value recomputes the goal.
		if      (TAG_WEIGHT.equalsIgnoreCase(tag))
		{
			setWeightFieldValue(value);
			onGoalValuesChanged();
		}
		else if (TAG_MEAL_WATER_INTAKE.equalsIgnoreCase(tag))
		{
			setMealWaterIntakeFieldValue(value);
			onGoalValuesChanged();
		}
		else
			super.updateInput(tag, value);
	}
	
	protected void updateUnitValues()
	{
		recalculateWeight();
	}
	
	private void recalculateWeight()
	{
		boolean kg = isKgSelected();
		
		// Converts only when the selection differs from the stored flag, and the flag is updated
		// first, so repeated calls never convert twice. For example, with the flag on kg and
		// pounds selected, the weight goes through kgToPound.
		if (tempUserValues.unitIsKg != kg)
		{
			tempUserValues.unitIsKg = kg;
			
			float value = getWeightValue();
			
			if (tempUserValues.unitIsKg)
				value = UnitToolkit.poundToKg(value);
			else
				value = UnitToolkit.kgToPound(value);
			
			updateWeightValue(value);
		}
	}
	
	@Override
	protected void recalculateLiquidToMl(boolean ml)
	{
		// Runs after the parent's conversion. The direction follows ml (ozToMl toward ml, mlToOz
		// otherwise), and the result is formatted in the selected unit.
		super.recalculateLiquidToMl(ml);
		
		float value = getMealWaterIntakeValue();
		
		if (ml)
			value = UnitToolkit.ozToMl(value);
		else
			value = UnitToolkit.mlToOz(value);
		
		updateMealWaterIntakeValue(value);
	}

	/**
	 * Called after a spinner pick or a dialog result changes an input that feeds the goal.
	 */
	protected abstract void onGoalValuesChanged();
}
