/*
 * Runs a 3x3 swap puzzle with three parallel arrays: slots[i] is the piece now in board cell i,
 * pieces[n] is the bitmap cut for piece n, and cells[i] is the view of cell i. The picture is cut
 * and the slots shuffled before the board is built, so each cell's first showSlot already shows a
 * dealt piece. Taps go through onCellClicked, which swaps two slots, redraws both cells and checks
 * for the starting order.
 */
package br.com.peldafen.bibliasagrada.almeida.game.jigsaw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

import java.util.Random;

/**
 * The jigsaw puzzle: a picture cut into 3 x 3 pieces, dealt shuffled. The player taps one piece
 * and then another to swap them; once every piece is in its place the puzzle is announced solved.
 * Each cell's tag is the number of the piece it shows (0 to 8, row by row, as in the picture).
 */
public class JigsawPuzzleMainGameActivity extends BaseActivity {

    private static final int SIDE = 3;

    /**
     * Always a permutation of 0 to 8; the puzzle is solved when slots[i] == i for every i.
     */
    private final int[] slots = new int[SIDE * SIDE];
    private final ImageView[] cells = new ImageView[SIDE * SIDE];
    private Bitmap[] pieces;
    /**
     * Index of the picked cell, or -1 when none is picked.
     */
    private int selected = -1;
    private boolean solved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_puzzle);
        setTitle(R.string.screen_jigsaw);

        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.jigsaw_picture);
        // Integer division drops leftover pixels at the right and bottom: a 301-pixel-wide picture
        // gives pieces 100 wide, and its last pixel column is never shown.
        int pieceWidth = picture.getWidth() / SIDE;
        int pieceHeight = picture.getHeight() / SIDE;
        pieces = new Bitmap[slots.length];
        for (int i = 0; i < slots.length; i++) {
            // Piece i comes from column i % 3 and row i / 3, so piece 5 is cut from column 2, row
            // 1.
            pieces[i] = Bitmap.createBitmap(picture, (i % SIDE) * pieceWidth, (i / SIDE) * pieceHeight, pieceWidth, pieceHeight);
            slots[i] = i;
        }
        shuffle();

        // Cells are square and the board fits both the screen width and two thirds of its height:
        // a 1080x1920 screen gives min(1080, 1280) / 3 = 360.
        int cellSize = Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels * 2 / 3) / SIDE;
        LinearLayout board = findViewById(R.id.jigsaw_board);
        for (int row = 0; row < SIDE; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int column = 0; column < SIDE; column++) {
                final int slot = row * SIDE + column;
                ImageView cell = new ImageView(this);
                cell.setScaleType(ImageView.ScaleType.FIT_XY);
                cell.setPadding(2, 2, 2, 2);
                cell.setOnClickListener(v -> onCellClicked(slot));
                cells[slot] = cell;
                showSlot(slot);
                line.addView(cell, new LinearLayout.LayoutParams(cellSize, cellSize));
            }
            board.addView(line);
        }
    }

    /** Deals the pieces in a random order that is not already the picture. */
    private void shuffle() {
        Random random = new Random();
        do {
            // Fisher-Yates shuffle; the outer loop deals again on the rare deal that comes out
            // already solved, 1 in 9! = 362880.
            for (int i = slots.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int piece = slots[i];
                slots[i] = slots[j];
                slots[j] = piece;
            }
        } while (isSolved());
    }

    private boolean isSolved() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != i) {
                return false;
            }
        }
        return true;
    }

    /** The first tap picks a piece (tapping it again puts it down), the second swaps the two. */
    private void onCellClicked(int slot) {
        if (solved) {
            return;
        }
        if (selected < 0) {
            selected = slot;
            showSlot(slot);
            return;
        }
        int other = selected;
        // selected is cleared before the redraw, so neither cell keeps the yellow highlight.
        selected = -1;
        int piece = slots[slot];
        slots[slot] = slots[other];
        slots[other] = piece;
        showSlot(slot);
        showSlot(other);
        // Once solved is set, later taps return at once.
        if (isSolved()) {
            solved = true;
            TextView status = findViewById(R.id.jigsaw_status);
            status.setText(R.string.jigsaw_solved);
            status.setTextColor(Color.rgb(0x2E, 0x7D, 0x32));
        }
    }

    private void showSlot(int slot) {
        cells[slot].setImageBitmap(pieces[slots[slot]]);
        cells[slot].setTag(slots[slot]);
        cells[slot].setBackgroundColor(slot == selected ? Color.YELLOW : Color.WHITE);
    }
}
