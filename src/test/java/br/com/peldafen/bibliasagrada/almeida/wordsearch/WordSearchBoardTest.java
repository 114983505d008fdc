/*
 * Tests WordSearchBoard without UI. A board is built from a row count, a column count, a word list
 * and a Random, and getEnds(i) gives {firstRow, firstCol, lastRow, lastCol} of word i, as the
 * read-back loop proves by stepping from the first cell. A seeded Random makes the placement
 * repeatable, and the second test sweeps seeds over every theme of three languages at the smallest
 * grid the app offers.
 */
package br.com.peldafen.bibliasagrada.almeida.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.WordSearchBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Random;

import theme.ThemeItem;
import theme.ThemeListViewModel;

/** The rules of the puzzle: which lines find a word, and where words are placed. */
@RunWith(RobolectricTestRunner.class)
public class WordSearchBoardTest {

    @Test
    public void onlyALineFromAWordsFirstToItsLastLetterOrBackFindsItOnce() {
        WordSearchBoard board = new WordSearchBoard(8, 8, Arrays.asList("peter", "john"), new Random(3));
        int[] e = board.getEnds(0);
        // The step from first to last letter: each of dr and dc is -1, 0 or 1, so a line is
        // horizontal, vertical or diagonal.
        int dr = Integer.signum(e[2] - e[0]), dc = Integer.signum(e[3] - e[1]);
        // A line one cell short at either end, or a single cell, finds nothing and leaves the
        // found count at 0.
        assertNull(board.select(e[0], e[1], e[2] - dr, e[3] - dc));
        assertNull(board.select(e[0] + dr, e[1] + dc, e[2], e[3]));
        assertNull(board.select(e[0], e[1], e[0], e[1]));
        assertEquals(0, board.getFoundCount());
        // Selecting from last letter back to first finds the word, returned in upper case although
        // it was given as "peter".
        assertEquals("PETER", board.select(e[2], e[3], e[0], e[1]));
        // Selecting a word already found gives null and does not count it twice.
        assertNull(board.select(e[0], e[1], e[2], e[3]));
        assertEquals(1, board.getFoundCount());
    }

    @Test
    public void everyThemeFitsTheSmallestGridOfferedAndEachPlacedWordReadsInsideIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The smallest size in game_round_dim_vals is the hardest case; if every theme fits there,
        // it fits every offered size.
        int size = Arrays.stream(context.getResources().getIntArray(R.array.game_round_dim_vals)).min().getAsInt();
        // The 13-letter word is dropped from the board while JOB is kept, so getWords lists only
        // placed words.
        assertEquals(Arrays.asList("JOB"), new WordSearchBoard(size, size, Arrays.asList("ABCDEFGHIJKLM", "JOB"), new Random()).getWords());
        for (String language : new String[]{"pt", "en", "es"}) {
            ThemeListViewModel themes = new ThemeListViewModel();
            themes.loadThemes(context, language);
            assertEquals(4, themes.getThemes().getValue().size());
            for (ThemeItem theme : themes.getThemes().getValue()) {
                // Twenty seeds per theme vary the placement. Every word must still be placed, so
                // the word count must equal the theme's comma-separated entries.
                for (int seed = 0; seed < 20; seed++) {
                    WordSearchBoard board = new WordSearchBoard(size, size, Arrays.asList(theme.getWords().split(",")), new Random(seed));
                    assertEquals(theme.getName(), theme.getWords().split(",").length, board.getWords().size());
                    for (int i = 0; i < board.getWords().size(); i++) {
                        int[] e = board.getEnds(i);
                        int dr = Integer.signum(e[2] - e[0]), dc = Integer.signum(e[3] - e[1]);
                        StringBuilder read = new StringBuilder();
                        // The loop stops at the word's length, so it never reads past the last
                        // cell.
                        for (int r = e[0], c = e[1]; read.length() < board.getWords().get(i).length(); r += dr, c += dc) {
                            read.append(board.getLetter(r, c));
                        }
                        assertEquals(board.getWords().get(i), read.toString());
                        // The last cell must equal first plus step times (length - 1): for five
                        // letters going right from (2,1), that is (2,5).
                        assertEquals(e[2], e[0] + dr * (read.length() - 1));
                        assertEquals(e[3], e[1] + dc * (read.length() - 1));
                    }
                }
            }
        }
    }
}
