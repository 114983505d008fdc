package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;

import butterknife.ButterKnife;

import model.ViewModelFactory;

/**
 * Shown when a word-search game ends; main menu leads to the word-search menu.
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
    }

    void onMainMenuClick() {
        WordSearchMainMenuActivity.safeStartActivity(this, new Intent(this, WordSearchMainMenuActivity.class));
        finish();
    }
}
