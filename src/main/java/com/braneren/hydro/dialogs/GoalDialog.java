/*
 * Congratulates the user on reaching the daily goal. It shows the water total for the selected
 * date, and plays a sound when the dialog is created through showNewInstance. On OK, the alert
 * preferences decide the next step. If alerts are skipped after the goal, the skip time is updated
 * and every alert is rescheduled. Otherwise a follow-up ConfirmationDialog is shown under the same
 * TAG. The dialog can't be cancelled, so OK is the only exit.
 */
package com.braneren.hydro.dialogs;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;

public class GoalDialog extends ConfirmationDialog
{
	public static final String TAG = "goalDialog";
	
	/**
	 * Activity passed to showNewInstance, used only to create the media player. An instance
	 * rebuilt by the framework has this null, so it plays no sound.
	 */
	private Context context;
	
	public static void showNewInstance(FragmentActivity parent, String selectedDate)
	{
		GoalDialog goalDialog = new GoalDialog();
		goalDialog.context = parent;
		Bundle params = new Bundle();
		params.putString("selectedDate", selectedDate);
		goalDialog.setArguments(params);
		// Cancellation is off, so updateAlerts always runs before the dialog closes.
		goalDialog.setCancelable(false);
		goalDialog.show(parent, TAG);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View dialog = inflater.inflate(R.layout.goal_dialog, container, false);
		initGoalValue(dialog);
		initButtons(dialog);
		// Playback starts on every view creation where context is set, not only the first time.
		playSound();
		return dialog;
	}	
	private void initGoalValue(View dialog)
	{
		String selectedDate = getArguments().getString("selectedDate");
		// The total shown is whatever DatabaseEvents holds for the date passed in, formatted with
		// the user's unit.
		float dailyTotal = DatabaseEvents.getWaterForDate(selectedDate);
		String goalValue = Toolkit.getFormattedCapacityWithUnit(dailyTotal);		
		UIToolkit.setText(dialog, R.id.goal_value, goalValue);
	}	
	@Override
	protected void initButtons(View dialog)
	{
		Button positiveButton = (Button)dialog.findViewById(R.id.button_yes);
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				updateAlerts();
				dismissDialog();
			}
		});
	}
	/**
	 * Does nothing if the fragment has been detached.
	 */
	private void updateAlerts()
	{
		FragmentActivity parent = getActivity();
		if(parent != null)
		{
			AlertPreferences preferences = AlertPreferences.getInstance(parent);
			if(preferences.skipAlertsAfterGoal)
			{
				AlertPreferences.updateSkipTime(parent);
				AlertScheduler.rescheduleAllAlerts(parent);
			}
			else
			{
				// The follow-up dialog reuses this class's TAG.
				ConfirmationDialog.showNewInstance(parent, TAG, R.string.app_name, R.string.goal_alarm_confirmation);
			}
		}
	}
	private void playSound()
	{
		try
		{
			if(context != null)
			{
				MediaPlayer soundPlayer = MediaPlayer.create(context, R.raw.goal);
				// The player releases itself when the sound ends, so no reference has to be kept.
				soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer player) { player.release(); }
				});
				soundPlayer.start();
			}
		}
		catch(Exception e){}
	}
}
