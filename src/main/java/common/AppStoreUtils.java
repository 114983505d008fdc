/*
 * Builds a store intent for the package and, when no app can handle it, retries with the store's
 * web page; both attempts go through ActivityLauncher.
 */
package common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of an app.
 */
public abstract class AppStoreUtils {

    /** Tries the store app first and falls back to the store's web page. */
    public static void showAppStore(Context context, String packageName) {
        try {
            ActivityLauncher.callActivityWithIntent(context,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached only when nothing handles the store scheme; any other exception passes on to
            // the caller.
            ActivityLauncher.callUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
