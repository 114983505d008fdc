/*
 * Injection helpers for WordSearchActivity: one assigns its view-model factory and the other its
 * sound player. The two are independent and each writes only one field of the activity.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.ViewModelFactory;

import br.com.peldafen.bibliasagrada.almeida.game.common.SoundPlayer;

public abstract class WordSearchActivityInjector {

    public static void injectViewModelFactory(WordSearchActivity activity, ViewModelFactory factory) {
    activity.viewModelFactory = factory;
    }

    public static void injectSoundPlayer(WordSearchActivity activity, SoundPlayer player) {
     activity.soundPlayer = player;
    }

}
