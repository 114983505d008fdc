/*
 * Plays the memory game by clicking grid items and reading the MemoryGame items behind the
 * adapter. Two cards pair when getUrl() is equal, and the tests treat isFlip() as true while a
 * card is face down. The win test stores a round count in SettingsStore before the activity
 * starts, clears the six-card board and then moves the main looper's clock past the confetti and
 * the win dialog. It then checks the stored counters and follows both dialog buttons. The other
 * test checks that a matched pair stays up and that a wrong pair turns back after a delay.
 */
package br.com.peldafen.bibliasagrada.almeida.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.acitivty.MemoryMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.model.MemoryGame;
import common.SettingsStore;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The memory game: pairs found stay up, a wrong pair turns back, a cleared board is celebrated. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoryGameTest {

    @Test
    public void clearingTheBoardShowsConfettiAndTheWinDialogWhoseButtonsGoOn() throws Exception {
        // Seven rounds won before: this win is the eighth, which raises the level (3 x 2 -> 4 x 3).
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        settings.putInt("MEMORY_COUNT", 7);
        MemoryMainGameActivity game = Robolectric.buildActivity(MemoryMainGameActivity.class).setup().get();
        GridView grid = game.findViewById(R.id.gridView);
        // The level-0 board has six cards, i.e. three pairs.
        assertEquals(6, grid.getAdapter().getCount());
        // Every pair of positions is tried. The isFlip() check skips cards already turned up, so
        // each pair is tapped only once; e.g. once cards 0 and 3 have matched, no later pair
        // starting at 0 is tapped.
        for (int first = 0; first < 6; first++) {
            for (int second = first + 1; second < 6; second++) {
                if (card(grid, first).isFlip() && card(grid, first).getUrl().equals(card(grid, second).getUrl())) {
                    tap(grid, first);
                    tap(grid, second);
                }
            }
        }
        // 1.6 seconds of looper time lets the delayed confetti appear, and it is added as the
        // content view's last child.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof KonfettiView);
        AppTestSupport.screenshot(game, "games-memory-won");

        // The win dialog comes later than the confetti, so the clock is moved on by another five
        // seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.message_win), shadowOf(dialog).getTitle().toString());
        // This win took the count from 7 to 8 and the level from 0 to 1.
        assertEquals(8, settings.getInt("MEMORY_COUNT", 0));
        assertEquals(1, settings.getInt("MEMORY_LEVEL", 0));

        // The positive button finishes this round and starts another game. The intent it started
        // is used to build the next activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing()); // the won round leaves the back stack
        Intent next = AppTestSupport.next(game, MemoryMainGameActivity.class);
        MemoryMainGameActivity nextGame = Robolectric.buildActivity(MemoryMainGameActivity.class, next).setup().get();
        // At level 1 the board has 12 cards, the 4 x 3 layout.
        assertEquals(12, ((GridView) nextGame.findViewById(R.id.gridView)).getAdapter().getCount());

        // The neutral button of the same dialog leads to the gallery.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AppTestSupport.next(game, GameGalleryActivity.class);
    }

    @Test
    public void aMatchedPairStaysUpAndAWrongPairTurnsBack() {
        MemoryMainGameActivity game = Robolectric.buildActivity(MemoryMainGameActivity.class).setup().get();
        GridView grid = game.findViewById(R.id.gridView);
        // Finds card 0's partner, searching from position 1.
        int match = 1;
        while (!card(grid, match).getUrl().equals(card(grid, 0).getUrl())) match++;
        // Other is any card outside the pair (0, match). Wrong starts after other, so it is never
        // 0, and it skips match and other's partner, so other and wrong never pair.
        int other = match == 1 ? 2 : 1;
        int wrong = other + 1;
        while (wrong == match || card(grid, wrong).getUrl().equals(card(grid, other).getUrl())) wrong++;

        tap(grid, 0);
        tap(grid, match);
        tap(grid, other);
        tap(grid, wrong);
        // Right after the second tap, the unmatched pair is still face up.
        assertFalse(card(grid, other).isFlip());
        assertFalse(card(grid, wrong).isFlip());
        // Two seconds lets the delayed turn-back run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(card(grid, other).isFlip());
        assertTrue(card(grid, wrong).isFlip());
        // Tapping a card that is already matched turns nothing back.
        tap(grid, 0);
        assertFalse(card(grid, 0).isFlip());
        assertFalse(card(grid, match).isFlip());
        // getCompleted() holds the two cards of the one pair found.
        assertEquals(2, game.getCompleted().size());
    }

    private static MemoryGame card(GridView grid, int position) {
        return (MemoryGame) grid.getAdapter().getItem(position);
    }

    private static void tap(GridView grid, int position) {
        // getView with a null convertView builds a new view for the click, and the position also
        // serves as the item id. The 10 ms idle runs any work the click posted.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
