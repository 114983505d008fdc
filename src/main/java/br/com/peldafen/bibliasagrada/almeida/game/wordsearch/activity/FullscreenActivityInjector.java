/*
 * Injection helper that stores the given fullscreen settings in the activity's settings field.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.FullscreenSettings;

public abstract class FullscreenActivityInjector {
    public static void inject(FullscreenActivity activity, FullscreenSettings settings) {
        activity.settings = settings;
    }
}
