/*
 * Shows a non-cancellable message dialog with the app name as its title and a single OK button.
 * showNewInstance puts the title resource id and the message text into the fragment arguments.
 * initText reads them back into the title and text views, and initButtons turns the shared yes/no
 * button pair into one OK button.
 */
package com.braneren.hydro.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.ui.ConfirmationDialog;

public class AboutDialog extends ConfirmationDialog
{
	public static final String TAG = "aboutDialog";
	
	public static void showNewInstance(FragmentActivity parent, String message)
	{
		AboutDialog aboutDialog = new AboutDialog();
		Bundle params = new Bundle();
		params.putInt("title", R.string.app_name);
		params.putString("text", message);
		aboutDialog.setArguments(params);
		// Because back-press and outside taps are disabled, the OK button wired in initButtons is
		// the only way to close the dialog.
		aboutDialog.setCancelable(false);
		aboutDialog.show(parent, TAG);
	}
	protected void initButtons(View dialog)
	{
		Button positiveButton = (Button)dialog.findViewById(R.id.button_yes);
		positiveButton.setText(R.string.button_ok);
		positiveButton.setOnClickListener(getOnClickListener());
		Button negativeButton = (Button)dialog.findViewById(R.id.button_no);
		// The shared layout always includes a no button, so it is removed with GONE rather than
		// left blank.
		negativeButton.setVisibility(View.GONE);
	}
	protected void initText(View dialog)
	{
		Bundle params = getArguments();
		int title = params.getInt("title");
		TextView titleView = (TextView)dialog.findViewById(R.id.dialog_title);
		titleView.setText(title);
		String text = params.getString("text");
		TextView textView = (TextView)dialog.findViewById(R.id.dialog_text);
		textView.setText(text);
	}
}
