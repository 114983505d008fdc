/*
 * Everything happens in the constructor, which chooses one of two paths. It checks whether
 * notifications are enabled and whether Android 13+ still lacks the POST_NOTIFICATIONS grant. When
 * notifications are enabled it runs NotificationSetupTask through TaskRunner; when they are
 * enabled or the grant can still be asked for, it also hands over to
 * BaseActivity.checkAndRequestNotificationPermission. Otherwise it calls showNotificationPrompt
 * with every set to 1.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import async.TaskRunner;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import task.NotificationSetupTask;

/**
 * The dashboard's "permissions" start-up step. With notifications allowed it schedules the daily
 * reminders and goes on to BaseActivity's notification / exact-alarm flow; while the runtime
 * permission can still be asked for (Android 13+), that flow asks for it. When notifications are
 * blocked otherwise, it offers them through NotificationUtils' prompt, whose dialog opens the
 * settings. The dashboard passes openSettings false, so nothing is started for a result here:
 * handleActivityResult and release, which the dashboard calls, have nothing to do.
 */
public class ActivityHelper {

    public ActivityHelper(Activity activity, boolean openSettings) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // The runtime notification permission exists from SDK 33; below that canAsk is always
        // false, so a blocked older device always takes the prompt branch.
        boolean canAsk = Build.VERSION.SDK_INT >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
        if (enabled || canAsk) {
            if (enabled) TaskRunner.execute(new NotificationSetupTask(activity), new String[]{""});
            // Reached for both the enabled and the askable case; an activity that is not a
            // BaseActivity skips this step.
            if (activity instanceof BaseActivity) ((BaseActivity) activity).checkAndRequestNotificationPermission();
        } else {
            // With every set to 1, count % 1 is always 0, so the prompt appears on each such start
            // while the activity is not finishing.
            NotificationUtils.showNotificationPrompt(activity, 1);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
