/*
 * Runs the goal page on top of the personal page: an editable daily goal, the extra amounts for
 * hot day and heightened activity, and a total line. The suggested goal comes from GoalCalculator
 * applied to tempUserValues, which are first refreshed from every widget when onGoalValuesChanged
 * fires. Through the text watcher, each change of the goal field rebuilds the total, which is
 * parsed back from the three displayed texts. A liquid unit switch converts the meal intake in the
 * parent, then the goal, then redraws the subviews.
 */
package com.braneren.hydro.preferences;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.toolkit.UnitToolkit;

public abstract class Preferences6Goal extends Preferences5Personal
{
	private EditText goalField;
	
	private ImageView goalHotDayIcon;
	private ImageView goalHightenedActivityIcon;
	
	private TextView goalHotDay;
	private TextView goalHightenedActivity;
	private TextView goalTotal;
	
	/**
	 * afterTextChanged runs for typing and for programmatic setText alike, so every change of the
	 * goal field rewrites the total line.
	 */
	private final TextWatcher goalTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s)
			{ updateGoalSubview(true); }
	};
	
	@Override
	protected void updateUserValues()
	{
		super.updateUserValues();
		
		float goal = Toolkit.safeFloatParse(goalField);
		tempUserValues.safeSetGoal(goal);
	}
	
	@Override
	protected void updateFormFields(UserValues userValues)
	{
		super.updateFormFields(userValues);
		
		// Computed without update, so tempUserValues are used as they stand. In edit mode the
		// saved dailyGoal is shown instead of this value.
		float properGoal = calculateDailyGoalValue(false);
		
		if (isEditForm)
			UIToolkit.setFormattedCapacity(goalField, userValues.dailyGoal);
		else
		{
			UIToolkit.setFormattedCapacity(goalField, properGoal);
			displayReminderWarning(); 
		}
		
		updateAllSubviews(); 
	}
	
	@Override
	protected void loadViews()
	{
		super.loadViews();
		
		goalField = (EditText) findViewById(R.id.wizard_goal);
		
		goalHotDayIcon = (ImageView) findViewById(R.id.wizard_goal_hot_day_icon);
		goalHightenedActivityIcon = (ImageView) findViewById(R.id.wizard_goal_hightened_activity_icon);
		
		goalHotDay = (TextView) findViewById(R.id.wizard_goal_hot_day);
		goalHightenedActivity = (TextView) findViewById(R.id.wizard_goal_hightened_activity);
		goalTotal = (TextView) findViewById(R.id.wizard_goal_total);
	}
	
	@Override
	protected void prepareInteractions()
	{
		super.prepareInteractions();
		
		goalField.addTextChangedListener(goalTextWatcher);
	}

	@Override
	protected void onGoalValuesChanged()
		{ recalculateGoal(); }
	
	private void recalculateGoal()
	{
		// Rereads all widgets into tempUserValues first, so the new spinner position or dialog
		// value is included.
		float goalValue = calculateDailyGoalValue(true);
		boolean ml = isMlSelected();
		// Writing the field also fires goalTextWatcher.
		UIToolkit.setFormattedCapacity(goalField, goalValue, ml);

		updateGoalSubview(true);
	}
	
	private float calculateDailyGoalValue(boolean update)
	{
		if (update)
			updateUserValues();
		
		return GoalCalculator.calculateGoal(tempUserValues);
	}
	
	@Override
	protected void updateUnitValues()
	{
		super.updateUnitValues();
		
		recalculateLiquid();
	}
	
	protected void recalculateLiquid()
	{
		boolean ml = isMlSelected();
		
		// The stored flag makes repeated page displays leave the numbers alone unless the unit
		// actually changed.
		if (tempUserValues.unitIsMl != ml)
		{
			tempUserValues.unitIsMl = ml;
			recalculateLiquidToMl(ml);
		}
	}
	
	@Override
	protected void recalculateLiquidToMl(boolean ml)
	{
		super.recalculateLiquidToMl(ml);
		
		// The current text is parsed, converted in the direction given by ml, and written back
		// formatted in that unit.
		float goal = Toolkit.safeFloatParse(goalField);
		
		if (ml)
			goal = UnitToolkit.ozToMl(goal);
		else
			goal = UnitToolkit.mlToOz(goal);
		UIToolkit.setFormattedCapacity(goalField, goal, ml);
		
		updateAllSubviews();
	}
	
	private void updateAllSubviews()
	{
		// With false this call does nothing; onParametersChanged below redraws the extras and the
		// total.
		updateGoalSubview(false);
		onParametersChanged();
	}
	
	private void updateGoalSubview(boolean recalculate)
	{
		if (recalculate)
			recalculateTotalSubview();
	}
	
	@Override
	protected void onParametersChanged()
	{
		boolean ml = isMlSelected();
		
		updateHotDaySubview(ml);
		updateHightenedActivitySubview(ml);
		recalculateTotalSubview();
	}

	private void updateHotDaySubview(boolean ml)
	{
		boolean hotDaySelected = isParamHotDaySelected();
		goalHotDayIcon.setImageResource(hotDaySelected ? R.drawable.button_hot_day_on_small : R.drawable.button_hot_day_off_small);
		
		// An extra whose toggle is off shows 0 in the selected unit.
		float hotDayValue = 0;
		
		if (hotDaySelected)
			hotDayValue = getHotDayValue();
		
		String hotDayString = Toolkit.getFormattedCapacity(hotDayValue, ml);
		goalHotDay.setText(hotDayString);
	}
	
	private void updateHightenedActivitySubview(boolean ml)
	{
		boolean hightenedActivitySelected = isParamHightenedActivitySelected();
		goalHightenedActivityIcon.setImageResource(hightenedActivitySelected ? R.drawable.button_hightened_activity_on_small : R.drawable.button_hightened_activity_off_small);
		
		float hightenedActivityValue = 0;
		
		if (hightenedActivitySelected)
			hightenedActivityValue = getHightenedActivityValue();
		
		String hightenedActivityString = Toolkit.getFormattedCapacity(hightenedActivityValue, ml);
		goalHightenedActivity.setText(hightenedActivityString);
	}
	
	private void recalculateTotalSubview()
	{
		boolean ml = isMlSelected();
		
		float value = getTotalSubviewValue();
		String valueString = Toolkit.getFormattedCapacity(value, ml);
		int unitRes = getSelectedLiquidUnit();
		String unitString = getString(unitRes);
		
		String totalValue = String.format("%s %s", valueString, unitString);
		goalTotal.setText(totalValue);
	}
	
	/**
	 * Sums the numbers parsed from the goal field and the two extra texts. For example, goal 2000,
	 * hot day 500 and activity 0 give 2500.
	 */
	private float getTotalSubviewValue()
	{
		float total = 0;
		total += UIToolkit.getTextAsFloat(goalField);
		total += UIToolkit.getTextAsFloat(goalHotDay);
		total += UIToolkit.getTextAsFloat(goalHightenedActivity);
		
		return total;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The raw text is saved, so an unfinished entry comes back unchanged.
		String goal = goalField.getText().toString();
		outState.putString("goal", goal);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		String goal = savedInstanceState.getString("goal");
		// Setting the text after super fires the watcher, which rebuilds the total from the
		// restored goal.
		goalField.setText(goal);
	}
}
