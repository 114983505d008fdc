/*
 * Exercises the reminder screens end to end under Robolectric's alarm, notification and permission
 * shadows. A reminder is switched on from its screen, and its time is read back both from
 * NotificationUtils and from the scheduled alarm. The alarm is then fired to post the
 * notification, and switching off removes the alarm. The permission test follows a switch through
 * the notification request to the exact-alarm offer, and the last two tests check where the setup
 * dialogs and the dashboard's blocked-notifications prompt lead.
 */
package br.com.peldafen.bibliasagrada.almeida.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupDailyBreadActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupVerseOfTheDayActivity;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;
import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The daily reminders' screens, their alarms and notifications, and the notification permission flow. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests to read posted notifications and channels through its shadow.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void switchedOnTheReminderFiresAtItsTimeAndPostsItsNotificationOffItIsCancelled() throws Exception {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.onConfigWordOfDay(null);
        Intent next = AppTestSupport.next(setup, SetupVerseOfTheDayActivity.class);
        SetupVerseOfTheDayActivity screen = Robolectric.buildActivity(SetupVerseOfTheDayActivity.class, next).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        SwitchCompat on = screen.findViewById(R.id.reminder_switch);
        assertFalse(on.isChecked());
        // The switch is turned on before the time is set, so the time change alone must store the
        // new time and move the alarm.
        on.performClick();
        ((TimePicker) screen.findViewById(R.id.reminder_time)).setCurrentHour(6);
        ((TimePicker) screen.findViewById(R.id.reminder_time)).setCurrentMinute(30);

        // The time is kept as minutes after midnight: 6 × 60 + 30 = 390.
        assertEquals(6 * 60 + 30, NotificationUtils.getReminderTime(app, NotificationUtils.VERSE_OF_THE_DAY));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm is the next 6:30 to come, so it lies in the future whatever time the test
        // runs.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(101);
        assertEquals(screen.getString(R.string.verseOfTheDayTitle), shadowOf(posted).getContentTitle().toString());
        assertEquals(1, alarms.getScheduledAlarms().size()); // set again by the receiver

        // Turning the switch off clears the stored flag and cancels the alarm that the receiver
        // set again.
        on.performClick();
        assertFalse(NotificationUtils.isReminderOn(app, NotificationUtils.VERSE_OF_THE_DAY));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void switchingOnAsksForNotificationsThenOffersExactAlarms() {
        SetupDailyBreadActivity screen = Robolectric.buildActivity(SetupDailyBreadActivity.class).setup().get();
        screen.findViewById(R.id.reminder_switch).performClick();
        // The tap first asks for POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Cleared so that the settings intent checked below is the one started by the dialog.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is delivered by hand with request code 1001, as the system would deliver it
        // after the prompt.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits until a notification channel exists, by which time the exact-alarm offer is
        // showing.
        AppTestSupport.idleUntil(() -> !shadowOf(notifications).getNotificationChannels().isEmpty());
        AlertDialog exactAlarms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exactAlarms.isShowing());
        exactAlarms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(screen).getNextStartedActivity().getAction());

        // Offered again and closed by back or an outside tap: its switch stops turning.
        new SettingsStore(app).putLong("EXACT_ALARM_PROMPT_TIME_SetupDailyBreadActivity", 0L);
        // With the stored prompt time reset to 0 just above, the same grant brings the offer back.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        // The dialog's switch is found by walking its view tree.
        SwitchCompat animated = switchIn(again.getWindow().getDecorView());
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The state just after closing is recorded and must be unchanged after the wait, so the
        // animation is shown to have stopped on close.
        boolean shown = animated.isChecked();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS); // on for 2 s, then off for 1 s
        assertEquals(shown, animated.isChecked());
    }

    /**
     * Depth-first search of the view tree. It returns the view itself if it is a SwitchCompat,
     * otherwise the first one found among its children in order, or null. A view that is not a
     * ViewGroup ends the loop at once.
     */
    private static SwitchCompat switchIn(View view) {
        if (view instanceof SwitchCompat) return (SwitchCompat) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchCompat found = switchIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void setupDialogsLeadToTheirReminderScreens() {
        // Each dialog's positive button must start its own reminder screen, and the main looper is
        // idled so the click's work runs first.
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        AppDialogs.showDailyBreadDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.next(activity, SetupDailyBreadActivity.class);
        AppDialogs.showVerseOfTheDayDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.next(activity, SetupVerseOfTheDayActivity.class);
    }

    @Test
    public void dashboardOffersTheNotificationSettingsWhileNotificationsAreBlocked() {
        // Permission is granted but notifications are switched off, which is the case in which the
        // dashboard shows its prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(notifications).setNotificationsEnabled(false);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String enable = dashboard.getString(R.string.enable_notification);
        // The same start may also show the in-app promotion: the prompt is found among the dialogs.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null
                && enable.contentEquals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText())).findFirst().get();
        // Cleared so that only the activity started by the prompt's button is checked.
        shadowOf(dashboard).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(dashboard).getNextStartedActivity().getAction());
    }
}
