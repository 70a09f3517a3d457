/*
 * Edits one text value whose title and unit labels come from resource ids. showNewInstance stores
 * the value in a field, and the tag, label and unit in the arguments. onCreateView restores any
 * saved value, sets the labels and input text, and wires the buttons. Save reads the input and
 * calls DefaultActivity.updateInput with the tag, so one host can tell several input dialogs
 * apart.
 */
package com.braneren.hydro.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.UIToolkit;
import com.braneren.ui.FormDialog;

public class InputDialog extends FormDialog
{
	public static final String TAG = "inputDialog";
	
	/**
	 * Held in a field rather than the arguments; onSaveInstanceState and deserializeValue carry it
	 * across recreation.
	 */
	private String value;
	
	/**
	 * The tag serves as both the fragment tag and an argument, so updateValue can report which
	 * setting changed.
	 */
	public static void showNewInstance(FragmentActivity parent, int label, String value, int unit, String tag)
	{
		InputDialog inputDialog = new InputDialog();
		inputDialog.value = value;
		Bundle params = new Bundle();
		params.putString("tag", tag);
		params.putInt("label", label);
		params.putInt("unit", unit);
		inputDialog.setArguments(params);
		inputDialog.show(parent, tag);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
	}	
	public void onSaveInstanceState(Bundle bundle)
	{
		// The current input text, not the starting value, is saved, so text typed before a
		// rotation is restored.
		value = getInputValue();
		bundle.putString("value", value);		
		super.onSaveInstanceState(bundle);
	}
	private String getInputValue()
	{
		View dialog = getView();
		return UIToolkit.getText(dialog, R.id.input_value);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Restoring runs before initInput so the restored text, not the original value, fills the
		// field.
		deserializeValue(savedInstanceState);
		View dialog = inflater.inflate(R.layout.input_dialog, container, false);
		initLabels(dialog);
		initInput(dialog);
		initDialogButtons(dialog);
		return dialog;
	}	
	private void deserializeValue(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			value = savedInstanceState.getString("value");			
		}
	}
	private void initLabels(View dialog)
	{
		Bundle arguments = getArguments();
		int label = arguments.getInt("label");
		UIToolkit.setTextRes(dialog, R.id.dialog_title, label);
		int unit = arguments.getInt("unit");
		UIToolkit.setTextRes(dialog, R.id.input_unit, unit);
	}
	private void initInput(View dialog)
	{
		UIToolkit.setText(dialog, R.id.input_value, value);
	}
	private void initDialogButtons(View dialog)
	{
		Button saveButton = (Button)dialog.findViewById(R.id.button_save);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				updateValue();
				dismissDialog();
			}
		});
		Button cancelButton = (Button)dialog.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(getNegativeOnClickListener());
	}	
	private void updateValue()
	{
		DefaultActivity activity = (DefaultActivity)getActivity();
		// The typed text is read at the moment Save is pressed and stored back into value before
		// being reported.
		value = getInputValue();
		String tag = getArguments().getString("tag");
		activity.updateInput(tag, value);
	}
}
