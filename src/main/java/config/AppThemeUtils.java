/*
 * Answers edition and appearance questions from three sources: build bool resources for the
 * edition and theme, the saved settings for dark mode and first run, and DeviceInfo for the
 * default language.
 */
package config;

import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;
import common.SettingsStore;
import device.DeviceInfo;

/**
 * The app's edition and look: Catholic or not, serenity theme, dark mode, default language.
 */
public abstract class AppThemeUtils {

    /** The language code used when no Bible translation locale is saved. */
    public static String getDefaultLocale(Context context) {
        return DeviceInfo.getDefaultLocale(context);
    }

    /** Whether this build is the Catholic edition (bool resource is_catholic_edition). */
    public static boolean isCatholic(Context context) {
        // Resource booleans can differ by resource qualifiers, but no saved setting changes them.
        return context.getResources().getBoolean(R.bool.is_catholic_edition);
    }

    /** Whether this build uses the serenity colours (bool resource is_serenity_theme). */
    public static boolean isSerenityTheme(Context context) {
        return context.getResources().getBoolean(R.bool.is_serenity_theme);
    }

    /** Whether the app shows in dark mode (saved SCREEN_MODE 0). */
    public static boolean isDarkMode(Context context) {
        // Reads the app's saved setting, unlike DeviceInfo.isDarkTheme, which asks about the
        // system mode.
        return ThemeUtil.isDarkMode(new SettingsStore(context));
    }

    /** True until the dashboard's first start is over (PRIMEIRA_EXECUCAO). */
    public static boolean isFirstRun(Context context) {
        // A missing key reads as true.
        return new SettingsStore(context).getBoolean("PRIMEIRA_EXECUCAO", true);
    }
}
