/*
 * Shows the result screen of a finished word-search game. On creation it binds its views, gets its
 * dependencies injected, and writes the newest GameHistory entry into the statistics text. The
 * main-menu action opens the word-search menu and closes this screen.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.GameHistory;

import butterknife.ButterKnife;

import model.ViewModelFactory;

/**
 * Shown when a word-search game ends, with the statistics of that game (the newest one recorded);
 * main menu leads to the word-search menu.
 */
public class WordSearchGameOverActivity extends FullscreenActivity {
    ViewModelFactory viewModelFactory;
    TextView mGameStatText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_search_game_over);
        setTitle(R.string.screen_word_search_game_over);
        ButterKnife.bind(this);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        // Index 0 is the game that GameHistory.record stored last, so record must run before this
        // screen starts. With an empty history, get(0) throws IndexOutOfBoundsException.
        mGameStatText.setText(GameHistory.list(this).get(0));
    }

    void onMainMenuClick() {
        WordSearchMainMenuActivity.safeStartActivity(this, new Intent(this, WordSearchMainMenuActivity.class));
        // Finishing keeps this screen off the back stack, so Back from the menu does not return
        // here.
        finish();
    }
}
