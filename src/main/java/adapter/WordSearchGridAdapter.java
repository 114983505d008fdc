/*
 * Makes one bold yellow-on-dark-grey text cell per word-search set, a sixth of the screen high.
 * Each cell has a click listener that launches WordSearchActivity with that set's grid size, theme
 * name and word file. New cells are styled once, and recycled cells only get new text and a new
 * listener.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;

import gallery.GalleryItem;
import util.ScreenMetrics;

import java.util.List;

/**
 * Grid of the word-search sets (gallery items of type word_search). Tapping a cell starts the
 * game with that set, as the gallery's slider does.
 */
public class WordSearchGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<GalleryItem> sets;

    public WordSearchGridAdapter(Context context, List<GalleryItem> sets) {
        this.context = context;
        this.sets = sets;
    }

    @Override
    public int getCount() {
        return sets.size();
    }

    @Override
    public GalleryItem getItem(int position) {
        return sets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // The height is a sixth of the screen; e.g. a 1920 px tall screen gives 320 px cells.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenMetrics.getHeight(context) / 6));
            cell.setGravity(Gravity.CENTER);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
            cell.setTextColor(Color.YELLOW);
            cell.setBackgroundColor(Color.DKGRAY);
            cell.setPadding(8, 8, 8, 8);
        }
        GalleryItem set = sets.get(position);
        cell.setText(set.getTitle());
        // The listener is set on every bind and replaces the old one, so a recycled cell launches
        // the set now at its position.
        cell.setOnClickListener(v -> {
            Intent intent = new Intent(context, WordSearchActivity.class);
            // The set's single size is passed as both the row and the column count, so the board
            // is always square.
            intent.putExtra("ROW", set.getSize());
            intent.putExtra("COL", set.getSize());
            intent.putExtra("THEME_NAME", set.getThemeName());
            intent.putExtra("THEME_DATA_WORDS", set.getFileName());
            context.startActivity(intent);
        });
        return cell;
    }
}
