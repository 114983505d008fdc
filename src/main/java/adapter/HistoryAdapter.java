/*
 * Maps each item to a view type by its exact class. The index at which that class was registered
 * selects the layout, the binder and the click action from parallel lists. Every item class must
 * be registered before items of it are shown, because an unregistered class gives type -1 to the
 * list lookups.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for rows of several kinds: each item class is registered with its row
 * layout, a binder that fills the row and a click action.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public interface Binder {
        void bind(Object item, Holder view);
    }

    public interface Click {
        void onClick(Object item, View view);
    }

    /**
     * The four lists are parallel: entry i of each belongs to the i-th registered class, so they
     * are only ever appended together, in register.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<Binder> binders = new ArrayList<>();
    private final List<Click> clicks = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public void register(Class<?> type, int layout, Binder binder, Click click) {
        types.add(type);
        layouts.add(layout);
        binders.add(binder);
        clicks.add(click);
    }

    /**
     * Copies the list's contents, so later changes to the caller's list are not seen here. A null
     * list clears all rows.
     */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, Object item) {
        items.add(position, item);
        // position may run from 0 to the current size; the list and RecyclerView both see the
        // insert.
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getClass matches the exact class only, so a subclass needs its own registration. If a
        // class is registered twice, the first entry is used.
        return types.indexOf(items.get(position).getClass());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        int type = getItemViewType(position);
        binders.get(type).bind(item, holder);
        // The listener is replaced on every bind, so a recycled row always acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(v -> clicks.get(type).onClick(item, v));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
