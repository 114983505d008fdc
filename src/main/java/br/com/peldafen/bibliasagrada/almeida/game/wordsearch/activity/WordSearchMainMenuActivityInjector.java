/*
 * Injection helper that writes the given view-model factory into a WordSearchMainMenuActivity,
 * which onCreate needs before it builds its view model.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.ViewModelFactory;

public abstract class WordSearchMainMenuActivityInjector {
    public static void inject(WordSearchMainMenuActivity activity, ViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
