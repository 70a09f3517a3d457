/*
 * Checks the statistics screen against entries inserted a known number of days before today, under
 * a fixed UTC zone. Trend averages, entry and day counts, and total water are checked in litres
 * for a millilitre user and in gallons for an ounce user.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.braneren.hydro.user.UserManager;
import com.braneren.hydro.user.UserValues;
import com.braneren.toolkit.DateToolkit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class StatisticsTest extends ScreenTestBase
{
	/**
	 * Read when the instance is built, before useUtc runs, so restoreZone puts back the machine's
	 * own zone.
	 */
	private final TimeZone machineZone = TimeZone.getDefault();
	
	/**
	 * SQLite's 'now' is UTC while the app dates its entries by the local clock: the test keeps
	 * both on one day.
	 */
	@Before
	public void useUtc()
	{
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}
	
	@After
	public void restoreZone()
	{
		TimeZone.setDefault(machineZone);
	}
	
	@Test
	public void averagesPerDayAndTotalsInLitres()
	{
		// Together 3500 + 5500 + 36350 = 45350 ml in three entries, the oldest 100 days back.
		saveUser();
		drink(0, 3500);
		drink(10, 5500);
		drink(100, 36350);
		
		Activity statistics = openStatistics();
		
		assertEquals("litres", text(statistics, R.id.trend_unit));
		// 7 days: 3500 / 7; 14 and 30 days: 9000 over the range; 3 months: 9000 / 89 to 92 days;
		// 6 months and a year: 45350 over the 101 days since the first entry.
		assertEquals("0.50", text(statistics, R.id.trend_7_days));
		// 9000 / 14 = 643 ml a day, shown as 0.64.
		assertEquals("0.64", text(statistics, R.id.trend_14_days));
		assertEquals("0.30", text(statistics, R.id.trend_30_days));
		assertEquals("0.10", text(statistics, R.id.trend_3_months));
		assertEquals("0.45", text(statistics, R.id.trend_6_months));
		assertEquals("0.45", text(statistics, R.id.trend_1_year));
		assertEquals("3", text(statistics, R.id.statistics_total_entries));
		// The day count is the 100-day distance to the oldest entry, while the averages above
		// divide by 101 days.
		assertEquals("100", text(statistics, R.id.statistics_total_days));
		assertEquals("Water (litres)", text(statistics, R.id.statistics_total_water_label));
		// 45350 ml is 45.35 l, shown in whole litres.
		assertEquals("45", text(statistics, R.id.statistics_total_water));
	}
	
	@Test
	public void ounceUserSeesGallonsAndEmptyRangesAtZero()
	{
		UserValues values = saveUser();
		// Saved again with ounces, so the 256 below is read as ounces.
		values.unitIsMl = false;
		UserManager.saveUserValues(context, values);
		drink(20, 256);
		
		Activity statistics = openStatistics();
		
		assertEquals("gallons", text(statistics, R.id.trend_unit));
		// The entry 20 days back falls outside the 14-day range, which averages to zero.
		assertEquals("0.00", text(statistics, R.id.trend_14_days));
		// 256 oz over the 21 days since the entry.
		assertEquals("0.10", text(statistics, R.id.trend_30_days));
		assertEquals("Water (gallons)", text(statistics, R.id.statistics_total_water_label));
		// 256 oz is 2 US gallons of 128 oz.
		assertEquals("2", text(statistics, R.id.statistics_total_water));
	}
	
	private static void drink(int daysAgo, float capacity)
	{
		// Each entry is logged at 12:00 on the date daysAgo before today.
		insertEntry(DateToolkit.getPreviousDate(DateToolkit.getCurrentDate(), daysAgo), "12:00", capacity);
	}
	
	private static Activity openStatistics()
	{
		return fromMenu(Launcher.launch(), "4");
	}
}
