/*
 * Base for dialogs that offer a choice of import source. Subclasses build their own options in
 * initTransferDialogElements and bind each view to a mode string through
 * setDialogElementOnClickListener. A click reports the mode to
 * DefaultActivity.confirmationReceived under TAG and dismisses the dialog. The negative button and
 * cancellation follow their own rules depending on the host activity.
 */
package com.braneren.hydro.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braneren.hydro.HydroCore;
import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.ui.FormDialog;

public abstract class ImportDialog extends FormDialog
{
	public static final String TAG = "importDialog";	
	public static final String MODE_NORMAL = "normal";
	public static final String MODE_IMPORT_TRIAL = "import_trial";
	public static final String MODE_IMPORT_LITE = "import_lite";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
	}	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View dialog = inflater.inflate(R.layout.import_dialog, container, false);
		initTransferDialogElements(dialog);
		initButtons(dialog);
		return dialog;
	}
	protected abstract void initTransferDialogElements(View dialog);	
	/**
	 * Binds one clickable view to a mode. The view id must exist in the import_dialog layout,
	 * because findViewById returning null would make the next line throw.
	 */
	protected void setDialogElementOnClickListener(View dialog, int viewId, final String mode)
	{
		View view = dialog.findViewById(viewId);
		view.setOnClickListener(getOnClickListener(mode));		
	}
	private void initButtons(View dialog)
	{
		Button negativeButton = (Button)dialog.findViewById(R.id.button_no);
		FragmentActivity parent = getActivity();
		// On HydroCore, declining still reports MODE_NORMAL, so the activity carries on with a
		// normal start. Other hosts just get the base negative listener.
		if(parent instanceof HydroCore)
		{
			negativeButton.setOnClickListener(getOnClickListener(MODE_NORMAL));
		}
		else
		{
			negativeButton.setOnClickListener(getNegativeOnClickListener());
		}
	}
	protected View.OnClickListener getOnClickListener(final String mode)
	{
		return new View.OnClickListener()
		{
			public void onClick(View view)
			{
				DefaultActivity activity = (DefaultActivity)getActivity();
				activity.confirmationReceived(TAG, mode);
				dismissDialog();
			}
		};
	}
	/**
	 * Cancelling, for example with the back button, ends the whole host activity, not just the
	 * dialog.
	 */
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		FragmentActivity parent = getActivity();
		parent.finish();
	}	
}
