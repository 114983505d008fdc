package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;

import model.ViewModelFactory;

/**
 * Holds the word-search history screen.
 */
public final class SplashScreenActivity {

    private SplashScreenActivity() {
    }

    /**
     * The word-search games played, newest first.
     */
    public static class GameHistoryActivity extends FullscreenActivity {
        ViewModelFactory viewModelFactory;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_game_history);
            setTitle(R.string.screen_game_history);
            ((MyApplication) getApplication()).getAppComponent().inject(this);
        }
    }
}
