/*
 * On each alarm broadcast, reads the reminder number from the intent, posts that reminder's
 * notification and schedules its next alarm.
 */
package br.com.peldafen.bibliasagrada.almeida.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * Fired by a daily reminder's alarm: posts the reminder's notification and sets the next day's
 * alarm.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int reminder = intent.getIntExtra(NotificationUtils.EXTRA_REMINDER, -1);
        // A missing extra reads as -1, so a broadcast without a reminder number is ignored.
        if (reminder < 0) return;
        NotificationUtils.showReminder(context, reminder);
        NotificationUtils.schedule(context, reminder);
    }
}
