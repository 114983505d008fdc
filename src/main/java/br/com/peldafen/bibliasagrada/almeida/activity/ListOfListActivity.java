/*
 * Walks a three-level tree in one ListView: categories, then the items of one category, then one
 * item's text and verses. The level field records which level is on screen; the click listener and
 * onBackPressed both branch on it, and each show method sets it before filling the rows. The
 * categories and items fields hold the exact lists that were turned into rows, so a clicked
 * position indexes the matching object. Verse text is fetched from the bible repository, so it
 * follows the current translation.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.model.Category;
import br.com.peldafen.bibliasagrada.almeida.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic list (temas.mp3, or the downloaded autoajudabiblia.mp3), as the settings written by
 * DashboardActivity.openListOfList describe it: its categories, then the items of a category, then
 * the text and the verses (in the current translation) of an item. Back goes up one level.
 */
public class ListOfListActivity extends BaseActivity {

    private ListView listView;
    private TextView subtitle;
    /**
     * Replaced on each visit to level 0; clicks at that level index into it.
     */
    private List<Category> categories = new ArrayList<>();
    private List<CategoryItem> items = new ArrayList<>();
    /**
     * The category whose items were last shown; going back from level 2 reopens it.
     */
    private Category category;
    /**
     * 0 means categories, 1 means items, 2 means one item's detail.
     */
    private int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_list);

        // The title, icon and introduction come from the settings, so the same screen serves
        // either topic file.
        String appName = getSPUtil().getString("LIST_OF_LIST_APP_NAME_STRING", getString(R.string.listOfListsTitle));
        setTitle(appName);
        ((TextView) findViewById(R.id.screen_title)).setText(appName);
        ((ImageView) findViewById(R.id.list_of_list_icon)).setImageResource(
                Integer.parseInt(getSPUtil().getString("ICON_RESOURCE_ID_STRING", "0")));
        subtitle = findViewById(R.id.list_of_list_subtitle);
        listView = findViewById(R.id.list_of_list_rows);
        // Clicks at level 2 do nothing, because the detail rows are plain text.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (level == 0) {
                showItems(categories.get(position));
            } else if (level == 1) {
                showItem(items.get(position));
            }
        });
        showCategories();
    }

    private void showCategories() {
        level = 0;
        categories = getListOfListRepository().getCategories();
        List<String> rows = new ArrayList<>();
        for (Category c : categories) {
            rows.add(c.getName());
        }
        // The top level's heading is the introduction text, which is empty when unset.
        show(getSPUtil().getString("LIST_OF_LIST_APP_INTRODUCTION", ""), rows);
    }

    private void showItems(Category c) {
        level = 1;
        category = c;
        items = getListOfListRepository().getItems(c.getId());
        List<String> rows = new ArrayList<>();
        for (CategoryItem item : items) {
            rows.add(item.getName());
        }
        show(c.getName(), rows);
    }

    private void showItem(CategoryItem item) {
        level = 2;
        List<String> rows = new ArrayList<>();
        // A missing or empty text adds no row, so the detail may start directly with the verses.
        if (item.getText() != null && !item.getText().isEmpty()) {
            rows.add(item.getText());
        }
        for (BibleVerse reference : getListOfListRepository().getItemVerses(item.getId())) {
            // The item holds only references; each verse is looked up by book, chapter and verse
            // number to get its text and book name.
            BibleVerse verse = getBibleRepository().getVerse(reference.getBookId(), reference.getChapterNumber(), reference.getVerseNumber());
            // A row reads like "Salmos 23:1" followed by two spaces and the verse text.
            rows.add(verse.getBookName() + " " + reference.getChapterNumber() + ":" + reference.getVerseNumber() + "  " + verse.getVerse());
        }
        show(item.getName(), rows);
    }

    private void show(String heading, List<String> rows) {
        subtitle.setText(heading);
        // Each level gets a fresh adapter over its own rows, so nothing from the previous level
        // remains.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level and reloads that level from the repository; only at level 0 does
        // it leave the screen.
        if (level == 2) {
            showItems(category);
        } else if (level == 1) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }
}
