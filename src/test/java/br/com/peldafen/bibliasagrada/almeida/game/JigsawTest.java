/*
 * Drives the jigsaw screen through its board views in Robolectric. Each cell's tag holds the index
 * of the piece it shows, so slot i is solved when its tag equals i, and the tests read tags and
 * the status text rather than pixels. One test solves the board by selection sort, tapping a
 * misplaced slot and then the slot holding its piece. The other checks that a double tap on one
 * cell changes nothing and that a swap into a wrong place keeps the hint showing.
 */
package br.com.peldafen.bibliasagrada.almeida.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.jigsaw.JigsawPuzzleMainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The jigsaw: shuffled pieces, swapped two at a time, make the picture, which is then announced. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawTest {

    @Test
    public void swappingEveryPieceIntoItsPlaceSolvesThePuzzle() throws Exception {
        JigsawPuzzleMainGameActivity jigsaw = Robolectric.buildActivity(JigsawPuzzleMainGameActivity.class).setup().get();
        AppTestSupport.screenshot(jigsaw, "games-jigsaw-shuffled");
        // Selection sort: when slot is reached, every earlier slot already holds its own piece, so
        // the piece wanted here can only lie at slot or after it.
        for (int slot = 0; slot < 9; slot++) {
            if (piece(jigsaw, slot) != slot) {
                // The board must not claim to be solved while any slot is still wrong.
                assertNotEquals(jigsaw.getString(R.string.jigsaw_solved), status(jigsaw));
                // The search below cannot run past slot 8, because each piece appears once and
                // none of the earlier slots holds piece `slot`; e.g. with piece 2 at slot 6, from
                // stops at 6.
                int from = slot;
                while (piece(jigsaw, from) != slot) from++;
                // The first tap selects slot and the second swaps it with from, so slot then holds
                // its own piece.
                cell(jigsaw, slot).performClick();
                cell(jigsaw, from).performClick();
            }
        }
        assertEquals(jigsaw.getString(R.string.jigsaw_solved), status(jigsaw));
        AppTestSupport.screenshot(jigsaw, "games-jigsaw-solved");
    }

    @Test
    public void aPiecePutDownOrSwappedIntoTheWrongPlaceLeavesThePuzzleUnsolved() {
        JigsawPuzzleMainGameActivity jigsaw = Robolectric.buildActivity(JigsawPuzzleMainGameActivity.class).setup().get();
        // This relies on the shuffle leaving at least one slot wrong.
        int wrong = 0;
        while (piece(jigsaw, wrong) == wrong) wrong++;
        int first = piece(jigsaw, wrong);
        // A second tap on the same cell, with no other cell between, leaves the piece where it
        // was.
        cell(jigsaw, wrong).performClick();
        cell(jigsaw, wrong).performClick();
        assertEquals(first, piece(jigsaw, wrong));

        // Other must not be wrong itself and must not hold piece `wrong`; otherwise the swap could
        // put the right piece into slot wrong.
        int other = 0;
        while (other == wrong || piece(jigsaw, other) == wrong) other++;
        cell(jigsaw, wrong).performClick();
        cell(jigsaw, other).performClick();
        assertEquals(first, piece(jigsaw, other));
        assertNotEquals(wrong, piece(jigsaw, wrong));
        assertEquals(jigsaw.getString(R.string.jigsaw_hint), status(jigsaw));
    }

    private static View cell(JigsawPuzzleMainGameActivity jigsaw, int slot) {
        ViewGroup board = jigsaw.findViewById(R.id.jigsaw_board);
        // slot / 3 picks the row layout and slot % 3 the cell in it; slot 7 gives row 2, column 1.
        return ((ViewGroup) board.getChildAt(slot / 3)).getChildAt(slot % 3);
    }

    private static int piece(JigsawPuzzleMainGameActivity jigsaw, int slot) {
        // Unboxing fails if a cell has no Integer tag.
        return (Integer) cell(jigsaw, slot).getTag();
    }

    private static String status(JigsawPuzzleMainGameActivity jigsaw) {
        return ((TextView) jigsaw.findViewById(R.id.jigsaw_status)).getText().toString();
    }
}
