/*
 * Builds the water-intake statistics screen: when the UI initializes, it loads lifetime totals
 * once into fields and then fills six trend averages and the summary. initData must run first,
 * because updateTrends and updateSummary read totals, numberOfDays and isMl. Every value shown is
 * converted with UnitToolkit.recalculateToGreaterUnit before it is formatted.
 */
package com.braneren.hydro.statistics;

import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.database.sub.DatabaseStatistics;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.MenuActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UnitToolkit;

public class Statistics extends MenuActivity {

    private float[] totals;
    private float numberOfDays;
    private boolean isMl;

    @Override
    public int getContentViewId() {
        return R.layout.statistics;
    }

    @Override
    protected void initializeUI() {
        super.initializeUI();
        initData();
        updateTrends();
        updateSummary();
    }

    private void initData() {
        // totals: [0] entries, [1] days, [2] total water
        totals = DatabaseStatistics.getTotals();
        // The recorded day count is floored to a whole number and reused by every trend as a cap
        // on its divisor.
        numberOfDays = (float) Math.floor(totals[1]);
        isMl = UserManager.unitIsMl();
    }

    private void updateTrends() {
        // The unit label is picked from the user setting read in initData.
        updateTextView(R.id.trend_unit, isMl ? R.string.statistics_value_ml : R.string.statistics_value_oz);
        updateTrend(R.id.trend_7_days, "7 day");
        updateTrend(R.id.trend_14_days, "14 day");
        updateTrend(R.id.trend_30_days, "30 day");
        updateTrend(R.id.trend_3_months, "3 month");
        updateTrend(R.id.trend_6_months, "6 month");
        updateTrend(R.id.trend_1_year, "1 year");
    }

    private void updateTrend(int field, String limit) {

        // result: [0] total in range, [1] days in range
        float[] result = DatabaseStatistics.getRangeTotal(limit);

        float rangeDays = (float) Math.floor(result[1]);
        float average = result[0];

        // A zero total skips the division, so an empty range shows 0.00 even when the range has no
        // days.
        if (average != 0) {
            // The divisor is the smaller of recorded days plus one and days in the range; for
            // example 3 recorded days over a 7-day range with 2000 in total gives min(4, 7) = 4
            // and an average of 500.
            average /= Math.min(numberOfDays + 1, rangeDays);
        }

        average = UnitToolkit.recalculateToGreaterUnit(average, isMl);

        updateTextView(field, average, true);
    }

    private void updateSummary() {
        updateTextView(R.id.statistics_total_entries, totals[0], false);
        updateTextView(R.id.statistics_total_days, numberOfDays, false);
        updateTotalWater(totals[2]);
    }

    private void updateTotalWater(float totalWater) {
        updateTextView(R.id.statistics_total_water_label, isMl ? R.string.statistics_total_water_ml : R.string.statistics_total_water_oz);
        totalWater = UnitToolkit.recalculateToGreaterUnit(totalWater, isMl);
        updateTextView(R.id.statistics_total_water, totalWater, false);
    }

    private void updateTextView(int textViewRes, int textRes) {
        TextView textView = (TextView) findViewById(textViewRes);
        textView.setText(textRes);
    }

    private void updateTextView(int textViewRes, float value, boolean decimal) {
        TextView textView = (TextView) findViewById(textViewRes);
        // Trends show two decimals, while counts and the total are rounded to whole numbers, using
        // the app locale.
        String text = String.format(Toolkit.getLocale(), decimal ? "%1.2f" : "%1.0f", value);
        textView.setText(text);
    }
}
