/*
 * Reads the saved full screen flag through SettingsStore on each call.
 */
package model;

import android.content.Context;

import common.SettingsStore;

/**
 * Whether the game screens hide the status and action bars: the app's full screen setting.
 */
public class FullscreenSettings {
    private final SettingsStore settings;

    public FullscreenSettings(Context context) {
        this.settings = new SettingsStore(context);
    }

    public boolean isFullscreen() {
        // A missing key means not full screen.
        return settings.getBoolean("IS_FULL_SCREEN_MODE", false);
    }
}
