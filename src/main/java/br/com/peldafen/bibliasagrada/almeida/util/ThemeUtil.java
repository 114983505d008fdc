/*
 * Stores and applies a two-value screen mode. The getters all read SCREEN_MODE from SettingsStore,
 * and every apply method ends in applyScreenMode, which paints the root background and walks the
 * view tree to recolour text. The two isDarkMode overloads differ: the SettingsStore one reads the
 * app's saved choice, while the Context one reads the system night mode, so they can disagree.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.SettingsStore;

/**
 * Dark and light screen mode. The saved SCREEN_MODE is 0 for dark and 1 for light (the default).
 */
public abstract class ThemeUtil {

    public static int getScreenMode(SettingsStore settings) {
        // Only 0 is ever compared, so any other stored value, 2 for example, is treated as light
        // everywhere below.
        return settings.getInt("SCREEN_MODE", 1);
    }

    public static int getSavedTheme(SettingsStore settings) {
        return getScreenMode(settings);
    }

    public static int getThemeFromPrefs(SettingsStore settings) {
        return getScreenMode(settings);
    }

    public static boolean isDarkMode(SettingsStore settings) {
        return getScreenMode(settings) == 0;
    }

    /** Whether the system is in night mode. */
    public static boolean isDarkMode(Context context) {
        // Masks the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED also counts as not dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Dark gray background with white texts for mode 0, white background with black texts
     * otherwise. Buttons keep their own colours; check boxes and switches follow the texts.
     */
    public static void applyScreenMode(int screenMode, View root) {
        // A null root, such as a view that was not found, is ignored.
        if (root == null) return;
        // Only the root's background changes; child views with their own backgrounds keep them.
        root.setBackgroundColor(screenMode == 0 ? Color.DKGRAY : Color.WHITE);
        colorTexts(root, screenMode == 0 ? Color.WHITE : Color.BLACK);
    }

    public static void applyTheme(int screenMode, LinearLayout root) {
        applyScreenMode(screenMode, root);
    }

    public static void applyThemeTo(int screenMode, View root) {
        applyScreenMode(screenMode, root);
    }

    public static void applyFooterTheme(boolean isDarkMode, LinearLayout footer) {
        // true maps to mode 0, which is dark.
        applyScreenMode(isDarkMode ? 0 : 1, footer);
    }

    private static void colorTexts(View view, int color) {
        // A CompoundButton is also a Button, so the second test lets check boxes and switches
        // through while plain buttons are skipped. A TextView is recoloured and not descended
        // into.
        if (view instanceof TextView && (!(view instanceof Button) || view instanceof CompoundButton)) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recurses into every descendant, so nested layouts are reached at any depth.
                colorTexts(group.getChildAt(i), color);
            }
        }
    }
}
