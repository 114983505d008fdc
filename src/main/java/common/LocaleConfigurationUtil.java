/*
 * Sets a locale on an Android Configuration, which callers then turn into a context or push into
 * resources.
 */
package common;

import android.content.res.Configuration;

import java.util.Locale;

/**
 * Puts a locale into a configuration.
 */
public abstract class LocaleConfigurationUtil {

    public static void setLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }
}
