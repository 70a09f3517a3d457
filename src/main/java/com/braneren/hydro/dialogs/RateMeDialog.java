/*
 * Decides when to ask the user for a store rating and shows the prompt that records their answer,
 * which the user cannot cancel. willDisplayRateMeDialog reads a date string kept in the user
 * preferences under one key. A missing value is seeded with today and answers false, the sentinel
 * "-1" always answers false, and any other date answers true once three days have passed. The
 * three buttons share one listener that maps the clicked view's tag to an action: later rewrites
 * the stored date to today, restarting the wait, while now opens the store page and then, like
 * never, stores the sentinel.
 */
package com.braneren.hydro.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.DateToolkit;
import com.braneren.toolkit.MarketToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.ui.FormDialog;

import java.util.Calendar;

public class RateMeDialog extends FormDialog
{
  public static final String TAG = "rateMeDialog";

  private static final int DAY_IN_MILLISECONDS = 86400000;
  /**
   * 3 × 86,400,000 = 259,200,000 ms, which still fits in an int; reminderIntervalExceeded compares
   * elapsed milliseconds against it.
   */
  private static final int REMINDER_INTERVAL = DAY_IN_MILLISECONDS * 3;
  private static final String RATEME_PREFERENCE = "rateme_reminder";
  public static final String SELECTION_NOW = "now";
  public static final String SELECTION_LATER = "later";
  public static final String SELECTION_NEVER = "never";
  /**
   * Stored in place of a date to stop all further prompts; both the now and never answers write
   * it.
   */
  private static final String DONT_ASK_AGAIN = "-1";
  /**
   * All of these buttons get the same rateMeListener, so the action has to come from each view's
   * tag, not its id.
   */
  private static final int[] BUTTON_IDS = {R.id.rateme_now, R.id.rateme_later, R.id.rateme_never};

  public static void showNewInstance(FragmentActivity parent)
  {
    RateMeDialog rateMeDialog = new RateMeDialog();
    // Back presses and outside taps cannot close it, so the stored date changes only through one
    // of the buttons.
    rateMeDialog.setCancelable(false);
    rateMeDialog.show(parent, TAG);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View dialog = inflater.inflate(R.layout.rateme_dialog, container, false);
    initText(dialog);
    initButtons(dialog);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
  }

  protected void initText(View dialog)
  {
    TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);

    Activity parent = getActivity();
    String title = MarketToolkit.getFullRateMeText(parent, R.string.rateme);
    dialogText.setText(title);
  }

  protected void initButtons(View dialog)
  {
    for(int id : BUTTON_IDS)
    {
      Button button = (Button) dialog.findViewById(id);
      button.setOnClickListener(rateMeListener);
    }
  }

  private OnClickListener rateMeListener = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // A null tag, or one matching no constant, falls into the else branch of performRateMeAction
      // and is stored as never without opening the store.
      String action = (String) v.getTag();
      performRateMeAction(action);
      dismissDialog();
    }
  };

  private void performRateMeAction(String action)
  {
    DefaultActivity activity = (DefaultActivity) getActivity();

    // equalsIgnoreCase, so the case of the tag text does not matter.
    if(SELECTION_LATER.equalsIgnoreCase(action))
      updateReminderDate(false, activity);
    else
    {
      if(SELECTION_NOW.equalsIgnoreCase(action))
        navigateToMarket(activity);

      updateReminderDate(true, activity);
    }
  }

  public static void navigateToMarket(Context context)
  {
    try
    {
      String packageName = getPackageName(context);
      String marketLink = MarketToolkit.getMarketLink(packageName);

      Uri rateMeUri = Uri.parse(marketLink);
      Intent rateMeIntent = new Intent(Intent.ACTION_VIEW, rateMeUri);
      // NEW_TASK lets this static method start the activity from a non-Activity context as well.
      rateMeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(rateMeIntent);
    }
    catch (Exception e)
    {

    }
  }

  private static String getPackageName(Context context)
  {
    return Toolkit.getPackageName(context);
  }

  public static boolean willDisplayRateMeDialog(Context context)
  {
    boolean result = false;

    if(! MarketToolkit.hideRateMeFeatures())
    {
      String reminderDate = getReminderDate(context);

      // On the very first check the date is seeded instead of prompting, so the earliest prompt
      // comes one full interval after this call.
      if(reminderDate == null)
        updateReminderDate(false, context);
      else if(! DONT_ASK_AGAIN.equalsIgnoreCase(reminderDate))
        result = reminderIntervalExceeded(reminderDate);
    }

    return result;
  }

  private static String getReminderDate(Context context)
  {
    String date = null;

    SharedPreferences preferences = UserManager.getPreferences(context);

    if(preferences.contains(RATEME_PREFERENCE))
      date = preferences.getString(RATEME_PREFERENCE, null);

    return date;
  }

  private static void updateReminderDate(boolean setToNever, Context context)
  {
    String date = DONT_ASK_AGAIN;

    if(! setToNever)
      date = DateToolkit.getCurrentDate();

    saveReminderDate(date, context);
  }

  private static void saveReminderDate(String reminderDate, Context context)
  {
    try
    {
      SharedPreferences preferences = UserManager.getPreferences(context);
      Editor editor = preferences.edit();

      editor.putString(RATEME_PREFERENCE, reminderDate);
      // commit writes synchronously, so the next willDisplayRateMeDialog call sees the new value.
      editor.commit();
    }
    catch (Exception e)
    {

    }
  }

  private static boolean reminderIntervalExceeded(String reminderDate)
  {
    Calendar currentDate = Calendar.getInstance();
    Calendar previousDate = DateToolkit.getDateCalendarFromString(reminderDate);

    // Example: a date stored four days ago gives about 345,600,000 ms, which is at least
    // 259,200,000, so true; two days ago gives 172,800,000, so false.
    return (currentDate.getTimeInMillis() - previousDate.getTimeInMillis()) >= REMINDER_INTERVAL;
  }
}
