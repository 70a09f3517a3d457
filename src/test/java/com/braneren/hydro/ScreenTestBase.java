package com.braneren.hydro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.hydro.user.UserManager;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The steps a user takes on the app's screens: clicks on views found by id or by their text, and
 * dialogs found by their fragment tag.
 */
public abstract class ScreenTestBase extends AppTestBase
{
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Lets a second pass and draws the screen, as Android would, so that animations such as the
	 * menu drawer's come to rest.
	 */
	protected static void settle(Activity activity)
	{
		View screen = activity.getWindow().getDecorView();
		
		for (int frame = 0; frame < 2; frame++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		idle();
	}
	
	/**
	 * Runs the main looper until the condition holds, for work the app does on background threads.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 500 && !condition.call(); i++)
		{
			idle();
			Thread.sleep(20);
		}
	}
	
	protected static void click(View view)
	{
		view.performClick();
		idle();
	}
	
	protected static void click(Activity activity, int viewId)
	{
		click(activity.findViewById(viewId));
	}
	
	protected static void click(View parent, int viewId)
	{
		click(parent.findViewById(viewId));
	}
	
	protected static View withText(View root, String text)
	{
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		
		return null;
	}
	
	protected static void clickText(Activity activity, String text)
	{
		click(withText(activity.getWindow().getDecorView(), text));
	}
	
	protected static String text(Activity activity, int viewId)
	{
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}
	
	protected static String text(View view, int viewId)
	{
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}
	
	/**
	 * The view of the dialog shown under the tag, or null when none is.
	 */
	protected static View dialog(Activity activity, String tag)
	{
		idle();
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
		return (dialog != null) ? dialog.getView() : null;
	}
	
	protected static void clickInDialog(Activity activity, String tag, int buttonId)
	{
		click(dialog(activity, tag).findViewById(buttonId));
	}
	
	/**
	 * Opens the screen of the menu button with the tag, as the menu does, and returns it.
	 */
	protected static Activity fromMenu(Activity screen, String tag)
	{
		screen.findViewById(R.id.drawer_layout).findViewWithTag(tag).performClick();
		return Launcher.follow(Launcher.awaitStartedActivity(2000));
	}
	
	/**
	 * Stores a drink of the first drinkware in the user's unit.
	 */
	protected static void insertEntry(String date, String time, float capacity)
	{
		ContentValues entry = new ContentValues();
		entry.put("date", date);
		entry.put("time", time);
		entry.put("drinkware", 1);
		entry.put("capacity", capacity);
		entry.put("unit", UserManager.getUnitID());
		DatabaseEvents.insertEvent(entry);
	}
	
	/**
	 * Taps the drinkware at the position of the main screen's grid.
	 */
	protected static void tapDrinkware(Activity main, int position)
	{
		GridView grid = main.findViewById(R.id.drinkware);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		idle();
	}
}
