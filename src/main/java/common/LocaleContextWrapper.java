/*
 * Produces a context whose resources answer in a chosen locale, by copying the base configuration,
 * setting the locale on the copy and wrapping a configuration context made from it.
 */
package common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources are in the given language (used in attachBaseContext).
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Copying keeps the original context's configuration unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        LocaleConfigurationUtil.setLocale(configuration, locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
