/*
 * Gives the context's current language code and the user's content language, where a saved setting
 * beats the context and the result is narrowed to pt, es or en.
 */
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

    /**
     * The language of the user's content files and lists: the saved "userlanguage", else the
     * context's language; "pt" or "es", anything else is "en".
     */
    public static String getUserLanguage(Context context) {
        // Example: nothing saved on a Spanish device gives "es"; a saved "fr" gives "en".
        return getSupportedLanguage(new SettingsStore(context).getString("userlanguage", getCurrentLanguageCode(context)));
    }

    /** A language the app has texts and content in: "pt" or "es" as given, anything else "en". */
    public static String getSupportedLanguage(String language) {
        // A null language also gives "en", since equals is called on the literals.
        return "pt".equals(language) || "es".equals(language) ? language : "en";
    }
}
