/*
 * Extends the import dialog with a transfer section for importing lite and trial data.
 * showNewInstance stores which sources have data in the fragment arguments. When the base dialog
 * asks for its transfer elements, the section layout is inflated, and each row is shown and given
 * a click listener only if its source has data.
 */
package com.braneren.hydro.version.pro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.braneren.hydro.R;
import com.braneren.hydro.dialogs.ImportDialog;
import com.braneren.toolkit.UIToolkit;

public class ImportDialogPro extends ImportDialog
{
	/**
	 * Kept public and empty so the system can recreate the fragment; all state travels in the
	 * arguments bundle.
	 */
	public ImportDialogPro() {}
	
	public static void showNewInstance(FragmentActivity parent, 
									   boolean liteDataPresent, 
									   boolean trialDataPresent)
	{
		ImportDialogPro dialog = new ImportDialogPro();
		Bundle params = new Bundle();
		// These keys must match the ones read in adjustTransferDialogElements.
		params.putBoolean("liteDataPresent", liteDataPresent);
		params.putBoolean("trialDataPresent", trialDataPresent);
		dialog.setArguments(params);
		dialog.show(parent, TAG);
	}
	
	@Override
	protected void initTransferDialogElements(View dialog)
	{
		// Inflation must come first, because the adjust step looks up the rows inside the inflated
		// layout.
		displayTransferDialogElements(dialog);
		adjustTransferDialogElements(dialog);
	}
	
	private void displayTransferDialogElements(View dialog)
	{
		ViewStub transferStub = (ViewStub) dialog.findViewById(R.id.import_dialog_transfer_stub);
		transferStub.setLayoutResource(com.braneren.hydroplus.R.layout.import_dialog_transfer);
		transferStub.inflate();
	}
	
	private void adjustTransferDialogElements(View dialog)
	{
		Bundle params = getArguments();
		
		boolean liteDataPresent = params.getBoolean("liteDataPresent", false);
		UIToolkit.setNotGone(dialog, com.braneren.hydroplus.R.id.import_dialog_lite, liteDataPresent);
		if (liteDataPresent)
		{
			setDialogElementOnClickListener(dialog, com.braneren.hydroplus.R.id.import_dialog_lite, MODE_IMPORT_LITE);
		}
		boolean trialDataPresent = params.getBoolean("trialDataPresent", false);
		UIToolkit.setNotGone(dialog, com.braneren.hydroplus.R.id.import_dialog_trial, trialDataPresent);
		if (trialDataPresent)
		{
			setDialogElementOnClickListener(dialog, com.braneren.hydroplus.R.id.import_dialog_trial, MODE_IMPORT_TRIAL);
		}
		// The separator shows only when both rows do; for example, lite true and trial false shows
		// the lite row alone.
		UIToolkit.setNotGone(dialog, com.braneren.hydroplus.R.id.import_transfer_separator, (liteDataPresent && trialDataPresent));
	}
}
