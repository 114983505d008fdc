package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The daily bread.
 */
public class DailyBreadDictionaryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bread_dictionary);
        setTitle(R.string.dailyBreadTitle);
    }
}
