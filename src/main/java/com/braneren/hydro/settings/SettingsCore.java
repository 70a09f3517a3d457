package com.braneren.hydro.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.notifcations.AlertScheduler;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.dialogs.AboutDialog;
import com.braneren.hydro.dialogs.RateMeDialog;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.main.liquid.WaterBarSettings;
import com.braneren.hydro.settings.subviews.DrinkwareSettings;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.MenuActivity;
import com.braneren.toolkit.HardwareToolkit;
import com.braneren.toolkit.MarketToolkit;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;
import com.braneren.ui.InternalWebview;

/**
 * Core implementation of the Settings activity. Please avoid
 * modifying this class directly.
 *
 * @see {@link Settings}
 * @see {@link Toolkit#getExtendedClass(Class, String)}
 */
public abstract class SettingsCore extends MenuActivity
{
	/**
	 * Tag for the dynamic-water hardware warning; confirmationReceived matches it
	 * case-insensitively.
	 */
	private static final String TAG_HARDWARE = "HARDWARE";
	private static final String TAG_LOGOUT = "LOGOUT";

	private static final String DONATION_URL = "http://charity.example";
	private static final String ABOUT_CHARITY_URL = "http://www.youtube.com/watch?v=BCHhwxvQqxg";

	private CheckBox dynamicWaterToggle;
	private CheckBox rotationLockToggle;
	private CheckBox goalsToggle;

	/**
	 * Returns the Class definition for the Settings activity. More or
	 * less returns a proxy class to load the Pro version, if exists.
	 *
	 * @return {@link Class}
	 */

	public static Class<?> getTargetClass()
	{
		// Resolves the subclass named "Settings" in place of this abstract class, so intents can
		// target it.
		return Toolkit.getExtendedClass(SettingsCore.class, "Settings");
	}

	/**
	 * Returns the Core layout resource identifier for Settings.
	 * 
	 * @return int
	 */

