/*
 * Combines the reminder switches from NotificationUtils with a per-screen timestamp kept in
 * SettingsStore, and stores a new time whenever it answers true, so the next true for that screen
 * comes at least a day later.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.content.Context;
import android.text.format.DateUtils;

import common.SettingsStore;

/**
 * Decides whether a screen may offer the exact-alarm grant: only while a daily reminder is on, and
 * at most once a day per screen.
 */
public final class AlarmPermissionChecker {

    private AlarmPermissionChecker() {
    }

    public static boolean shouldShow(Context context, String screenName) {
        boolean reminderOn = false;
        // Walks ids 0 to 2, which relies on DAILY_BREAD and READING_PLAN being the lowest and
        // highest reminder ids.
        for (int reminder = NotificationUtils.DAILY_BREAD; reminder <= NotificationUtils.READING_PLAN; reminder++) {
            reminderOn |= NotificationUtils.isReminderOn(context, reminder);
        }
        SettingsStore store = new SettingsStore(context);
        String key = "EXACT_ALARM_PROMPT_TIME_" + screenName;
        long now = System.currentTimeMillis();
        // Example: last shown at 10:00, a call at 09:59 the next day is 23h59m later and returns
        // false. With no saved time the default 0 lets the first call through.
        if (!reminderOn || now - store.getLong(key, 0L) < DateUtils.DAY_IN_MILLIS) return false;
        store.putLong(key, now);
        return true;
    }
}
