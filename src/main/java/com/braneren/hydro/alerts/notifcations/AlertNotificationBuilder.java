package com.braneren.hydro.alerts.notifcations;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.AlertBroadcastReceiverCore;
import com.braneren.hydro.alerts.settings.AlertPreferences;
import com.braneren.hydro.alerts.settings.AlertSettings;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.main.subviews.MainBars;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.Toolkit;

import java.util.Random;

/**
 * Static helpers only. Request codes are kept apart per intent: content intents 1000–1999,
 * drinkware id + 1000, snooze 2, cancel-repeat 3.
 */
public abstract class AlertNotificationBuilder
{
    /**
     * The receiver matches on these action strings, so the values must stay in step with it.
     */
    public static final String ACTION_SNOOZE_REQUEST = "snooze_request";
    public static final String ACTION_DRINKWARE = "drinkware_request";
    public static final String ACTION_CANCEL_REPEAT = "cancel_repeat_request";

    private static final int REQUEST_CODE_BASE = 1000;
    private static final int DRINKWARE_ID_OFFSET = 1000;

    /**
     * This method will create a new notification using the
     * context that was provided by the calling method.
     *
     * @param context
     * @param proFeaturesEnabled
     * @return
     */
    public static Notification createNotification(Context context, boolean proFeaturesEnabled)
    {
        /* Create new builder */
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        /* Set basic values */
        setText(context, builder);
        setParameters(context, builder);
        setDefaults(context, builder);

        /* Set big text values */
        setBigTextValues(context, builder, proFeaturesEnabled);

        /* Set delete intent and return the notification object */
        setDeleteIntent(context, builder);
        return builder.build();
    }

