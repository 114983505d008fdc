/*
 * Builds every memory card cell once, in the constructor, and hands those same views back to the
 * grid on each request, so a card's face and its MemoryGame tag live in one view for the whole
 * game. Cell height is shared out from the screen height by the stored row count, and the activity
 * is enabled for play at the end of construction.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.memory.acitivty.MemoryMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.model.MemoryGame;

import common.SettingsStore;
import util.ScreenMetrics;

import java.util.List;

/**
 * Cells of the memory board. Each card is an ImageView (R.id.imageView) tagged with its
 * face-down MemoryGame and showing the card back of the board's size; the cells are kept, so a
 * turned card stays turned when the grid lays out again. Once the board is dealt, play begins.
 */
public class CardAdapter extends BaseAdapter {
    private final ImageView[] cells;

    public CardAdapter(MemoryMainGameActivity activity, List<Integer> cards) {
        SettingsStore settings = new SettingsStore(activity);
        // The row count is floored at 1 so the height division below never divides by zero, even
        // when the stored value is 0 or negative.
        int rows = Math.max(1, settings.getInt("MEMORY_ROWS", 1));
        int back = activity.getCardImageRes();
        // Two thirds of the screen height is split across the rows with integer division; e.g. a
        // 1200 px screen with 4 rows gives 1200 * 2 / 3 / 4 = 200 px per cell.
        int height = ScreenMetrics.getHeight(activity) * 2 / 3 / rows;
        cells = new ImageView[cards.size()];
        for (int i = 0; i < cells.length; i++) {
            ImageView cell = new ImageView(activity);
            cell.setId(R.id.imageView);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setPadding(6, 6, 6, 6);
            cell.setImageResource(back);
            // The tag pairs the card's position with its value, and getItem returns this tag, so
            // callers of getItem receive the MemoryGame rather than the view.
            cell.setTag(new MemoryGame(i, cards.get(i)));
            cells[i] = cell;
        }
        // This runs only after every cell has been built and tagged.
        activity.setCanPlay(true);
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        return cells[position].getTag();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a cell is never reused for another position and keeps its
        // image and tag across layouts.
        return cells[position];
    }
}
