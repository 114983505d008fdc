/*
 * Shares a plain-text message with a store details link for the given package through a chooser.
 */
package common;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the store link of an app as text.
 */
public abstract class ShareUtils {

    public static void shareAppLinkWithDescription(Activity activity, String visitText, String packageName, String description, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, chooserTitle);
        // The text is the description, a line break, then visitText, a space and the link ending
        // in packageName.
        intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + visitText
                + " https://play.google.com/store/apps/details?id=" + packageName);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
