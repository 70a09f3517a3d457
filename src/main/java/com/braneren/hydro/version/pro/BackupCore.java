/*
 * Saves the app's shared preferences to a file as a Java-serialized HashMap, and restores them.
 * serializePreferences writes the map, and deserializePreferences reads it back through a class
 * allow-list. replacePreferences wipes the live preferences and rewrites each entry with its typed
 * setter. I/O failures are caught and reported only as false or null.
 */
package com.braneren.hydro.version.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.braneren.hydro.user.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Set;

public class BackupCore extends FileCore
{
	/**
	 * Returns true only once writeObject completes; any exception, including one from cleanFile,
	 * yields false.
	 */
	protected static boolean serializePreferences(HashMap<String, ?> preferences, File destination)
	{
		boolean result = false;
		FileOutputStream output = null;
		ObjectOutputStream objectOutputStream = null;
		try
		{
			cleanFile(destination);
			output = new FileOutputStream(destination);
			objectOutputStream = new ObjectOutputStream(output);
			objectOutputStream.writeObject(preferences);
			result = true;
		}
		catch (Exception e) { }
		finally
		{
			closeStream(objectOutputStream); 
			closeStream(output);
		}
		return result;
	}
	
	/**
	 * Returns null on any failure: a missing file, an I/O error, a rejected class, or a top-level
	 * object that is not a HashMap.
	 */
	protected static HashMap<String, ?> deserializePreferences(File source)
	{
		HashMap<String, ?> preferences = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		try 
		{					
			fileInputStream = new FileInputStream(source);
			objectInputStream = new ObjectInputStream(fileInputStream)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Every class descriptor in the stream passes through here, so an unlisted
					// class aborts the read with InvalidClassException before that class is
					// loaded.
					if (!isPreferenceClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in preferences backup");
					}
					return super.resolveClass(desc);
				}
			};
			preferences = (HashMap<String, ?>) objectInputStream.readObject();
		}
		catch (Exception e) { }
		finally
		{
			closeStream(fileInputStream);
			closeStream(objectInputStream);
		}
		return preferences;
	}
	
	/**
	 * Number is listed because deserializing a Long, Integer or Float also resolves the descriptor
	 * of their Number superclass.
	 */
	private static boolean isPreferenceClass(String className)
	{
		return "java.util.HashMap".equals(className)
				|| "java.util.HashSet".equals(className)
				|| "java.lang.String".equals(className)
				|| "java.lang.Boolean".equals(className)
				|| "java.lang.Number".equals(className)
				|| "java.lang.Long".equals(className)
				|| "java.lang.Integer".equals(className)
				|| "java.lang.Float".equals(className);
	}
	
	protected static void replacePreferences(Context context, HashMap<String, ?> preferencesMap)
	{
		SharedPreferences preferences = UserManager.getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Clearing and committing before the loop means keys absent from the backup map do not
		// survive the restore.
		editor.clear();
		editor.commit();		
		Set<String> keySet = preferencesMap.keySet();
		for (String key : keySet)
		{
			// Values of any type not matched below, including null, are skipped without error.
			Object value = preferencesMap.get(key);
			if(value instanceof Boolean)
			{
				editor.putBoolean(key, (Boolean) value);
			}
			else if(value instanceof Long)
			{
				editor.putLong(key, (Long) value);
			}
			else if(value instanceof Integer)
			{
				editor.putInt(key, (Integer) value);
			}
			else if(value instanceof Float)
			{
				editor.putFloat(key, (Float) value);
			}
			else if(value instanceof String)
			{
				editor.putString(key, (String) value);
			}
			else if(value instanceof Set)
			{
				// Treats every Set as a set of Strings, which is the only set type the preferences
				// store returns.
				editor.putStringSet(key, (Set<String>) value);
			}
		}
		editor.commit();
	}
}
