/*
 * Searches the verse text: the user types words and picks a scope and a book, and VerseRowAdapter
 * shows the results. The book spinner is filled once from getBooks, and its selected position maps
 * back into that same list to find the book id. The query is split on whitespace into separate
 * words for searchVerses.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import adapter.VerseRowAdapter;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the Bible text: the words typed, in the whole Bible, the Old or the New Testament or
 * one book (the scope's position is searchVerses' searchType). An empty query is refused.
 */
public class SearchBibleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bible);
        setTitle(R.string.searchBibleTitle);
        // Kept final so the click handler can map a spinner position back to a book. names is
        // built in the same order.
        final List books = getBibleRepository().getBooks();
        List<String> names = new ArrayList<>();
        for (Object book : books) {
            names.add(((BibleVerse) book).getBookName());
        }
        final Spinner bookSpinner = findViewById(R.id.searchBook);
        bookSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        findViewById(R.id.listEmpty).setVisibility(View.GONE);
        findViewById(R.id.searchButton).setOnClickListener(v -> {
            // trim() makes a query of only spaces count as empty.
            String query = ((EditText) findViewById(R.id.searchQuery)).getText().toString().trim();
            if (query.isEmpty()) {
                ToastUtils.showShortTop(this, getString(R.string.search_empty_query));
                return;
            }
            int scope = ((Spinner) findViewById(R.id.searchScope)).getSelectedItemPosition();
            int position = bookSpinner.getSelectedItemPosition();
            // With no selection the position is -1, and book id 0 is passed.
            int bookId = position < 0 ? 0 : ((BibleVerse) books.get(position)).getBookId();
            // Example: "  love one another " is trimmed and then split into ["love", "one",
            // "another"]. Because of the trim, runs of spaces never produce empty words.
            VerseRowAdapter.show(this, findViewById(R.id.verseList),
                    getBibleRepository().searchVerses(query.split("\\s+"), scope, bookId), false);
        });
    }
}
