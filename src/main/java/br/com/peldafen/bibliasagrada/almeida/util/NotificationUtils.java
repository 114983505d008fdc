/*
 * Keeps each reminder's switch and time in SettingsStore and turns them into one pending
 * AlarmManager alarm per reminder. setReminder saves the values and calls schedule, which reads
 * them back and either sets the next alarm or cancels it. The alarm broadcasts to ReminderReceiver
 * with the reminder id in EXTRA_REMINDER, and showReminder posts the notification whose tap opens
 * the matching screen. Each alarm fires once, so the following day's alarm exists only after
 * schedule runs again. The private arrays are parallel and indexed by the reminder id.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SelectReadingPlanActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.VerseOfTheDayActivity;
import br.com.peldafen.bibliasagrada.almeida.receiver.ReminderReceiver;
import common.SettingsStore;

/**
 * The daily reminders (daily bread, verse of the day, reading plan): their settings, their
 * AlarmManager schedule, the notification each posts, and the prompt to allow notifications.
 * Settings per reminder: "<PREFIX>_ON" (boolean) and "<PREFIX>_TIME" (int, minutes after midnight).
 * Every reminder is off until the user sets it up (AppDialogs' setup dialogs lead to its screen);
 * DashboardActivity turns DAILY_BREAD_ON on when it downloads the daily bread.
 */
public final class NotificationUtils {

    /**
     * These ids index PREFIXES, DEFAULT_TIME, TITLES, TEXTS and TARGETS and also serve as request
     * codes, so a new reminder needs an entry in every array.
     */
    public static final int DAILY_BREAD = 0;
    public static final int VERSE_OF_THE_DAY = 1;
    public static final int READING_PLAN = 2;
    public static final String EXTRA_REMINDER = "reminder";
    public static final String CHANNEL_ID = "daily_reminders";

    private static final String[] PREFIXES = {"DAILY_BREAD", "VERSE_OF_THE_DAY", "READING_PLAN"};
    /**
     * Minutes after midnight: 07:00, 08:00 and 20:00.
     */
    private static final int[] DEFAULT_TIME = {7 * 60, 8 * 60, 20 * 60};
    private static final int[] TITLES = {R.string.dailyBreadTitle, R.string.verseOfTheDayTitle, R.string.readingPlanTitle};
    private static final int[] TEXTS = {R.string.reminder_daily_bread_text, R.string.reminder_verse_of_the_day_text, R.string.reminder_reading_plan_text};
    private static final Class<?>[] TARGETS = {DashboardActivity.class, VerseOfTheDayActivity.class, SelectReadingPlanActivity.class};

    private NotificationUtils() {
    }

    public static boolean isReminderOn(Context context, int reminder) {
        // An id outside 0..2 throws ArrayIndexOutOfBoundsException, here and in every other method
        // that indexes these arrays.
        return new SettingsStore(context).getBoolean(PREFIXES[reminder] + "_ON", false);
    }

    /** Minutes after midnight. */
    public static int getReminderTime(Context context, int reminder) {
        return new SettingsStore(context).getInt(PREFIXES[reminder] + "_TIME", DEFAULT_TIME[reminder]);
    }

    /** Saves the reminder's switch and time and schedules it (on) or cancels it (off). */
    public static void setReminder(Context context, int reminder, boolean on, int hour, int minute) {
        SettingsStore store = new SettingsStore(context);
        store.putBoolean(PREFIXES[reminder] + "_ON", on);
        // For example, 20:30 is saved as 1230. The time is saved even when the switch is off, so
        // turning the reminder on later keeps it.
        store.putInt(PREFIXES[reminder] + "_TIME", hour * 60 + minute);
        // schedule reads the switch and time back from the store, so they must be written before
        // this call.
        schedule(context, reminder);
    }

    public static void createChannel(Context context) {
        // Channels exist only from Android 8. Creating an existing channel id again leaves the
        // importance the user chose unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void scheduleAll(Context context) {
        // Covers every reminder, cancelling the alarms of those that are off.
        for (int reminder = 0; reminder < PREFIXES.length; reminder++) {
            schedule(context, reminder);
        }
    }

    /** Sets the reminder's next alarm if it is on, else cancels it. */
    public static void schedule(Context context, int reminder) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same receiver and request code give a PendingIntent equal to the earlier one, so
        // cancel or set replaces that alarm instead of adding a second one.
        PendingIntent alarm = alarmIntent(context, reminder);
        if (!isReminderOn(context, reminder)) {
            alarmManager.cancel(alarm);
            return;
        }
        int time = getReminderTime(context, reminder);
        Calendar next = Calendar.getInstance();
        // A stored 1230 gives hour 20 and minute 30 of the current day.
        next.set(Calendar.HOUR_OF_DAY, time / 60);
        next.set(Calendar.MINUTE, time % 60);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // An alarm that fires a little early must not be set again for the same minute.
        if (next.getTimeInMillis() <= System.currentTimeMillis() + 60000) {
            // Example: at 20:29:30 with a 20:30 reminder, today's time falls within the next
            // minute, so the alarm moves to 20:30 tomorrow.
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        long at = next.getTimeInMillis();
        // Without the exact-alarm grant on Android 12+, an exact alarm would throw
        // SecurityException, so an inexact alarm is set that the system may delay.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm);
        } else if (Build.VERSION.SDK_INT >= 23) {
            // The allow-while-idle variant still fires while the device is dozing.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, alarm);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, alarm);
        }
    }

    private static PendingIntent alarmIntent(Context context, int reminder) {
        // The receiver learns from this extra which reminder fired.
        Intent intent = new Intent(context, ReminderReceiver.class).putExtra(EXTRA_REMINDER, reminder);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with this request
        // code.
        return PendingIntent.getBroadcast(context, reminder, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the reminder's notification; a tap opens its screen. */
    public static void showReminder(Context context, int reminder) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // While notifications are blocked, nothing is posted and no channel is created.
        if (!manager.areNotificationsEnabled()) return;
        // The channel is created before every post, so a reminder can show even when nothing else
        // created the channel first.
        createChannel(context);
        // NEW_TASK is needed because the context here may be a receiver's rather than an activity.
        Intent open = new Intent(context, TARGETS[reminder]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(context, reminder, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification id 100 + reminder means each reminder replaces only its own earlier
        // notification.
        manager.notify(100 + reminder, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(TITLES[reminder]))
                .setContentText(context.getString(TEXTS[reminder]))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    /**
     * While notifications are blocked, every {@code every}-th call (the first included) offers to
     * open the app's notification settings.
     */
    public static void showNotificationPrompt(Activity activity, int every) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) return;
        SettingsStore store = new SettingsStore(activity);
        int count = store.getInt("NOTIFICATION_PROMPT_COUNTER", 0);
        // The counter grows on every call made while notifications are blocked, whether or not the
        // dialog shows. With every = 3, counts 0, 3 and 6 show it. every must be at least 1.
        store.putInt("NOTIFICATION_PROMPT_COUNTER", count + 1);
        // Skipping a finishing activity avoids opening a dialog on a window that is going away.
        if (count % every == 0 && activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).showEnableNotificationAnimatedDialog();
        }
    }
}
