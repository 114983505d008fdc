/*
 * Reads device-level settings: the system language narrowed to a supported one, and dark mode
 * through ThemeUtil.
 */
package device;

import android.content.Context;
import android.content.res.Resources;

import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;
import common.LanguageUtils;

/**
 * Facts about the device's own settings.
 */
public abstract class DeviceInfo {

    /** The device language when the app has texts in it (pt, en, es), else "en". */
    public static String getDefaultLocale(Context context) {
        // Uses the system resources, so a locale set on the app's own resources does not change
        // the answer.
        return LanguageUtils.getSupportedLanguage(Resources.getSystem().getConfiguration().locale.getLanguage());
    }

    /** Whether the system is in night (dark) mode. */
    public static boolean isDarkTheme(Context context) {
        return ThemeUtil.isDarkMode(context);
    }
}
