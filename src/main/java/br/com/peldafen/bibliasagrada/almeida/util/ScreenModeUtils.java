/*
 * Reads the saved mode and passes it, with the activity's content view, to
 * ThemeUtil.applyScreenMode. Only views already added are coloured, so this belongs after
 * setContentView.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.app.Activity;

import common.SettingsStore;

/**
 * Applies the saved screen mode to a whole screen.
 */
public abstract class ScreenModeUtils {

    public static void applyScreenMode(Activity activity) {
        ThemeUtil.applyScreenMode(ThemeUtil.getScreenMode(new SettingsStore(activity)),
                activity.findViewById(android.R.id.content));
    }
}
