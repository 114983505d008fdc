/*
 * Builds a mailto intent from address, subject and body and always opens it through a chooser with
 * the caller's title.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's e-mail app with a message ready to send.
 */
public abstract class EmailUtils {

    /** A null address leaves the recipient for the user to fill in; a null text leaves the body empty. */
    public static void sendEmail(Activity activity, String subject, String chooserTitle, String address, String text) {
        // SENDTO with a mailto URI offers only apps that handle mailto; a null address leaves just
        // "mailto:".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