	@Override
	public int getContentViewId()
	{
		return R.layout.settings;
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	protected void initializeUI()
	{
		// Base setup runs first; each update below then looks up rows of the layout from
		// getContentViewId.
		super.initializeUI();

		updateSDWarning();
		updateMainButtons();
		updateBackupButtons();
		updateRateMeLabel();
		updateProFeaturesVisibility();
	}

	/**
	 * Starts Drinkware Wizard activity.
	 * 
	 * @param button
	 *            clicked widget
	 */

	public void showDrinkwareWizard(View button)
	{
		Intent drinkwareWizard = new Intent(this, DrinkwareSettings.class);
		startActivity(drinkwareWizard);
	}

	/**
	 * Initializes dynamic water, rotation lock and goals toggles.
	 */

	private void updateMainButtons()
	{
		// Handling proper OpenGL capabilities

		if (HardwareToolkit.deviceSupportsOpenGL20(this))
		{
			dynamicWaterToggle = (CheckBox) findViewById(R.id.settings_dynamic_water);
			dynamicWaterToggle.setChecked(WaterBarSettings.WATER_ANIMATION_ENABLED);
			// Tag 0 selects the dynamic-water branch in liquidSettingsChangeListener; it must
			// match case 0 there.
			dynamicWaterToggle.setTag(0);
			dynamicWaterToggle.setOnCheckedChangeListener(liquidSettingsChangeListener);

			// The hook returns false unless a subclass overrides it, so rotationLockToggle stays
			// null unless a subclass overrides the hook and the device has OpenGL 2.0.
			if (isScreenRotationEnabled())
			{
				rotationLockToggle = (CheckBox) findViewById(R.id.settings_rotation_lock);
				rotationLockToggle.setChecked(WaterBarSettings.ROTATION_LOCK_ENABLED);
				// Tag 1 selects the rotation-lock branch in liquidSettingsChangeListener.
				rotationLockToggle.setTag(1);
				rotationLockToggle.setOnCheckedChangeListener(liquidSettingsChangeListener);
			}
			else
			{
				UIToolkit.setNotGone(this, R.id.settings_rotation_lock_row, false);
				UIToolkit.setNotGone(this, R.id.settings_rotation_lock_separator, false);
			}
		}
		else
		{
			// Without OpenGL 2.0 both rows are hidden, as rotation lock is offered only together
			// with dynamic water.
			UIToolkit.setNotGone(this, R.id.settings_dynamic_water_row, false);
			UIToolkit.setNotGone(this, R.id.settings_dynamic_water_separator, false);
			UIToolkit.setNotGone(this, R.id.settings_rotation_lock_row, false);
			UIToolkit.setNotGone(this, R.id.settings_rotation_lock_separator, false);
		}

		boolean goalsEnabled = goalsEnabled(this);
		goalsToggle = (CheckBox) findViewById(R.id.settings_goals_toggle);
		goalsToggle.setChecked(goalsEnabled);
		// Registered after setChecked, so restoring the stored value does not write it back.
		goalsToggle.setOnCheckedChangeListener(goalsSettingsChangeListener);
	}

	/**
		 * Hookable method to manage screen lock setting.
		 */

		public boolean isScreenRotationEnabled() { return false; }

	/**
	 * Switches dynamic water toggle.
	 */

	public void toggleDynamicWater(View row)
	{
		// Flipping the box fires its listener, so a row click goes through the same hardware check
		// and save as a direct tap.
		boolean state = dynamicWaterToggle.isChecked();
		dynamicWaterToggle.setChecked(!state);
	}

	/**
	 * Switches rotation lock toggle.
	 */

	public void toggleRotationLock(View row)
	{
		boolean state = rotationLockToggle.isChecked();
		rotationLockToggle.setChecked(!state);
	}

	/**
	 * Switches goals view toggle.
	 */

	public void toggleGoalsView(View row)
	{
		boolean state = goalsToggle.isChecked();
		goalsToggle.setChecked(!state);
	}
	
	public static boolean goalsEnabled(Context context)
	{
		SharedPreferences sharedPreferences = UserManager.getPreferences(context);
		// Defaults to true when the key is absent.
		boolean goalsEnabled = sharedPreferences.getBoolean("goalsEnabled", true);
		return goalsEnabled;
	}

	/**
	 * Broadcasts logout request.
	 */

	public void logoutClicked(View button)
	{
		int title = R.string.settings_logout;
		int message = R.string.settings_logout_text;
		ConfirmationDialog.showNewInstance(this, TAG_LOGOUT, title, message);
	}

	/** {@inheritDoc} */

	@Override
	public void confirmationReceived(String tag, String selector)
	{
		// Checking which dialog it was anyway

		if (TAG_HARDWARE.equalsIgnoreCase(tag))
			overrideDynamicWater();
		else if (TAG_LOGOUT.equalsIgnoreCase(tag))
			logout();
		else
			super.confirmationReceived(tag, selector);
	}

	/**
	 * Overrides dynamic water settings.
	 */

	private void overrideDynamicWater()
	{
		// The listener is detached so forcing the box on does not rerun the hardware check and
		// show the warning again.
		dynamicWaterToggle.setOnCheckedChangeListener(null);
		dynamicWaterToggle.setChecked(true);
		dynamicWaterToggle.setOnCheckedChangeListener(liquidSettingsChangeListener);
		// Set by hand because the detached listener did not set it.
		WaterBarSettings.WATER_ANIMATION_ENABLED = true;

		Context context = this.getApplicationContext();
		WaterBarSettings.saveValues(context);
	}

	/**
	 * Clears database and preferences, restarting the main activity.
	 */

	private void logout()
	{
		// Alerts are switched off and rescheduled before the user's data is removed.
		cancelAllAlerts();
		UserManager.removeAllData(this);
		// REORDER_TO_FRONT brings an existing main activity forward; the "logout" extra tells it
		// the data is gone.
		this.finish();

		Intent startup = new Intent(this, MainActivityCore.getTargetClass());
		startup.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startup.putExtra("logout", true);

		startActivity(startup);
	}

	/**
	 * Clears alert schedule.
	 */

	private void cancelAllAlerts()
	{
		// Rescheduling with alerts disabled is how the schedule gets cleared here.
		AlertPreferences.getInstance(this).alertsEnabled = false;
		AlertScheduler.rescheduleAllAlerts(this);
	}

	/**
	 * Sets the Rate Me row subtitle.
	 */

	private void updateRateMeLabel() 
	{
		TextView rateMeLabel = (TextView) findViewById(R.id.category_row_subtitle_rateme);
		String rateMeText = MarketToolkit.getFullRateMeText(this, R.string.settings_about_rateme_sub);
		rateMeLabel.setText(rateMeText);
	}

	/**
	 * Displays application About dialog.
	 */

	public void aboutAppClicked(View button)
	{
		String message;

		String version = Toolkit.getApplicationVersion(this);
		message = String.format("%s %s", getString(R.string.about_app_message_1), version);

		AboutDialog.showNewInstance(this, message);
	}

	/**
	 * Pops About developer dialog.
	 */

	public void aboutDeveloperClicked(View button)
	{
		String message;

		message = getString(R.string.about_developer_message);
		AboutDialog.showNewInstance(this, message);
	}

	/**
	 * Redirects user to the market listing.
	 */

	public void aboutRateMeClicked(View button)
	{
		RateMeDialog.navigateToMarket(this);
	}

	/**
	 * Opens the charity video.
	 */

	public void aboutCharityClicked(View button)
	{
		Uri url = Uri.parse(ABOUT_CHARITY_URL);

		Intent webView = new Intent(Intent.ACTION_VIEW, url);
		startActivity(webView);
	}

	/**
	 * Displays donation web representation.
	 */

	public void clickDonate(View button)
	{
		String url = DONATION_URL;
		InternalWebview.display(this, url, R.string.webview_title_charity);

		trackButton("Donation page");
	}

	/**
	 * Manages visibility of Pro features.
	 */

	private void updateProFeaturesVisibility()
	{
		if (MarketToolkit.hideProFeatures())
		{
			// Rows and their separators are hidden together.
			int[] proFeaturesRows = { R.id.settings_export, R.id.settings_backup_store_separator,
			R.id.settings_backup_store, R.id.settings_backup_restore_separator, R.id.settings_backup_restore,
			R.id.settings_backup_transfer_separator, R.id.settings_backup_transfer, R.id.settings_logout_separator };

			hideRows(proFeaturesRows);
		}

		if (MarketToolkit.hideRateMeFeatures())
		{
			int[] rateMeFeaturesRows = { R.id.settings_about_rateme_row, R.id.settings_about_rateme_separator };

			hideRows(rateMeFeaturesRows);
		}
	}

	/**
	 * Hides a collection of rows.
	 * 
	 * @param rows
	 *            to hide
	 */

	private void hideRows(int[] rows)
	{
		for (int row : rows)
			UIToolkit.setNotGone(this, row, false);
	}

	/**
	 * Manages Settings-Backup buttons depending on device capability.
	 */

	protected abstract void updateBackupButtons();

	/**
	 * Initializes SD Card warning.
	 */

	protected abstract void updateSDWarning();

	/**
	 * Exports data.
	 * 
	 * @param v
	 *            clicked widget
	 */

	public abstract void exportClicked(View v);

	/**
	 * Stores backup file.
	 * 
	 * @param v
	 *            clicked widget
	 */

	public abstract void backupClicked(View v);

	/**
	 * Restores backup file.
	 * 
	 * @param v
	 *            clicked widget
	 */

	public abstract void restoreClicked(View v);

	/**
	 * Transfers backup file.
	 *
	 * @param view
	 *             clicked row
	 */

	public abstract void transferClicked(View view);

	/**
	 * Anchor listener for dynamic water and rotation lock switches.
	 */

	private final CompoundButton.OnCheckedChangeListener liquidSettingsChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Only views given an Integer tag in updateMainButtons may use this listener; an
			// untagged view has a null tag and fails when unboxed.
			int viewId = (Integer) buttonView.getTag();

			switch (viewId)
			{
			case 0:

				if (isChecked && !HardwareToolkit.deviceMeetsMinimumRequirements(SettingsCore.this))
				{
					int message = R.string.settings_dynamic_water_warning;
					ConfirmationDialog.showNewInstance(SettingsCore.this, TAG_HARDWARE, R.string.app_name, message);

					// On weak hardware the box is reverted with the listener detached, so the
					// revert does not come back here and the flag keeps its old value. Confirming
					// the dialog turns it on through overrideDynamicWater.
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(false);
					buttonView.setOnCheckedChangeListener(this);
				}
				else
					WaterBarSettings.WATER_ANIMATION_ENABLED = isChecked;
				break;

			case 1:
				WaterBarSettings.ROTATION_LOCK_ENABLED = isChecked;
				break;

			default:
				break;
			}

			// Saves on every change, including a reverted one.
			Context context = SettingsCore.this.getApplicationContext();
			WaterBarSettings.saveValues(context);
		}
	};

	private final CompoundButton.OnCheckedChangeListener goalsSettingsChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			SharedPreferences sharedPreferences = UserManager.getPreferences(SettingsCore.this);
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("goalsEnabled", isChecked);
			// commit writes synchronously, so goalsEnabled reads the new value straight after.
			editor.commit();
		}
	};
}
