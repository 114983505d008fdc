/*
 * Lists every annotated verse in the shared verse-list layout through VerseRowAdapter.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.TextView;

import adapter.VerseRowAdapter;
import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The verses that have a note; a row opens the reader at its chapter.
 */
public class SearchAnnotationsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse_list);
        setTitle(R.string.searchAnnotationsTitle);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.searchAnnotationsTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, not once in onCreate, so notes added or removed in
        // the reader show up when the user comes back.
        VerseRowAdapter.show(this, findViewById(R.id.verseList), getBibleRepository().getAnnotatedVerses(0, 0), false);
    }
}
