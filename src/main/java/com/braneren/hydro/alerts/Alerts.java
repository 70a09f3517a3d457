/*
 * Lists the stored alerts through an AlertAdapter over a DatabaseAlert cursor. A master checkbox
 * enables or disables all alerts. New and edited alerts go through AlertDialog, which calls back
 * updateElementViaDialog or deleteElementViaDialog. Deleting one alert, removing all, and
 * restoring defaults each wait for a ConfirmationDialog, whose answer comes back to
 * confirmationReceived tagged with one of the TAG_ constants. Every change to the table swaps in a
 * fresh cursor and reschedules all alerts through AlertScheduler. alertPreferences is fetched in
 * initializeApplication and read by the toggle code.
 */
package com.braneren.hydro.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.elements.Alert;
import com.braneren.hydro.alerts.elements.AlertAdapter;
import com.braneren.hydro.alerts.elements.AlertDialog;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.alerts.settings.AlertSettings;
import com.braneren.hydro.database.sub.DatabaseAlert;
import com.braneren.templates.MenuListActivity;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;

public class Alerts extends MenuListActivity
{
	/**
	 * Built by loadAnimations and played on alertsWrapper whenever the toggle changes.
	 */
	protected AlphaAnimation			fadeInAnimation;
	protected AlphaAnimation			fadeOutAnimation;
	
	private AlertPreferences			alertPreferences;
	private AlertAdapter				alertAdapter;
	
	private CheckBox					alertsToggle;
	private ImageButton					alertsMenu;
	private View						alertsOverlay;
	private View						alertsWrapper;
	
	/**
	 * Tags that tell confirmationReceived which confirmation came back.
	 */
	private static final String			TAG_REMOVE_ALERT = "alertRemoveConfirmation";
	private static final String			TAG_REMOVE_ALL = "alertsRemoveAllConfirmation";
	private static final String			TAG_RESET_TO_DEFAULT = "alertsResetToDefaultConfirmation";
	
	@Override
	public int getContentViewId()
	{
		return R.layout.alerts;
	}
	
	@Override
	protected void initializeApplication()
	{
		alertPreferences = AlertPreferences.getInstance(this);
		
		super.initializeApplication();
	}
	
	@Override
	public void initializeUI()
	{
		super.initializeUI();
		
		prepareListView();
		updateAlertToggle();
	}
	
	@Override
	protected void prepareListView()
	{
		loadAlerts();
	}
	
	private void loadAlerts()
	{
		ListView alertsListView = getListView();
		
		Cursor alertsCursor = DatabaseAlert.getAlertsCursor();
		// The adapter is kept, so later reloads swap its cursor instead of creating a new adapter.
		alertAdapter = new AlertAdapter(this, alertsCursor);
		
		alertsListView.setAdapter(alertAdapter);
		
		AdapterView.OnItemClickListener alertClickListener = getAlertListClickListener();
		alertsListView.setOnItemClickListener(alertClickListener);
	}
	
	private void updateAlertToggle()
	{
		loadAnimations();
		
		alertsToggle = (CheckBox)findViewById(R.id.settings_alerts_toggle);
		// The stored state is set before the listener is attached, so the initial check does not
		// save preferences or reschedule alerts.
		alertsToggle.setChecked(alertPreferences.alertsEnabled);
		alertsToggle.setOnCheckedChangeListener(alertChangeListener);
		
		alertsMenu = (ImageButton)findViewById(R.id.alerts_menu);
		alertsOverlay = findViewById(R.id.alerts_overlay);
		alertsWrapper = findViewById(R.id.alerts_wrapper);
		
		updateAlertsState();
		
		// With alerts disabled, the list starts dimmed: the fade-out ends at alpha 0.2 and
		// fill-after holds it there.
		if (!alertPreferences.alertsEnabled)
			alertsWrapper.startAnimation(fadeOutAnimation);
	}
	
	private void loadAnimations()
	{
		fadeInAnimation = getAlphaAnimation(true);
		fadeOutAnimation = getAlphaAnimation(false);
	}
	
