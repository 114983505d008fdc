package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The verse of the day reminder.
 */
public class SetupVerseOfTheDayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_verse_of_the_day);
        setTitle(R.string.screen_setup_verse_of_the_day);
    }
}
