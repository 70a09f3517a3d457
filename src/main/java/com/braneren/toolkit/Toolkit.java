/*
 * Static helpers for the app: detecting display shape, parsing numbers leniently with a fallback
 * value the caller chooses, formatting numbers and capacities for the current locale, turning
 * objects into a string and back with Java serialization, reading package metadata, and looking up
 * a class in the same package. Capacity formatting reads the user's unit choice from UserManager
 * at call time, so its output follows that setting. Formatting uses getLocale, which is the device
 * default, while getMachineLocale pins the US locale. The parsing, serialization, version and
 * class-lookup methods catch their own failures and return a fallback ("", null, the fail value or
 * the base class) instead of throwing.
 */
package com.braneren.toolkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.braneren.hydro.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

public class Toolkit
    {
        /*
        *   Detect Landscape Mode(s)
        */
        public static boolean isLandscape(Context context)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                Display display = windowManager.getDefaultDisplay();

                display.getMetrics(metrics);

                // Compares the default display's current pixel size, so the result follows the
                // present rotation. A square display, where width equals height, reports false.
                return metrics.widthPixels > metrics.heightPixels;
            }


        /*
         *   String Validation Tools
         */
        public static boolean valueNotEmpty(String value)
            {
                return !valueIsEmpty(value);
            }

        public static boolean valueIsEmpty(String value)
            {
                // Null and zero-length strings both count as empty. A string of spaces such as " "
                // does not.
                return (value == null || value.length() == 0);
            }

        public static int safeIntParse(String value)
            {
                // -1 is the fallback here, so an input of "-1" cannot be told apart from a failed
                // parse. Callers that need to tell them apart pass their own onFailValue.
                return safeIntParse(value, -1);
            }

        public static int safeIntParse(String value, int onFailValue)
            {
                int output = onFailValue;

                // Any parse failure, including null or text like "12a", is swallowed, and the
                // preset onFailValue is returned.
                try
                    {
                        output = Integer.parseInt(value);
                    }
                catch (Exception e)
                    {

                    }

                return output;
            }

        public static float safeFloatParse(TextView textView)
            {
                return safeFloatParse(textView, -1.0F);
            }

        public static float safeFloatParse(TextView textView, float onFailValue)
            {
                // Reads the view's current text. A null textView throws here, outside any catch.
                String value = textView.getText().toString();

                return safeFloatParse(value, onFailValue);
            }

        public static float safeFloatParse(String value)
            {
                return safeFloatParse(value, -1.0F);
            }

        public static float safeFloatParse(String value, float onFailValue)
            {
                float output = onFailValue;

                // try with period as decimal separator
                try
                    {
                        // Commas are turned into periods first, so "3,5" parses to 3.5. A null
                        // value throws on replace here and again in the fallback, so the method
                        // ends with onFailValue.
                        value = value.replace(',', '.');
                        output = Float.parseFloat(value);
                    }
                catch (Exception ex)
                    {
                        // next try with comma as decimal separator
                        try
                            {
                                value = value.replace('.', ',');
                                output = Float.parseFloat(value);
                            }
                        catch (Exception ex2)
                            {

                            }
                    }

                return output;
            }


        /*
         *   Formatting Tools
         */
        public static String getFormattedFloat(float value)
            {
                // Uses two decimal places in the device locale: 3.14159 becomes "3.14", or "3,14"
                // where the locale uses a comma. safeFloatParse accepts both forms back.
                return String.format(getLocale(), "%1.2f", value);
            }

        public static String getFormattedFloat(float value, String formatString)
            {
                // formatString must hold one conversion that takes a float, such as "%.1f". A
                // mismatching pattern makes String.format throw an IllegalFormatException.
                return String.format(getLocale(), formatString, value);
            }

        public static String getFormattedCapacity(float value)
            {
                boolean unitIsMl = UserManager.unitIsMl();

                return getFormattedCapacity(value, unitIsMl);
            }

        public static String getFormattedCapacity(float value, boolean unitIsMl)
            {
                // Millilitres get no decimals and other units get two: 250.6 gives "251" in ml but
                // "250.60" otherwise.
                return ((unitIsMl) ? String.format(getLocale(), "%1.0f", value) : String.format(getLocale(), "%1.2f", value));
            }

        public static String getFormattedCapacityWithUnit(float value)
            {
                String unitLabel = UserManager.getUnitLabel();

                // Follows the same precision rule as getFormattedCapacity, with UserManager's unit
                // label appended after a space.
                return ((UserManager.unitIsMl()) ? String.format(getLocale(), "%1.0f %s", value, unitLabel) : String.format(getLocale(), "%1.2f %s", value, unitLabel));
            }


        /*
         *   Serialization Tools
         */
        public static String serialize(Serializable serializable)
            {
                // Callers get the empty string when writing fails, for example when the object
                // graph holds a member that is not Serializable.
                String output = "";
                ObjectOutputStream objectOutputStream = null;

                try
                    {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                        objectOutputStream.writeObject(serializable);
                        byte[] serializedObject = byteArrayOutputStream.toByteArray();
                        // The raw serialization bytes are turned into text by
                        // ToolBase64.encodeBytes. deserialize reverses this with
                        // ToolBase64.decode.
                        output = ToolBase64.encodeBytes(serializedObject);
                    }
                catch (Exception e)
                    {

                    }
                finally
                    {
                        // Runs whether or not encoding succeeded. safeCloseStream ignores null, so
                        // a failure before the stream exists is handled too.
                        safeCloseStream(objectOutputStream);
                    }

                return output;
            }

        /**
         * Closes a stream that may be null and swallows the IOException, so finally blocks can
         * call it without their own checks.
         */
        protected static void safeCloseStream(Closeable closeable)
            {
                if (closeable != null)
                    {
                        try
                            {
                                closeable.close();
                            }
                        catch (IOException e)
                            {

                            }

                    }
            }

        public static Object deserialize(String serializedObject)
            {
                // Null comes back for any failure, such as null input, bad encoding, truncated
                // data or an unknown class. Callers cast a non-null result themselves.
                Object output = null;
                ObjectInputStream objectInputStream = null;

                try
                    {
                        byte[] bytes = ToolBase64.decode(serializedObject);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                        objectInputStream = new ObjectInputStream(byteArrayInputStream);
                        output = objectInputStream.readObject();
                    }
                catch (Exception e)
                    {

                    }
                finally
                    {
                        safeCloseStream(objectInputStream);
                    }

                return output;
            }

        
        /*
         *  Application Tools
         */
        public static String getPackageName(Context context)
            {
                context = context.getApplicationContext();

                // The package name is read from the application context.
                return context.getPackageName();
            }

        public static String getApplicationVersion(Context context)
            {
                // The empty string stays if the lookup throws, for example
                // PackageManager.NameNotFoundException. versionName itself may also be null.
                String version = "";

                try
                    {
                        context = context.getApplicationContext();

                        PackageManager packageManager = context.getPackageManager();
                        String appName = context.getPackageName();
                        // Flags value 0 asks for the basic PackageInfo only.
                        PackageInfo packageInfo = packageManager.getPackageInfo(appName, 0);

                        version = packageInfo.versionName;
                    }
                catch (Exception e)
                    {

                    }

                return version;
            }


        /*
         *   Reflection Tools
         */
        public static Class<?> getExtendedClass(Class<?> baseClass, String extendedClassName)
            {
                // Looks up a class with the given simple name in baseClass's package. A base of
                // com.x.Foo with name "FooPro" tries com.x.FooPro, and if that class is absent,
                // baseClass itself is returned.
                Class<?> extendedClass = baseClass;

                try
                    {
                        // Only ClassNotFoundException is caught, so a NullPointerException from a
                        // null package here reaches the caller.
                        Package basePackage = baseClass.getPackage();
                        String basePackageName = basePackage.getName();
                        String fullClassName = basePackageName + "." + extendedClassName;
                        extendedClass = Class.forName(fullClassName);
                    }
                catch (ClassNotFoundException e)
                    {

                    }

                return extendedClass;
            }


        /*
         *  LOCALIZATION TOOLS
         */

        public static Locale getLocale()
            {
                // Device default, so formatted output follows the user's regional settings.
                return Locale.getDefault();
            }

        public static Locale getMachineLocale()
            {
                // Fixed US locale, which always formats decimals with a period whatever the device
                // setting.
                return Locale.US;
            }
    }
