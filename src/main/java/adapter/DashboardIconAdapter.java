/*
 * Supplies the dashboard grid with cells built in code, each a tinted square icon over a centred
 * title of up to two lines. A recycled cell keeps its structure, and only its icon and text are
 * rebound for each position. The grid's drag calls reorder, which edits the caller's list in place
 * and refreshes the grid.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.model.DashboardIcon;
import br.com.peldafen.bibliasagrada.almeida.view.DynamicGridView;
import util.ScreenMetrics;

import java.util.ArrayList;

/**
 * Dashboard cells: the icon tinted with the given colour above its title. The grid's drag moves
 * icons in the list handed in, so the caller reads the new order back through getItem.
 */
public class DashboardIconAdapter extends BaseAdapter implements DynamicGridView.Reorderable {
    private final Context context;
    private final ArrayList<DashboardIcon> icons;
    private final int columnCount;
    private final int iconTintColor;

    public DashboardIconAdapter(Context context, ArrayList<DashboardIcon> icons, int columnCount, int iconTintColor) {
        this.context = context;
        this.icons = icons;
        // Floored at 1 so the cell width division in getView cannot divide by zero.
        this.columnCount = Math.max(1, columnCount);
        this.iconTintColor = iconTintColor;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public DashboardIcon getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The icon's own id is used rather than the position, so an item keeps its id when it is
        // dragged elsewhere.
        return icons.get(position).getId();
    }

    @Override
    public void reorder(int from, int to) {
        // The target index applies to the list after removal: moving 0 to 2 in [A, B, C, D] gives
        // [B, C, A, D]. An index out of range throws.
        icons.add(to, icons.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            // The icon is half a column wide and tall; e.g. 1080 px over 4 columns gives 270 px
            // cells and 135 px icons. The width is measured only when a new cell is built.
            int cellWidth = ScreenMetrics.getWidth(context) / columnCount;
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(4, 12, 4, 12);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(cellWidth / 2, cellWidth / 2));
            // SRC_IN paints the tint only over the icon's opaque pixels, so every icon shows in
            // the single given colour whatever its own colours are.
            icon.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(iconTintColor);
            title.setMaxLines(2);
            cell.addView(icon);
            cell.addView(title);
        }
        // The code relies on child 0 being the icon and child 1 the title, as they are added
        // above.
        DashboardIcon item = icons.get(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconResId());
        ((TextView) cell.getChildAt(1)).setText(item.getTitle());
        return cell;
    }
}
