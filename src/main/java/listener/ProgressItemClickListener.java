/*
 * Looks up the clicked row's progress item from the adapter and passes its book id with chapter 1
 * to MainActivity.open.
 */
package listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import br.com.peldafen.bibliasagrada.almeida.activity.MainActivity;
import br.com.peldafen.bibliasagrada.almeida.model.BookReadingProgress;

/**
 * A book row of the reading progress list opens the reader at the first chapter of that book.
 * The testament summary rows (book id 0) do nothing.
 */
public class ProgressItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;

    public ProgressItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookReadingProgress item = (BookReadingProgress) parent.getItemAtPosition(position);
        // A null item is ignored just like a summary row.
        if (item == null || item.getBookId() == 0) {
            return;
        }
        // Always chapter 1, whatever progress the row shows.
        MainActivity.open(activity, item.getBookId(), 1);
    }
}
