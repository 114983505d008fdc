/*
 * Every launch except callStartActivityFromOutsideOfAnActivity goes through
 * callActivityWithIntent. It adds FLAG_ACTIVITY_NEW_TASK only when the context is not an activity,
 * because starting an activity from such a context needs a new task. Exceptions from
 * startActivity, such as ActivityNotFoundException, reach the caller; AppStoreUtils depends on
 * this to fall back.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts activities and web pages.
 */
public abstract class ActivityLauncher {

    public static void callActivity(Context context, Class<?> cls) {
        callActivityWithIntent(context, new Intent(context, cls));
    }

    public static void callActivityWithIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** For callers that may hold a context that is not an activity: the new task flag is always set. */
    public static void callStartActivityFromOutsideOfAnActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the url in the browser (or the app that handles it). */
    public static void callUrl(Context context, String url) {
        // The url is not checked here; if no app handles it, startActivity throws
        // ActivityNotFoundException to the caller.
        callActivityWithIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
