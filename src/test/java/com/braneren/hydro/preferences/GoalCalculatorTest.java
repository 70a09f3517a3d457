/*
 * Checks GoalCalculator on a default 65 kg user, varying gender, lifestyle, unit and meal water.
 */
package com.braneren.hydro.preferences;

import static org.junit.Assert.assertEquals;

import com.braneren.hydro.AppTestBase;
import com.braneren.hydro.user.UserValues;

import org.junit.Test;

public class GoalCalculatorTest extends AppTestBase
{
	private static float goal(int gender, int lifeStyle, boolean ml, float mealWaterIntake)
	{
		// A fresh UserValues supplies the 65 kg weight that the expected goals assume.
		UserValues values = new UserValues();
		values.gender = gender;
		values.lifeStyleChoice = lifeStyle;
		values.unitIsMl = ml;
		values.mealWaterIntake = mealWaterIntake;
		return GoalCalculator.calculateGoal(values);
	}
	
	@Test
	public void pregnancyAndBreastFeedingAddTheirAmountInTheUnitAndTheGoalStaysAtLeastZero()
	{
		// 65 kg = 143.3 lb; x 0.55 oz = 2331 ml, + 750 ml, - 600 ml from meals.
		assertEquals(2481, goal(2, 0, true, 600), 1);
		// 143.3 lb x 0.45 = 64.49 oz, + 700 ml = 23.67 oz, - 20 oz from meals.
		assertEquals(68.16, goal(3, 1, false, 20), 0.01);
		// Without the floor, 2331 - 5000 would give a negative goal, so the goal is held at 0.
		assertEquals(0, goal(0, 0, true, 5000), 0);
	}
}
