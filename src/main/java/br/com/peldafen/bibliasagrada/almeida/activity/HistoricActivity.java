/*
 * Lists the reading history from the bible repository through VerseRowAdapter.show and hands the
 * same list view to the clear dialog. The rows are filled in onResume rather than onCreate, so
 * chapters read in the reader appear when the user comes back.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.ListView;

import adapter.VerseRowAdapter;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;

/**
 * The chapters read, newest first; a row opens the reader at its chapter. The clear button asks
 * before it deletes the history.
 */
public class HistoricActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic);
        setTitle(R.string.historyTitle);
        final ListView list = findViewById(R.id.verseList);
        findViewById(R.id.historyClear).setOnClickListener(v -> AppDialogs.showClearHistoryDialog(this, list));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and each time the list is rebuilt from the repository.
        VerseRowAdapter.show(this, findViewById(R.id.verseList), getBibleRepository().getHistory(), false);
    }
}