    /**
     * Sets the text values for the builder.
     *
     * @param context
     * @param builder
     */
    private static void setText(Context context, NotificationCompat.Builder builder)
    {
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.alert_notif_title))
                .setContentText(context.getString(R.string.alert_notif_text));
    }

    /**
     * Sets certain parameters for the builder.
     *
     * @param context
     * @param builder
     */
    private static void setParameters(Context context, NotificationCompat.Builder builder)
    {
        /* Add pending intent */
        PendingIntent contentIntent = getAlertIntent(context);
        builder.setContentIntent(contentIntent);

        /* Add other values */
        builder.setAutoCancel(true);
        // Stamps the notification with the current time.
        builder.setWhen(System.currentTimeMillis());
    }

    /**
     * Creates and returns a pending intent that
     * gets fired when the user taps the notification.
     *
     * @param context
     * @return
     */
    private static PendingIntent getAlertIntent(Context context)
    {
        /* Create pending intent */
        Context applicationContext = AlertScheduler.getApplicationContext(context);
        Intent alertNotificationIntent = new Intent(applicationContext, MainActivityCore.getTargetClass());
        alertNotificationIntent.putExtra("fromNotification", true);

        /* Add flags to ensure re-use of activity */
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        alertNotificationIntent.addFlags(flags);

        /* Return pending intent */
        int requestCode = getSafeRequestCode();
        return PendingIntent.getActivity(context, requestCode, alertNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a random request code between
     * REQUEST_CODE_BASE and (REQUEST_CODE_BASE * 2).
     *
     * @return
     */
    private static int getSafeRequestCode()
    {
        return new Random().nextInt(REQUEST_CODE_BASE) + REQUEST_CODE_BASE;
    }

    /**
     * This method sets the default values for the alert
     * notification based on the user's preferences.
     *
     * @param context
     * @param builder
     */
    private static void setDefaults(Context context, NotificationCompat.Builder builder)
    {
        AlertPreferences alertPreferences = AlertPreferences.getInstance(context);
        int defaults = 0;

        if (alertPreferences.ringtoneEnabled)
        {
            // A custom ringtone URI replaces DEFAULT_SOUND. An empty path falls back to the system
            // default sound.
            boolean ringtonePresent = !Toolkit.valueIsEmpty(alertPreferences.ringtonePath);

            if (ringtonePresent)
            {
                Uri soundUri = Uri.parse(alertPreferences.ringtonePath);
                builder.setSound(soundUri);
            }
            else
            {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }

        if (alertPreferences.vibrationEnabled)
        {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (alertPreferences.lightsEnabled)
        {
            // Green light, 150 ms on and 500 ms off.
            builder.setLights(Color.GREEN, 150, 500);
        }

        // The defaults never include DEFAULT_LIGHTS, so the custom light pattern is kept.
        // DEFAULT_SOUND is added only when no custom sound was set.
        builder.setDefaults(defaults);
    }

    /**
     * This method sets values for the big text layout
     * from resources.
     *
     * @param context
     * @param builder
     * @param proFeaturesEnabled
     */
    private static void setBigTextValues(Context context, NotificationCompat.Builder builder, boolean proFeaturesEnabled)
    {
        PendingIntent snoozeIntent = getSnoozeIntent(context);

        String extraMessage = context.getString(R.string.notification_extra_message);
        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle().bigText(extraMessage);

        if (proFeaturesEnabled)
        {
            // Formatted into the notification_summary string, which is shown only with pro
            // features.
            int dailyPercentage = MainBars.getDailyPercentage();
            String dailyPercentageText = context.getString(R.string.notification_summary, dailyPercentage);
            notificationStyle.setSummaryText(dailyPercentageText);
        }

        builder.setStyle(notificationStyle);

        // Actions appear in the order they are added, so the drinkware actions come before snooze.
        if (proFeaturesEnabled)
        {
            addProFeatures(context, builder);
        }

        long snoozeDuration = AlertSettings.getSnoozeDelayInMinutes(context);
        // The snooze label shows the delay in minutes taken from AlertSettings.
        builder.addAction(R.drawable.icon_snooze, context.getString(R.string.notification_snooze, snoozeDuration), snoozeIntent);
    }

    /**
     * This convenience method adds "quick-add" functionality to
     * the builder.
     *
     * @param context
     * @param builder
     */
    private static void addProFeatures(Context context, NotificationCompat.Builder builder)
    {
        /* Open a cursor for the saved drinkware items */
        Cursor drinkwareCursor = DatabaseDrinkware.getDrinkwareCursor(2);

        /* Scan all the items and add them to the notification */
        while (drinkwareCursor.moveToNext())
        {
            /* Assemble drinkware object */
            Drinkware drinkware = new Drinkware(drinkwareCursor);

            /* Prepare icon */
            int iconRes = drinkware.getDrinkwareDrawable(Drinkware.ICON_DIALOG);

            /* Prepare label */
            String label = getFormattedCapacityLabel(context, drinkware.capacity);

            /* Prepare intent */
            int drinkwareId = drinkware.getDrinkwareId();
            PendingIntent intent = getDrinkwarePendingIntent(context, drinkwareId);

            builder.addAction(iconRes, label, intent);
        }

        // The cursor is closed only after every row has become an action.
        drinkwareCursor.close();
    }

    /**
     * This method creates and returns a formatted
     * capacity label, based on the context of this call.
     *
     * @param context
     * @param capacity
     * @return
     */
    private static String getFormattedCapacityLabel(Context context, float capacity)
    {
        String formattedCapacity = Toolkit.getFormattedCapacity(capacity);
        return context.getString(UserManager.unitIsMl() ? R.string.notification_water_ml : R.string.notification_water_oz, formattedCapacity);
    }

    /**
     * This method creates an intent that signals
     * that the drinkware item with the given ID
     * is to be consumed.
     *
     * @param context
     * @param id
     * @return
     */
    private static PendingIntent getDrinkwarePendingIntent(Context context, int id)
    {
        Context applicationContext = AlertScheduler.getApplicationContext(context);
        Intent drinkwareIntent = new Intent(applicationContext, AlertBroadcastReceiverCore.getTargetClass());
        drinkwareIntent.setAction(ACTION_DRINKWARE);
        drinkwareIntent.putExtra("drinkwareId", id);

        // The request code is offset per drinkware: id 5 gives 1005. With flag 0, an existing
        // pending intent keeps its old extras, so a shared code would send the wrong drinkwareId.
        return PendingIntent.getBroadcast(applicationContext, id + DRINKWARE_ID_OFFSET, drinkwareIntent, 0);
    }

    /**
     * This method creates an intent that indicates
     * that the snooze button was pressed. It will return
     * that intent back to the calling method.
     *
     * @param context
     * @return
     */
    public static PendingIntent getSnoozeIntent(Context context)
    {
        Intent snoozeIntent = new Intent(context, AlertBroadcastReceiverCore.getTargetClass());
        snoozeIntent.setAction(ACTION_SNOOZE_REQUEST);

        // Fixed code 2 with FLAG_CANCEL_CURRENT cancels any earlier snooze intent, so only the
        // newest notification's snooze action works.
        return PendingIntent.getBroadcast(context, 2, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * This method will create a PendingIntent that will trigger
     * notification cancellation, thus cancelling the repeat function.
     *
     * @param context
     * @param builder
     */
    private static void setDeleteIntent(Context context, NotificationCompat.Builder builder)
    {
        PendingIntent cancelRepeatIntent = getCancelRepeatIntent(context);
        builder.setDeleteIntent(cancelRepeatIntent);
    }

    /**
     * This convenience method returns a PendingIntent
     * that triggers repeat cancellation.
     *
     * @param context
     * @return
     */
    public static PendingIntent getCancelRepeatIntent(Context context)
    {
        Intent cancelRepeatIntent = new Intent(context, AlertBroadcastReceiverCore.getTargetClass());
        cancelRepeatIntent.setAction(ACTION_CANCEL_REPEAT);

        // Fixed code 3 with flag 0 reuses an existing cancel-repeat intent if one is present.
        return PendingIntent.getBroadcast(context, 3, cancelRepeatIntent, 0);
    }
}
