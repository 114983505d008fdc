/*
 * Formats epoch milliseconds as a medium date and short time in a chosen language.
 */
package helpers;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the reading history.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Medium date and short time of the given epoch milliseconds, in the given language.
     */
    public static String getLocalizedDateTimeFromTimeLong(long timeLong, String languageCode) {
        // A null code falls back to the default locale; the time zone is always the JVM default.
        Locale locale = (languageCode != null) ? new Locale(languageCode) : Locale.getDefault();
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(new Date(timeLong));
    }
}
