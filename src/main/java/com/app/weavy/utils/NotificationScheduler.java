/*
 * setReminder schedules one wake-up alarm and records it as "id/time" in the
 * "notification_scheduler" preferences. cancelReminder walks that record, rebuilds each matching
 * PendingIntent and cancels it. Both methods build their intents through reminderIntent, so they
 * must be given the same receiver class, or the rebuilt intent matches nothing. showNotification
 * does not depend on the alarm state. The class keeps no state in fields, only in AlarmManager and
 * those preferences.
 */
package com.app.weavy.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Event reminders: an alarm per (event id, time) that broadcasts to the receiver with the
 * "eventName" extra, and the notification the receiver then posts. AlarmManager cannot list its
 * alarms, so the scheduled ones are kept in their own SharedPreferences as "id/time".
 */
public class NotificationScheduler {

    private static final String PREFS_NAME = "notification_scheduler";
    private static final String KEY_REMINDERS = "reminders";
    private static final String CHANNEL_ID = "event_reminders";

    public static void setReminder(Context context, Class<?> receiver, long triggerAtMillis, int eventId, String eventName) {
        // A time at or before now returns without scheduling or recording anything, for example a
        // reminder for yesterday or for the current millisecond.
        if (triggerAtMillis <= System.currentTimeMillis())
            return;

        Intent intent = reminderIntent(context, receiver, eventId, triggerAtMillis);
        intent.putExtra("eventName", eventName);
        // The request code eventId and the intent's data together decide which PendingIntent this
        // is. The same id and time reuse the existing one, and FLAG_UPDATE_CURRENT replaces its
        // eventName extra. A different time makes a separate PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads triggerAtMillis as wall-clock time and wakes the device. Setting an
        // equal PendingIntent again replaces the earlier alarm instead of adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back. The same "id/time" string added twice is stored once.
        Set<String> reminders = new HashSet<>(preferences.getStringSet(KEY_REMINDERS, new HashSet<String>()));
        reminders.add(eventId + "/" + triggerAtMillis);
        preferences.edit().putStringSet(KEY_REMINDERS, reminders).apply();
    }

    /**
     * Cancels the reminders of event id, or every reminder when id is -1.
     */
    public static void cancelReminder(Context context, Class<?> receiver, int id) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> reminders = new HashSet<>(preferences.getStringSet(KEY_REMINDERS, new HashSet<String>()));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Iterates over a snapshot so that entries can be removed from reminders inside the loop.
        for (String reminder : new HashSet<>(reminders)) {
            // Entries have the form "id/time", for example "7/5000" splits into event id 7 and
            // time 5000.
            String[] parts = reminder.split("/");
            int eventId = Integer.parseInt(parts[0]);
            // With id 7, the entries "7/5000" and "7/9000" are both cancelled and "9/5000" is
            // kept. With id -1, all three are cancelled.
            if (id != -1 && eventId != id)
                continue;
            Intent intent = reminderIntent(context, receiver, eventId, Long.parseLong(parts[1]));
            // FLAG_NO_CREATE returns the matching PendingIntent or null, so no new one is created
            // just to cancel it. A match requires the same receiver class, request code and data
            // that setReminder used.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            // The entry is dropped even when no PendingIntent matched, so the record does not keep
            // a reminder that has nothing left to cancel.
            reminders.remove(reminder);
        }
        // Writes the pruned copy back. For an id with no entries, the same set is stored again
        // unchanged.
        preferences.edit().putStringSet(KEY_REMINDERS, reminders).apply();
    }

    public static void showNotification(Context context, Class<?> target, String title, String content) {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists leaves it in place apart from updating its name, so repeating the call on every
        // notification adds nothing new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Event reminders", NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same target class gives the same PendingIntent on every call,
        // and FLAG_UPDATE_CURRENT refreshes its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The current time cast to int is the notification id. Notifications posted in different
        // milliseconds get different ids and are shown side by side rather than replacing one
        // another. The cast keeps only the low 32 bits.
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
    }

    // The time in the data keeps the two alarms of an annual event (same id) apart.
    private static Intent reminderIntent(Context context, Class<?> receiver, int eventId, long triggerAtMillis) {
        Intent intent = new Intent(context, receiver);
        intent.setData(Uri.parse("weavy://reminder/" + eventId + "/" + triggerAtMillis));
        return intent;
    }
}
