/*
 * Shows the table named in the settings one entry at a time, through the repository that
 * getDictionaryRepository builds for the file from getFileName. onCreate applies every display
 * setting, loads the entry list once, asks getStartPosition for the first index and wires the
 * buttons. After that, all navigation goes through showEntry, the only place that moves position
 * and redraws the views. The favourite toggle updates both the in-memory entry and the repository,
 * so the list stays in step without a reload. Subclasses change only the file and the start entry.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.DictionaryEntry;
import br.com.peldafen.bibliasagrada.almeida.repository.DictionaryRepository;

import java.util.List;

/**
 * A downloaded dictionary or hymn book ("<dataDir>/mp3/<table>.mp3"), one entry at a time, as the
 * settings written by DashboardActivity.openDictionary describe it: name (or the replacement
 * title) and icon, entry titles with or without their numbers, pagination, the previous/next
 * buttons, text alignment, favourites and sharing.
 */
public class DictionaryActivity extends BaseActivity {

    private DictionaryRepository repository;
    private String tableName;
    /**
     * Loaded once in onCreate; every index held in position refers to this list.
     */
    private List<DictionaryEntry> entries;
    /**
     * Index of the entry on screen; it stays 0 when the list is empty.
     */
    private int position;
    private boolean showTitleNumbers;
    private TextView entryTitle, entryText, pagination;
    private Button previous, next, favorite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);

        // When the replacement title is switched on it wins over the app name; both default to an
        // empty string.
        String title = getSPUtil().getBoolean("replaceTitlebooleanDictionary", false)
                ? getSPUtil().getString("newTitleStringDictionary", "")
                : getSPUtil().getString("appNameStringDictionary", "");
        // The same title goes to the window and to the on-screen header, and the icon id is stored
        // as a string that is parsed here.
        setTitle(title);
        ((TextView) findViewById(R.id.screen_title)).setText(title);
        ((ImageView) findViewById(R.id.dictionary_icon)).setImageResource(
                Integer.parseInt(getSPUtil().getString("iconResourceIdStringDictionary", "0")));

        entryTitle = findViewById(R.id.dictionary_entry_title);
        entryText = findViewById(R.id.dictionary_entry_text);
        pagination = findViewById(R.id.dictionary_pagination);
        previous = findViewById(R.id.dictionary_previous);
        next = findViewById(R.id.dictionary_next);
        favorite = findViewById(R.id.dictionary_favorite);
        View favorites = findViewById(R.id.dictionary_favorites);
        View share = findViewById(R.id.dictionary_share);

        // Read once here; showEntry uses it to put the entry id in front of the title.
        showTitleNumbers = getSPUtil().getBoolean("showTitleNumbersbooleanDictionary", false);
        entryTitle.setVisibility(getSPUtil().getBoolean("showTitleInDetailbooleanDictionary", true) ? View.VISIBLE : View.GONE);
        pagination.setVisibility(getSPUtil().getBoolean("showPaginationbooleanDictionary", false) ? View.VISIBLE : View.GONE);
        // Previous and next are shown or hidden together.
        int directional = getSPUtil().getBoolean("hideDirectionalButtonsbooleanDictionary", false) ? View.GONE : View.VISIBLE;
        previous.setVisibility(directional);
        next.setVisibility(directional);
        // One setting governs both the toggle button and the button that lists favourites.
        int favoriteVisibility = getSPUtil().getBoolean("showAddToFavoritebooleanDictionary", false) ? View.VISIBLE : View.GONE;
        favorite.setVisibility(favoriteVisibility);
        favorites.setVisibility(favoriteVisibility);
        share.setVisibility(getSPUtil().getBoolean("share", true) ? View.VISIBLE : View.GONE);
        // Gravity changes only when the setting is on; otherwise the layout's own gravity stays.
        if (getSPUtil().getBoolean("centerHorizontalbooleanDictionary", false)) {
            entryTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            entryText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        tableName = getSPUtil().getString("tableNameStringDictionary", "");
        // The file name comes from the overridable getFileName, so a subclass can open another
        // file under the same table name.
        repository = getDictionaryRepository(getFileName(tableName));
        entries = repository.getEntries(tableName);
        // getStartPosition is only asked with a count of at least one, so a subclass may divide by
        // it.
        if (!entries.isEmpty()) {
            position = getStartPosition(entries.size());
        }

        // Previous and next may pass an index outside the list; showEntry ignores it, so the ends
        // are no-ops.
        previous.setOnClickListener(v -> showEntry(position - 1));
        next.setOnClickListener(v -> showEntry(position + 1));
        favorite.setOnClickListener(v -> toggleFavorite());
        favorites.setOnClickListener(v -> showFavorites());
        share.setOnClickListener(v -> shareEntry());
        // With an empty list this call returns at once, and the views keep their layout text.
        showEntry(position);
    }

    /**
     * The file that holds the table.
     */
    protected String getFileName(String tableName) {
        // For table "abc" this gives "abc.mp3".
        return tableName + ".mp3";
    }

    /**
     * The entry shown first.
     */
    protected int getStartPosition(int count) {
        // The base reader always starts at the first entry.
        return 0;
    }

    private void showEntry(int index) {
        // Out-of-range indexes are dropped here, which keeps position valid for toggleFavorite and
        // shareEntry.
        if (index < 0 || index >= entries.size()) {
            return;
        }
        position = index;
        DictionaryEntry entry = entries.get(index);
        // With numbers on, entry id 7 titled "Amor" shows as "7. Amor"; the entry's id is used,
        // not its list index.
        entryTitle.setText(showTitleNumbers ? entry.getId() + ". " + entry.getTitle() : entry.getTitle());
        entryText.setText(entry.getText());
        // Counts from one, so the third of ten entries shows "3 / 10".
        pagination.setText((index + 1) + " / " + entries.size());
        favorite.setText(entry.isFavorite() ? R.string.dictionary_unfavorite : R.string.dictionary_favorite);
        // The buttons are disabled at the ends, so the first entry cannot go back and the last
        // cannot go forward.
        previous.setEnabled(index > 0);
        next.setEnabled(index < entries.size() - 1);
    }

    private void toggleFavorite() {
        // An empty table has nothing to toggle, and position would be out of range.
        if (entries.isEmpty()) {
            return;
        }
        DictionaryEntry entry = entries.get(position);
        // The in-memory entry is flipped first and its new state is then written, so the list and
        // the repository agree without a reload.
        entry.setFavorite(!entry.isFavorite());
        repository.setFavorite(tableName, entry.getId(), entry.isFavorite());
        // Redrawing swaps the button label between favourite and unfavourite.
        showEntry(position);
    }

    /**
     * Lists the favourite entries; a pick shows it.
     */
    private void showFavorites() {
        // Fetched fresh each time, so toggles made since the screen opened are included.
        List<DictionaryEntry> favoriteEntries = repository.getFavoriteEntries(tableName);
        String[] titles = new String[favoriteEntries.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = favoriteEntries.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.searchFavoritesTitle);
        // An empty list gets a message instead of items.
        if (titles.length == 0) {
            builder.setMessage(R.string.dictionary_no_favorites);
        }
        builder.setItems(titles, (dialog, which) -> {
            // The picked favourite is matched to the loaded list by id to find its index, because
            // the favourites list has its own order.
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getId() == favoriteEntries.get(which).getId()) {
                    showEntry(i);
                }
            }
        }).show();
    }

    private void shareEntry() {
        if (entries.isEmpty()) {
            return;
        }
        // Shares the entry at position: the subject is the activity's title, and the body is the
        // entry title and text with a blank line between them.
        DictionaryEntry entry = entries.get(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getTitle().toString());
        intent.putExtra(Intent.EXTRA_TEXT, entry.getTitle() + "\n\n" + entry.getText());
        startActivity(Intent.createChooser(intent, getString(R.string.shareTitle)));
    }
}
