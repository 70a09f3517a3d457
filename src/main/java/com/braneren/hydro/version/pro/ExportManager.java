/*
 * Exports the rows of the event database's export cursor to a new timestamped text file on
 * external storage, one "date time;value" line per row. The outcome goes into an ExportResult: no
 * data, data present but the write failed, or success together with the file path.
 */
package com.braneren.hydro.version.pro;

import android.database.Cursor;

import com.braneren.hydro.database.sub.DatabaseEvents;
import com.braneren.toolkit.DateToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ExportManager extends FileCore
{
	private static final String EXPORT_FILE = "hydro";
	private static final String EXPORT_FILE_EXTENSION = "txt";
	private static final String SEPARATOR = ";";

	public static ExportResult exportDatabaseEntries()
	{
		ExportResult result = new ExportResult();
		Cursor entryCursor = DatabaseEvents.getEntryExportCursor(false);
		// An empty cursor creates no file and leaves the result in its no-data state.
		if (entryCursor.getCount() > 0)
		{
			result.updateStateForDataPresent();
			writeEntriesToFile(entryCursor, result);
		}
		// The cursor is closed here, after writing, and not by the writer methods.
		entryCursor.close();
		return result;
	}

	private static void writeEntriesToFile(Cursor entryCursor, ExportResult result)
	{
		BufferedWriter outputBufferedWriter = null;
		try
		{
			String outputPath = getOutputPath();
			FileWriter outputWriter = getOutputWriter(outputPath);
			outputBufferedWriter = new BufferedWriter(outputWriter);
			writeCursorEntries(entryCursor, outputBufferedWriter);
			outputBufferedWriter.flush();
			// Reached only after every row has been written and flushed; any exception before this
			// point leaves the result in the failure state set by updateStateForDataPresent.
			result.updateStateForSuccess(outputPath);
		}
		catch (Exception e) { }
		finally
		{
			closeStream(outputBufferedWriter);
		}
	}

	private static FileWriter getOutputWriter(String outputPath) throws IOException
	{
		File outputFile = new File(outputPath);
		cleanFile(outputFile);
		return new FileWriter(outputFile);
	}

	private static String getOutputPath()
	{
		String externalStoragePath = getExternalStoragePath();
		String datetime = DateToolkit.getCurrentFileDatetime();
		// With a storage path of "/storage/sdcard/hydro/", this yields
		// "/storage/sdcard/hydro/hydro_" followed by the datetime text and ".txt".
		return String.format("%s%s_%s.%s", externalStoragePath, EXPORT_FILE, datetime, EXPORT_FILE_EXTENSION);
	}

	private static void writeCursorEntries(Cursor entryCursor, BufferedWriter outputBufferedWriter) throws IOException
	{
		entryCursor.moveToFirst();
		while (!entryCursor.isAfterLast())
		{
			writeEntry(entryCursor, outputBufferedWriter);
			entryCursor.moveToNext();
		}
	}

	private static void writeEntry(Cursor entryCursor, BufferedWriter outputBufferedWriter) throws IOException
	{
		String outputLine = getExportLine(entryCursor);
		outputBufferedWriter.append(outputLine);
		outputBufferedWriter.newLine();
	}

	private static String getExportLine(Cursor entryCursor)
	{
		// Relies on the export cursor supplying the date, time and value as its first three
		// columns; for example, "D", "T" and "250" become "D T;250".
		String date = entryCursor.getString(0);
		String time = entryCursor.getString(1);
		String value = entryCursor.getString(2);
		return String.format("%s %s%s%s", date, time, SEPARATOR, value);
	}
}
