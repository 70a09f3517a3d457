/*
 * Converts between date and time strings and Date or Calendar values. Stored values use fixed
 * patterns: yyyy-MM-dd for dates, HH:mm for times and a colon-free variant for file names. Display
 * formatting follows the device's date setting or the locale's time format. Parsing never throws,
 * because an unparsable string falls back to the current moment, which the formatting and
 * date-math helpers then use.
 */
package com.braneren.toolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateToolkit
{
  private final static String DATE_FORMAT = "yyyy-MM-dd";

  /**
   * This pattern has no colon, so the result can go into a file name.
   */
  private final static String FILE_FORMAT = "yyyy-MM-dd_HHmm";

  private final static String TIME_FORMAT = "HH:mm";

  // Standard Formatted Date methods
  public static String getCurrentDate()
  {
    Calendar calendar = Calendar.getInstance();
    return getDateStringFromCalendar(calendar);
  }

  public static String getCurrentFileDatetime()
  {
    // A new formatter is built on each call, since SimpleDateFormat instances are not thread-safe
    // and none is shared.
    SimpleDateFormat dateFormatter = new SimpleDateFormat(FILE_FORMAT);
    Calendar calendar = Calendar.getInstance();
    return dateFormatter.format(calendar.getTime());
  }

  @SuppressWarnings("WeakerAccess")
  public static String getDateStringFromDate(final Date date)
  {
    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
    return dateFormatter.format(date);
  }

  public static String getDateStringFromCalendar(final Calendar calendar)
  {
    SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
    return dateFormatter.format(calendar.getTime());
  }

  @SuppressWarnings("WeakerAccess")
  public static String getTimeStringFromDate(final Calendar calendar)
  {
    // Output is zero-padded 24-hour time; for example, hour 9 and minute 5 give 09:05.
    return String.format(Toolkit.getLocale(),
        "%02d:%02d",
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE)
    );
  }

  public static String getCurrentTimeString()
  {
    Calendar calendar = Calendar.getInstance();
    return getTimeStringFromDate(calendar);
  }

  // User Preference Formatted Date methods
  @SuppressWarnings("WeakerAccess")
  public static String getFormattedDate(String date, final Context context)
  {
    try
    {
      Date dateObject = getDateFromString(date);
      DateFormat dateFormat = getUserDateFormat(context);

      // An unparsable input has already become today's date in the parser, so the catch below
      // keeps the original string only when building or applying the user format fails.
      date = dateFormat.format(dateObject);
    }
    catch (Exception error)
    {
      // stick with default format
    }

    return date;
  }

  @SuppressWarnings("unused")
  public static String getFormattedDate(Date date, final Context context)
  {
    // Returns an empty string if the user format cannot be built or applied.
    String formattedDate = "";

    try
    {
      DateFormat dateFormat = getUserDateFormat(context);
      formattedDate = dateFormat.format(date);
    }
    catch (Exception error)
    {
      // do nothing
    }

    return formattedDate;
  }

  private static DateFormat getUserDateFormat(Context context)
  {
    String systemDateSetting = Settings.System.getString(
        context.getContentResolver(),
        Settings.System.DATE_FORMAT);

    DateFormat formatter;

    boolean systemDateNotSelected = Toolkit.valueIsEmpty(systemDateSetting);
    // With no device date pattern, the locale's long date format is used; otherwise the device
    // pattern is applied as given.
    if (systemDateNotSelected)
    {
      formatter = android.text.format.DateFormat.getLongDateFormat(context);
    }
    else
    {
      formatter = new SimpleDateFormat(systemDateSetting);
    }

    return formatter;
  }

  @SuppressWarnings("WeakerAccess")
  public static String getFormattedTime(String time, final Context context)
  {
    try
    {
      Date timeObject = getTimeFromString(time);
      DateFormat timeFormat = getUserTimeFormat(context);

      time = timeFormat.format(timeObject);
    }
    catch (Exception error)
    {
      // stick with default format
    }

    return time;
  }

  private static DateFormat getUserTimeFormat(Context context)
  {
    return android.text.format.DateFormat.getTimeFormat(context);
  }

  // Date conversion Methods
  public static Date getDateFromString(final String dateString)
  {
    return getDateFromStringWithFormat(dateString, DATE_FORMAT);
  }

  @SuppressWarnings("WeakerAccess")
  public static Date getTimeFromString(final String timeString)
  {
    return getDateFromStringWithFormat(timeString, TIME_FORMAT);
  }

  private static Date getDateFromStringWithFormat(final String dateString, final String dateFormat)
  {
    Date date;

    try
    {
      SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
      date = dateFormatter.parse(dateString);
    }
    catch (Exception error)
    {
      // Because of this fallback to the current moment, callers never see null or an exception.
      date = new Date();
    }

    return date;
  }

  public static Calendar getTimeCalendarFromString(String timeString)
  {
    Date date = getTimeFromString(timeString);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    Calendar currentCalendar = Calendar.getInstance();
    // Parsing HH:mm yields a time on the epoch day. Copying today's year, month and day keeps the
    // hour and minute, so 07:30 becomes today at 07:30 with zero seconds.
    calendar.set(currentCalendar.get(Calendar.YEAR),
        currentCalendar.get(Calendar.MONTH),
        currentCalendar.get(Calendar.DATE));
    return calendar;
  }

  @SuppressWarnings("unused")
  public static Calendar getDateCalendarFromString(String dateString)
  {
    Date date = getDateFromStringWithFormat(dateString, DATE_FORMAT);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  // Date math
  @SuppressWarnings("unused")
  public static String getPreviousDate(final String currentDate, int dayCount)
  {
    // Negates the count, so going back 3 days is getNextDate with -3.
    return getNextDate(currentDate, -dayCount);
  }

  public static String getNextDate(String currentDate, int nextDayCount)
  {
    Calendar calendar = Calendar.getInstance();
    Date date = getDateFromString(currentDate);
    calendar.setTime(date);
    // Calendar.add carries across month and year ends, so adding 1 to the last day of a month
    // gives the first of the next.
    calendar.add(Calendar.DATE, nextDayCount);
    date = calendar.getTime();

    return getDateStringFromDate(date);
  }
}
