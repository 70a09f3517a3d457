/*
 * Shared file helpers for export and backup: the path of the external-storage folder, whole-file
 * copying, recreating an empty file, and closing streams without raising errors.
 */
package com.braneren.hydro.version.pro;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCore
{
	private static final String BACKUP_DIR = "hydro";
	
	protected static String getExternalStoragePath()
	{
		//Format: /storage/sdcard/hydro/
		File externalStorage = Environment.getExternalStorageDirectory();
		String externalStoragePath = externalStorage.toString();
		// For example, "/storage/sdcard" becomes "/storage/sdcard/hydro/", while a path that
		// already ends in "/" gets no second slash.
		if(!externalStoragePath.endsWith("/"))
		{
			externalStoragePath += "/";
		}
		return externalStoragePath + BACKUP_DIR + "/";
	}
	
	protected static File getBackupDirectory()
	{
		String externalStoragePath = getExternalStoragePath();
		return new File(externalStoragePath);
	}
	
	/**
	 * Copies in 1024-byte chunks and returns false on any exception, including a missing source.
	 */
	protected static boolean copyFile(File source, File destination)
	{
		boolean result = false;
		InputStream input = null;
		OutputStream output = null;
		try 
		{
			// Runs before the source is opened, so the destination is recreated empty even when
			// the source cannot be read.
			cleanFile(destination);
			input = new FileInputStream(source);
			output = new FileOutputStream(destination);
			byte[] buffer = new byte[1024];
			int byteCount;
			while ((byteCount = input.read(buffer)) > 0) 
		    {
		    	output.write(buffer, 0, byteCount);
		    }
			result = true;
		}
		catch (Exception e) { }
		finally
		{
			closeStream(output);
			closeStream(input);
		}
		return result;
	}
	
	/**
	 * Leaves an empty file at the path. The results of delete, mkdirs and createNewFile are not
	 * checked, and an IOException from createNewFile propagates to the caller.
	 */
	protected static void cleanFile(File file) throws IOException
	{
		if(file.exists())
		{
			file.delete();
		}
		File parentDir = file.getParentFile();
		//Make sure the parent directories exist before creating the file; the result is not checked.
		parentDir.mkdirs();
		file.createNewFile();
	}
	
	/**
	 * Accepts null and ignores any exception thrown by close.
	 */
	protected static void closeStream(Closeable stream)
	{
		if(stream != null)
		{
			try { stream.close(); }
			catch (Exception e) { }
		}
	}
}
