package common;

import android.content.Context;

/**
 * The language the app shows its texts in.
 */
public abstract class LanguageUtils {

    /** The language code ("pt", "en", "es", ...) of the context's configuration. */
    public static String getCurrentLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
