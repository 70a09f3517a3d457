/*
 * Holds the outcome of one export and reports it to the user: a toast on failure or no data, or,
 * on success, a confirmation dialog tagged EXPORT_TAG that asks about emailing the file.
 */
package com.braneren.hydro.version.pro;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.ui.ConfirmationDialog;
import com.braneren.ui.Notifier;

public class ExportResult
{
	public static final String EXPORT_TAG = "export";

	private static final int STATE_NO_DATA = 0;
	private static final int STATE_FAILURE = 1;
	private static final int STATE_SUCCESS = 2;
	/**
	 * Indexed by state, so the order of this array must match the constants 0, 1 and 2.
	 */
	private static final int[] RESULT_MESSAGES = new int[] { R.string.export_error_no_data, R.string.export_error, R.string.export_success };

	private int state = STATE_NO_DATA;
	public String outputFilePath = "";

	public ExportResult()
	{
	}

	public void updateStateForDataPresent()
	{
		// Marks failure up front, so an export that stops before updateStateForSuccess reports an
		// error rather than no data.
		state = STATE_FAILURE;
	}

	public void updateStateForSuccess(String outputPath)
	{
		state = STATE_SUCCESS;
		this.outputFilePath = outputPath;
	}

	public void communicateResult(DefaultActivity parent)
	{
		int resultMessage = getResultMessage();
		if (state == STATE_SUCCESS)
		{
			ConfirmationDialog.showNewInstance(parent, EXPORT_TAG, com.braneren.hydroplus.R.string.app_name, R.string.export_email_question);
		}
		else
		{
			Notifier.showToast(parent, resultMessage);
		}
	}

	private int getResultMessage()
	{
		return RESULT_MESSAGES[state];
	}
}
