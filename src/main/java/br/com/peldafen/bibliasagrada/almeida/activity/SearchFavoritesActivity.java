/*
 * Lists the favourite verses in the shared verse-list layout, rebuilt on each resume.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.TextView;

import adapter.VerseRowAdapter;
import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The favourite verses; a row opens the reader at its chapter.
 */
public class SearchFavoritesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse_list);
        setTitle(R.string.searchFavoritesTitle);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.searchFavoritesTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so favourites changed on other
        // screens appear when the user returns.
        VerseRowAdapter.show(this, findViewById(R.id.verseList), getBibleRepository().getFavoriteVerses(0, 0), false);
    }
}