	private AlphaAnimation getAlphaAnimation(boolean fadeIn)
	{
		// Fade-in goes from alpha 0.2 to 1 and fade-out from 1 to 0.2, each over 500 ms.
		// Fill-after keeps the end value after the animation stops.
		AlphaAnimation animation = new AlphaAnimation(fadeIn ? 0.2f : 1, fadeIn ? 1 : 0.2f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		
		return animation;
	}
	
	private void updateAlertsState()
	{
		boolean alertsEnabled = alertPreferences.alertsEnabled;
		
		alertsMenu.setEnabled(alertsEnabled);
		alertsMenu.setClickable(alertsEnabled);
		// True is passed only while alerts are disabled, so the overlay's state runs opposite to
		// the menu button's.
		UIToolkit.setNotGone(alertsOverlay, !alertsEnabled);
	}

	private final CompoundButton.OnCheckedChangeListener alertChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The order is: store and save the flag, reschedule every alert, then update the menu,
			// overlay and fade.
			alertPreferences.alertsEnabled = isChecked;
			Context context = getApplicationContext();
			
			alertPreferences.saveValues(context);
			
			AlertScheduler.rescheduleAllAlerts(context);
			updateAlertsState();
			alertsWrapper.startAnimation(isChecked ? fadeInAnimation : fadeOutAnimation);
		}
	};
	
	public void toggleAlertView(View v)
	{
		// Changing the checkbox fires alertChangeListener, so tapping this view does the same work
		// as tapping the box.
		alertsToggle.setChecked(!alertsToggle.isChecked());
	}
	
	private void reloadAlerts()
	{
		Cursor alertsCursor = DatabaseAlert.getAlertsCursor();
		alertAdapter.changeCursor(alertsCursor);
		
		AlertScheduler.rescheduleAllAlerts(this);
	}
	
	private AdapterView.OnItemClickListener getAlertListClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The adapter's item at a position must be an Alert for this cast to succeed.
				Alert alert = (Alert)adapterView.getItemAtPosition(position);
				editAlert(alert);
			}
		};
	}
	
	public void displayNewAlertDialog(View v)
	{
		// A null alert opens the dialog to create a new alert.
		displayAlertDialog(null);
	}
	
	private void editAlert(Alert alert)
	{
		displayAlertDialog(alert);
	}
	
	private void displayAlertDialog(Alert alert)
	{
		AlertDialog.showNewInstance(this, alert);
	}
	
	@Override
	public void updateElementViaDialog(Object object)
	{
		Alert alert = (Alert)object;
		
		// A null id means the alert is not yet stored, so it is inserted; otherwise the row with
		// that id is updated.
		if (alert.id == null)
			insertAlert(alert);
		else
			updateAlert(alert);
	}
	
	@Override
	public void deleteElementViaDialog(Object object)
	{
		// The object is the alert's id. It is passed on to the confirmation and returns as the id
		// argument of confirmationReceived.
		String alertId = (String)object;
		
		ConfirmationDialog.showNewInstance(this, TAG_REMOVE_ALERT, R.string.alert_remove_title, 
				R.string.alert_remove_text, alertId);
		
		// The list is read again at once, before the user has answered the confirmation.
		onDialogDismissed();
	}
	
	public void insertAlert(Alert alert)
	{
		ContentValues alertCV = alert.getInsertCV();
		DatabaseAlert.insertAlert(alertCV);
		
		reloadAlerts();
	}
	
	private void updateAlert(Alert alert)
	{
		ContentValues alertCV = alert.getUpdateCV();
		DatabaseAlert.updateAlert(alert.id, alertCV);
		
		reloadAlerts();
	}
	
	public void showAlertSettings(View v)
	{
		Intent alertSettingsIntent = new Intent(this, AlertSettings.class);
		
		startActivity(alertSettingsIntent);
	}
	
	@Override
	public void confirmationReceived(String tag, String id)
	{
		// Tags are matched case-insensitively; any other tag goes to the superclass.
		if (TAG_REMOVE_ALERT.equalsIgnoreCase(tag))
		{
			// id is the alertId that deleteElementViaDialog passed to the confirmation dialog.
			DatabaseAlert.deleteAlert(this, id);
			reloadAlerts();
		}
		else if (TAG_REMOVE_ALL.equalsIgnoreCase(tag))
			removeAllAlerts();
		else if (TAG_RESET_TO_DEFAULT.equalsIgnoreCase(tag))
			restoreDefaultAlerts();
		else
			super.confirmationReceived(tag, id);
	}
	
	public void showPopup(View v)
	{
		PopupMenu popup = new PopupMenu(this, v);
		
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.alerts_menu, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				boolean handled = true;
				final int itemId = item.getItemId();
				
				if (itemId == R.id.alerts_restore_defaults)
					ConfirmationDialog.showNewInstance(Alerts.this, TAG_RESET_TO_DEFAULT, R.string.alerts_restore_defaults, 
							R.string.alert_action_confirmation);
				else if (itemId == R.id.alerts_remove_all)
					ConfirmationDialog.showNewInstance(Alerts.this, TAG_REMOVE_ALL, R.string.alerts_remove_all, 
							R.string.alert_action_confirmation);
				else
					handled = false;
				
				// False for any other item, so the popup leaves it unhandled.
				return handled;
			}
		});
		popup.show();
	}
	
	private void restoreDefaultAlerts()
	{
		DatabaseAlert.restoreDefaultAlerts(this);
		reloadAlerts();
	}
	
	private void removeAllAlerts()
	{
		DatabaseAlert.removeAllAlerts(this);
		reloadAlerts();
	}
	
	/**
	 * Reads the alerts again, so the list shows the states stored meanwhile.
	 */
	public void onDialogDismissed()
	{
		// Unlike reloadAlerts, this does not reschedule alerts.
		alertAdapter.changeCursor(DatabaseAlert.getAlertsCursor());
	}
}
