/*
 * Lets ArrayAdapter inflate and recycle the rows, then writes the dictionary's app name into the
 * row's text view itself, so the shown text does not depend on the item's toString.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.model.DictionaryDefinition;

import java.util.List;

/**
 * Rows of the dashboard's dictionary and hymn pickers, each showing the dictionary's name. The
 * callers pass the text view id before the row layout, so the two are handed to ArrayAdapter in
 * its own order.
 */
public class DictionaryAdapter extends ArrayAdapter<DictionaryDefinition> {
    private final int textViewResourceId;

    public DictionaryAdapter(Context context, int textViewResourceId, int resource, List<DictionaryDefinition> objects) {
        super(context, resource, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // A null item leaves the row text empty instead of throwing.
        DictionaryDefinition item = getItem(position);
        ((TextView) row.findViewById(textViewResourceId)).setText(item == null ? "" : item.getDictAppName());
        return row;
    }
}
