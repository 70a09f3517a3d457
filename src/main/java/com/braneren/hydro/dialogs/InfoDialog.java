/*
 * Shows an information panel built from the personal preference page layout. A warning line is
 * visible unless showNewInstance was called with hideWarning set to true. It has a single button
 * that only closes the dialog.
 */
package com.braneren.hydro.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braneren.hydro.R;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.ConfirmationDialog;

public class InfoDialog extends ConfirmationDialog
{
	public static final String TAG = "demoDialog";

	/**
	 * Shows through the support fragment manager directly, unlike the other dialogs, which call
	 * show with the activity.
	 */
	public static void showNewInstance(FragmentActivity parent, boolean hideWarning)
	{
		InfoDialog infoDialog = new InfoDialog();
		Bundle params = new Bundle();
		params.putBoolean("hideWarning", hideWarning);
		infoDialog.setArguments(params);
		FragmentManager fragmentManager = parent.getSupportFragmentManager();
		infoDialog.show(fragmentManager, TAG);
	}	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View dialog = inflater.inflate(R.layout.preference_page_personal_dialog, container, false);
		initText(dialog);
		initButtons(dialog);
		return dialog;
	}
	protected void initText(View dialog)
	{
		Bundle params = getArguments();	
		boolean hideWarning = params.getBoolean("hideWarning");
		// setNotGone is passed the inverse flag, so hideWarning true removes the warning view.
		UIToolkit.setNotGone(dialog, R.id.dialog_text_warning, !hideWarning);
	}
	@Override
	protected void initButtons(View dialog)
	{
		Button positiveButton = (Button)dialog.findViewById(R.id.button_yes);
		// The yes button gets the negative listener, so pressing it only closes the panel.
		positiveButton.setOnClickListener(getNegativeOnClickListener());
	}
}
