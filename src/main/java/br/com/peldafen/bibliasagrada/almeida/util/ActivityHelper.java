package br.com.peldafen.bibliasagrada.almeida.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import async.TaskRunner;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import task.NotificationSetupTask;

/**
 * The dashboard's "permissions" start-up step. With notifications allowed it schedules the daily
 * reminders and goes on to BaseActivity's notification / exact-alarm flow; while the runtime
 * permission can still be asked for (Android 13+), that flow asks for it. When notifications are
 * blocked otherwise, it opens the app's notification settings (openSettings) and sets the reminders
 * up on the way back, or else offers them through NotificationUtils' prompt.
 */
public class ActivityHelper {

    public static final int REQUEST_NOTIFICATION_SETTINGS = 2001;

    private Activity activity;

    public ActivityHelper(Activity activity, boolean openSettings) {
        this.activity = activity;
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        boolean canAsk = Build.VERSION.SDK_INT >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
        if (enabled || canAsk) {
            if (enabled) setUpNotifications();
            if (activity instanceof BaseActivity) ((BaseActivity) activity).checkAndRequestNotificationPermission();
        } else if (openSettings) {
            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_NOTIFICATION_SETTINGS);
        } else {
            NotificationUtils.showNotificationPrompt(activity, 1);
        }
    }

    private void setUpNotifications() {
        TaskRunner.execute(new NotificationSetupTask(activity), new String[]{""});
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NOTIFICATION_SETTINGS && activity != null
                && NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            setUpNotifications();
        }
    }

    public void release() {
        activity = null;
    }
}
