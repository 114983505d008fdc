/*
 * Injection helper that assigns the view-model factory to a
 * SplashScreenActivity.GameHistoryActivity. Its public no-argument constructor does nothing.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.ViewModelFactory;

public abstract class GameHistoryActivityInjector {
    public GameHistoryActivityInjector() {
    }

    public static void inject(SplashScreenActivity.GameHistoryActivity activity, ViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
