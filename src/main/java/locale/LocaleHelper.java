/*
 * Turns a language code into a Locale and applies it in place to the context's resources via
 * ResourceUtils.
 */
package locale;

import android.content.Context;

import java.util.Locale;

import common.ResourceUtils;

/**
 * Applies a language to a context's resources.
 */
public class LocaleHelper {

    public void setLocale(Context context, String language) {
        ResourceUtils.updateConfiguration(context, new Locale(language));
    }
}
