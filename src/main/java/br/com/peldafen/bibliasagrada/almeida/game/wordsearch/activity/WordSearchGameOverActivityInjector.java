/*
 * Injection helper that writes the given view-model factory into a WordSearchGameOverActivity's
 * field.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.ViewModelFactory;

public abstract class WordSearchGameOverActivityInjector {
    public static void inject(WordSearchGameOverActivity activity, ViewModelFactory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
