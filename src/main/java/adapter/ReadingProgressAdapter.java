/*
 * Relies on ArrayAdapter to inflate and recycle rows, then rewrites the row's bookName text as a
 * two-line summary. The typeface is set on every call, bold or normal, so a recycled row never
 * keeps the previous row's weight.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BookReadingProgress;
import config.AppThemeUtils;

import java.util.List;

/**
 * Reading progress rows: the book's name, and under it its chapters read out of its total and the
 * percentage. The testament summary rows (book id 0) are shown in bold; in dark mode the text is
 * light, on the screen's dark background.
 */
public class ReadingProgressAdapter extends ArrayAdapter<BookReadingProgress> {

    public ReadingProgressAdapter(Context context, int resource, int textViewResourceId, List<BookReadingProgress> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        BookReadingProgress item = getItem(position);
        TextView text = row.findViewById(R.id.bookName);
        // E.g. a book with 10 of 50 chapters read shows its name on the first line, then "10/50"
        // followed by the percentage as the item gives it.
        text.setText(item.getBookName() + "\n" + item.getChapterRead() + "/" + item.getTotalChapters() + "  " + item.getPercentageRead());
        text.setTypeface(null, item.getBookId() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        // A colour is set only in dark mode; otherwise the row keeps the colour its layout gives.
        if (AppThemeUtils.isDarkMode(getContext())) {
            text.setTextColor(Color.WHITE);
        }
        return row;
    }
}
