/*
 * Drives the charts screen through its three modes and checks each result by what the visible
 * graph draws. Each test saves a user, inserts entries, opens the screen from the menu button
 * tagged "3", then uses the period spinner, the previous and next buttons, a drag and the mode
 * popup under the title. drawnTexts draws the one visible child of the graph root onto a Canvas
 * that keeps every string passed to drawText, so the assertions compare labels rather than pixels.
 */
package com.braneren.hydro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.braneren.hydro.charts.Charts;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartsTest extends ScreenTestBase
{
	@Test
	public void chartsShowEachPeriodOfWaterAgainstTheGoal()
	{
		saveUser();
		insertEntry("2024-01-25", "12:00", 750);
		insertEntry("2024-01-26", "12:00", 1150);
		insertEntry("2024-02-27", "12:00", 300);
		Charts charts = openCharts();
		Spinner periods = (Spinner) charts.findViewById(R.id.chart_selection);
		
		// Newest month first; a past month shows its last ten days.
		assertEquals(Arrays.asList("2024-2", "2024-1"), items(periods));
		assertEquals("2024-2", periods.getSelectedItem());
		// The 300 entry appears with days 20 to 29 as the last ten days of that leap-year
		// February, and 2000, the goal, is among the drawn texts.
		assertTrue(drawnTexts(charts).containsAll(Arrays.asList("300", "20", "29", "2000")));
		// The newest period has no later one, so next is disabled; at the oldest period, previous
		// is disabled in turn.
		assertFalse(charts.findViewById(R.id.selection_next).isEnabled());
		
		click(charts, R.id.selection_previous);
		assertEquals("2024-1", periods.getSelectedItem());
		// Both January entries fall in its last ten days, 22 to 31, so both values and the day 31
		// are drawn.
		assertTrue(drawnTexts(charts).containsAll(Arrays.asList("750", "1150", "31")));
		assertFalse(charts.findViewById(R.id.selection_previous).isEnabled());
		// Dragging right pans back to the first ten days, and no further.
		visibleGraph(charts).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		// A 900-pixel drag to the right is longer than the span back to day 1, so the graph stops
		// at days 1 to 10.
		visibleGraph(charts).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 900, 100, 0));
		assertTrue(drawnTexts(charts).containsAll(Arrays.asList("1", "10")));
		assertFalse(drawnTexts(charts).contains("11"));
		
		chooseMode(charts, 1);
		assertEquals("Weekly", text(charts, R.id.chart_title));
		// The two January entries share one week, so only two weeks are listed, newest first.
		assertEquals(Arrays.asList("10 / 2024", "5 / 2024"), items(periods));
		assertTrue(drawnTexts(charts).containsAll(Arrays.asList("Mon", "Sun", "Tue", "300")));
		
		chooseMode(charts, 2);
		assertEquals("Yearly", text(charts, R.id.chart_title));
		assertEquals(Arrays.asList("2024"), items(periods));
		// The year chart labels the months 01 and 02 and sums January to 1900, which is 750 plus
		// 1150.
		assertTrue(drawnTexts(charts).containsAll(Arrays.asList("01", "02", "1900", "300")));
	}
	
	@Test
	public void theWeekThatEndsTheYearShowsOnlyItsOwnDays()
	{
		saveUser();
		// The two entries sit on either side of the new year, so they fall in the weeks labelled
		// 54 / 2024 and 1 / 2025.
		insertEntry("2024-12-30", "12:00", 500);
		insertEntry("2025-01-02", "12:00", 250);
		Charts charts = openCharts();
		chooseMode(charts, 1);
		Spinner periods = (Spinner) charts.findViewById(R.id.chart_selection);
		assertEquals(Arrays.asList("1 / 2025", "54 / 2024"), items(periods));
		
		click(charts, R.id.selection_previous);
		List<String> texts = drawnTexts(charts);
		assertTrue(texts.containsAll(Arrays.asList("Mon", "Tue", "500")));
		// That week is cut at the year's end: only its Monday and Tuesday are drawn, and
		// Wednesday, already in the next year, is not.
		assertFalse(texts.contains("Wed"));
	}
	
	@Test
	public void chartsWithoutEntriesShowTheFiller()
	{
		saveUser();
		Charts charts = openCharts();
		
		assertEquals(View.VISIBLE, charts.findViewById(R.id.graph_filler).getVisibility());
		assertEquals(View.GONE, charts.findViewById(R.id.chart_selection_wrapper).getVisibility());
	}
	
	private Charts openCharts()
	{
		// Tag "3" is the menu button that opens the charts screen.
		return (Charts) fromMenu(Launcher.launch(), "3");
	}
	
	private void chooseMode(Charts charts, int position)
	{
		// The popup is opened as a tap on the title would; its list is taken from Robolectric's
		// latest popup window, where position 1 is Weekly and 2 is Yearly, as the title assertions
		// show.
		charts.showPopup(charts.findViewById(R.id.chart_title));
		idle();
		ListView menu = (ListView) shadowOf(charts.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, position, 0);
		idle();
	}
	
	private static List<Object> items(Spinner spinner)
	{
		List<Object> items = new ArrayList<Object>();
		
		for (int index = 0; index < spinner.getCount(); index++)
			items.add(spinner.getItemAtPosition(index));
		
		return items;
	}
	
	private static View visibleGraph(Charts charts)
	{
		ViewGroup graphs = (ViewGroup) charts.findViewById(R.id.graph_root);
		int index = 0;
		
		// Returns the first visible child, since the graph root shows one graph at a time; at
		// least one child must be visible.
		while (graphs.getChildAt(index).getVisibility() != View.VISIBLE)
			index++;
		
		return graphs.getChildAt(index);
	}
	
	/**
	 * The texts the visible chart draws: its value labels, x labels and y ticks.
	 */
	private static List<String> drawnTexts(Charts charts)
	{
		final List<String> texts = new ArrayList<String>();
		
		// The Canvas has no bitmap, and only the drawText(String, float, float, Paint) overload is
		// overridden, so text drawn through any other overload is not recorded.
		visibleGraph(charts).draw(new Canvas()
		{
			@Override
			public void drawText(String text, float x, float y, Paint paint)
			{
				texts.add(text);
			}
		});
		
		return texts;
	}
}
