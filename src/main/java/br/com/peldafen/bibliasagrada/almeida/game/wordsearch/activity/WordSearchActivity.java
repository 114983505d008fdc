package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;
import br.com.peldafen.bibliasagrada.almeida.game.common.SoundPlayer;

import model.ViewModelFactory;

/**
 * The word-search game (extras ROW, COL, THEME_NAME, THEME_DATA_WORDS).
 */
public class WordSearchActivity extends FullscreenActivity {
    ViewModelFactory viewModelFactory;
    SoundPlayer soundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_search);
        setTitle(R.string.screen_word_search);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
    }
}
