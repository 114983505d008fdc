/*
 * Looks up strings by name or id in a requested language without touching the caller's locale,
 * applies a locale to a context's resources in place, and finds drawable ids by name.
 */
package common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Resource look-ups by name and in a given language.
 */
public abstract class ResourceUtils {

    /**
     * The string resource with this name, in the given language. A name that is no resource comes
     * back as it is.
     */
    public static String getStringFromResourceName(Context context, String name, String language) {
        // A null name skips the lookup and comes back null; getIdentifier gives 0 for an unknown
        // name.
        int resId = name == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? name : getStringFromResourceName(context, resId, language);
    }

    /** The string resource with this id, in the given language. */
    public static String getStringFromResourceName(Context context, int resId, String language) {
        // Null or empty language reads in the context's own locale; otherwise each call builds a
        // fresh wrapped context.
        if (language == null || language.isEmpty()) return context.getString(resId);
        return LocaleContextWrapper.wrap(context, new Locale(language)).getString(resId);
    }

    /** Applies the locale to the context's resources. */
    public static void updateConfiguration(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleConfigurationUtil.setLocale(configuration, locale);
        // Unlike the lookups above, this changes the passed context's resources, so later reads
        // through them use the locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The id of the drawable with this name (0 when there is none). */
    public static int getInt(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
