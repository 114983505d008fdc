package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * A downloaded dictionary or hymn book.
 */
public class DictionaryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        setTitle(R.string.dictionariesTitle);
    }
}
