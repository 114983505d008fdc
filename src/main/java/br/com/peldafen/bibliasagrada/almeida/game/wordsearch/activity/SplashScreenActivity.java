/*
 * Only a holder: the private constructor keeps it from being created, and the nested
 * GameHistoryActivity lists past word-search games from GameHistory, one line per item.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.GameHistory;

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
            setTitle(R.string.game_history);
            ((MyApplication) getApplication()).getAppComponent().inject(this);
            ListView list = findViewById(R.id.ws_history_list);
            // The empty view takes the list's place when GameHistory returns no games.
            list.setEmptyView(findViewById(R.id.ws_history_empty));
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, GameHistory.list(this)));
        }
    }
}
