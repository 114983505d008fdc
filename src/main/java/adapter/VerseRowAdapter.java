/*
 * Builds each row on ArrayAdapter's simple_list_item_1 TextView and picks the format by the item's
 * class. History entries show book, chapter and date. Verses show a reference outside the reader,
 * a star, the text and a pencil-marked note, and a marked verse's stored colour selects its
 * background from MARK_COLORS. In the reader, size, font and dark-mode colours are read from the
 * settings on each getView; outside it, show wires this adapter as the list's click listener.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MainActivity;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.model.HistoricItem;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;
import br.com.peldafen.bibliasagrada.almeida.util.TypefaceApplier;
import common.SettingsStore;

import java.util.List;

/**
 * Rows of verses (BibleVerse) or history entries (HistoricItem): the place, a star for a favourite,
 * the text, the note, and the mark's colour as background. Outside the reader a row opens the
 * reader at its chapter; in the reader the text follows the reader's font size, font type and dark
 * mode settings.
 */
public class VerseRowAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {

    /**
     * Mark colours (yellow, green, blue, pink; names in R.array.mark_color_names). A colour is
     * stored as its index + 2, since getMarkedVerses takes 1 or less for "any colour".
     */
    public static final int[] MARK_COLORS = {0xFFFFF59D, 0xFFA5D6A7, 0xFF90CAF9, 0xFFF8BBD0};

    /**
     * When true, the verse reference is dropped and reader settings style the text; when false,
     * rows open the reader on click.
     */
    private final boolean inReader;

    public VerseRowAdapter(Activity activity, List<?> rows, boolean inReader) {
        // The rows list becomes the adapter's backing list, so verses and history items share it.
        super(activity, android.R.layout.simple_list_item_1, (List<Object>) rows);
        this.inReader = inReader;
    }

    /**
     * Shows the rows in the list, with its empty view; outside the reader a row click opens the reader.
     */
    public static VerseRowAdapter show(Activity activity, ListView list, List<?> rows, boolean inReader) {
        VerseRowAdapter adapter = new VerseRowAdapter(activity, rows, inReader);
        // The empty view is looked up in the activity's own layout, not in the list.
        list.setEmptyView(activity.findViewById(R.id.listEmpty));
        list.setAdapter(adapter);
        if (!inReader) {
            list.setOnItemClickListener(adapter);
        }
        return adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        Object item = getItem(position);
        // Reset to transparent on every call so a recycled row does not keep an earlier row's mark
        // colour.
        int background = Color.TRANSPARENT;
        String text;
        if (item instanceof HistoricItem) {
            HistoricItem h = (HistoricItem) item;
            text = h.getBookName() + " " + h.getChapterNumber() + " - " + h.getDate() + "\n" + h.getVerse();
        } else {
            // Any item that is not a HistoricItem is treated as a BibleVerse.
            BibleVerse v = (BibleVerse) item;
            text = (inReader ? "" : v.getBookName() + " " + v.getChapterNumber() + ":" + v.getVerseNumber() + "\n")
                    + (v.isFavorited() ? "\u2605 " : "") + v.getVerse()
                    + (v.getAnnotation() == null || v.getAnnotation().isEmpty() ? "" : "\n\u270E " + v.getAnnotation());
            // Stored colours start at 2: e.g. a stored 3 gives index 1, the green entry. Values
            // below 2 or past the table leave the row transparent, as does an unmarked verse.
            int color = v.getMarkColor() - 2;
            if (v.isMarked() && color >= 0 && color < MARK_COLORS.length) {
                background = MARK_COLORS[color];
            }
        }
        row.setText(text);
        row.setBackgroundColor(background);
        if (inReader) {
            // Settings are read again for each row, so a changed font size or type shows on the
            // next redraw.
            SettingsStore settings = new SettingsStore(getContext());
            row.setTextSize(settings.getFloat("FONT_SIZE", 18));
            TypefaceApplier.applyFont(getContext(), row, settings);
            if (ThemeUtil.isDarkMode(settings)) {
                // Light text on the dark list; a marked row keeps dark text on its light colour.
                row.setTextColor(background == Color.TRANSPARENT ? Color.WHITE : Color.BLACK);
            }
        }
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The reader opens at the row's chapter; the verse number itself is not passed on.
        Object item = getItem(position);
        if (item instanceof HistoricItem) {
            MainActivity.open((Activity) getContext(), ((HistoricItem) item).getBookId(), ((HistoricItem) item).getChapterNumber());
        } else {
            MainActivity.open((Activity) getContext(), ((BibleVerse) item).getBookId(), ((BibleVerse) item).getChapterNumber());
        }
    }
}
