/*
 * Robolectric tests of word search across its screens, run with native graphics so views measure
 * and AppTestSupport.screenshot can render them. Before each test the language is set to English
 * and two word files are written as mp3/wordsearch_en_1.txt and _2.txt in the app's data
 * directory, where the game takes its words from. start builds an activity to resumed and drains
 * the main looper. gameOfSet takes the game Intent from a gallery card. touch and drag turn grid
 * cells into MotionEvents at cell centres. Each screen's next Intent is taken through
 * AppTestSupport.next and started by hand, since Robolectric does not launch it.
 */
package br.com.peldafen.bibliasagrada.almeida.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.SplashScreenActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchGameOverActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchMainMenuActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.WordSearchBoard;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.view.WordSearchGridView;

import common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * Word search as the app joins it: gallery card of a set -> game -> game over -> history;
 * the menu of themes; a game whose words file has not arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordSearchTest {

    @Before
    public void englishAndWordsFilesFetched() throws Exception {
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("userlanguage", "en");
        File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "mp3");
        dir.mkdirs();
        // Each file is one comma-separated line of six names, which is why every game below
        // expects six words.
        try (FileWriter out = new FileWriter(new File(dir, "wordsearch_en_1.txt"))) {
            out.write("PETER,ANDREW,JAMES,JOHN,PHILIP,THOMAS\n");
        }
        try (FileWriter out = new FileWriter(new File(dir, "wordsearch_en_2.txt"))) {
            out.write("ISAIAH,DANIEL,HOSEA,JOEL,AMOS,JONAH\n");
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The gallery's word-search card i (a spacer follows each card), which starts the game of its set. */
    private static Intent gameOfSet(int i) {
        GameGalleryActivity gallery = start(GameGalleryActivity.class, null);
        ViewGroup cards = gallery.findViewById(R.id.new_book_list_word_search);
        ((ViewGroup) cards.getChildAt(2 * i)).getChildAt(0).performClick();
        return AppTestSupport.next(gallery, WordSearchActivity.class);
    }

    static void touch(WordSearchGridView view, int action, int row, int col) {
        // Cells are taken as square, width over column count, and the touch lands at the cell
        // centre. With width 800 and 8 columns a cell is 100 px, so cell (2,3) is touched at x
        // 350, y 250.
        float cell = (float) view.getWidth() / view.getBoard().getCols();
        // Down time and event time are both 0, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (col + 0.5f) * cell, (row + 0.5f) * cell, 0));
    }

    /**
     * A drag is down on the first cell, a move to the last, and up there; the selection comes from
     * the move and the release.
     */
    static void drag(WordSearchGridView view, int[] ends) {
        touch(view, MotionEvent.ACTION_DOWN, ends[0], ends[1]);
        touch(view, MotionEvent.ACTION_MOVE, ends[2], ends[3]);
        touch(view, MotionEvent.ACTION_UP, ends[2], ends[3]);
    }

    @Test
    public void setsArePlayedToTheEndAtTwoSizesThenTheStatisticsAndTheHistoryShowThem() throws Exception {
        String[] themes = {"Apostles", "Prophets"};
        for (int set = 0; set < 2; set++) {
            WordSearchActivity game = start(WordSearchActivity.class, gameOfSet(set));
            WordSearchGridView view = game.findViewById(R.id.ws_grid);
            WordSearchBoard board = view.getBoard();
            // The first card plays an 8 by 8 grid and the second a 10 by 10 one.
            assertEquals(8 + 2 * set, board.getRows());
            // Each card's words come from its own file: PETER only from the first file and ISAIAH
            // only from the second.
            assertTrue(board.getWords().contains(set == 0 ? "PETER" : "ISAIAH")); // the cell's own words file
            assertEquals(6, board.getWords().size());
            // The first word by two taps (first letter, last letter), the others by dragging.
            int[] first = board.getEnds(0);
            // Tapping the first letter and then the last letter, each as a down and up on one
            // cell, finds a word without dragging.
            touch(view, MotionEvent.ACTION_DOWN, first[0], first[1]);
            touch(view, MotionEvent.ACTION_UP, first[0], first[1]);
            touch(view, MotionEvent.ACTION_DOWN, first[2], first[3]);
            touch(view, MotionEvent.ACTION_UP, first[2], first[3]);
            assertTrue(board.isFound(0));
            // A line one letter short of a word finds nothing.
            int[] second = board.getEnds(1);
            // The end is pulled back one step towards the start, so the line misses the last
            // letter. This makes the one wrong line the statistics report later.
            drag(view, new int[]{second[0], second[1], second[2] - Integer.signum(second[2] - second[0]),
                    second[3] - Integer.signum(second[3] - second[1])});
            assertFalse(board.isFound(1));
            assertEquals("Found: 1 of 6", ((TextView) game.findViewById(R.id.ws_progress)).getText().toString());
            AppTestSupport.screenshot(game, "wordsearch-game-" + set);
            for (int i = 1; i < 6; i++) {
                // The game stays open until the sixth word is found, and then finishes by itself.
                assertFalse(game.isFinishing());
                drag(view, board.getEnds(i));
                assertTrue(board.isFound(0));
            }
            assertTrue(game.isFinishing());
            WordSearchGameOverActivity over = start(WordSearchGameOverActivity.class, AppTestSupport.next(game, WordSearchGameOverActivity.class));
            String stat = ((TextView) over.findViewById(R.id.tv_game_stat)).getText().toString();
            int size = 8 + 2 * set;
            // The statistics begin with the theme name, the grid as "size × size" and the count of
            // words found, one per line.
            assertTrue(stat, stat.startsWith(themes[set] + "\nGrid: " + size + " × " + size + "\nWords found: 6\n"));
            assertTrue(stat, stat.contains("\nWrong lines: 1\n"));
            AppTestSupport.screenshot(over, "wordsearch-over-" + set);
            over.findViewById(R.id.btn_main_menu).performClick();
            AppTestSupport.next(over, WordSearchMainMenuActivity.class);
        }
        // The history is started directly; both finished games must be in it, newest first.
        Activity historyScreen = start(SplashScreenActivity.GameHistoryActivity.class, null);
        AppTestSupport.screenshot(historyScreen, "wordsearch-history");
        ListView history = historyScreen.findViewById(R.id.ws_history_list);
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getItem(0).toString().startsWith("Prophets\nGrid: 10 × 10"));
        assertTrue(history.getAdapter().getItem(1).toString().startsWith("Apostles\nGrid: 8 × 8"));
    }

    @Test
    public void menuListsTheUsersThemesAfterTheHistoryRowAndStartsTheChosenGridSize() throws Exception {
        // Spanish is set after the @Before step, so the menu lists the Spanish themes.
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("userlanguage", "es");
        WordSearchMainMenuActivity menu = start(WordSearchMainMenuActivity.class, null);
        RecyclerView rows = menu.findViewById(R.id.rv);
        // Five rows: the history row at position 0, then the four themes of the language.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Apóstoles", ((TextView) rows.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        AppTestSupport.screenshot(menu, "wordsearch-menu");
        ((Spinner) menu.findViewById(R.id.sp_grid_size)).setSelection(0);
        rows.getChildAt(1).performClick();
        Intent game = AppTestSupport.next(menu, WordSearchActivity.class);
        assertEquals(6, game.getIntExtra("ROW", 0));
        assertEquals(6, game.getIntExtra("COL", 0));
        // From the menu the extra holds the words themselves; the last test gives a file name in
        // the same extra instead.
        assertEquals("PEDRO,ANDRES,JUAN,FELIPE,TOMAS,MATEO", game.getStringExtra("THEME_DATA_WORDS"));
        assertEquals(6, ((WordSearchGridView) start(WordSearchActivity.class, game).findViewById(R.id.ws_grid)).getBoard().getWords().size());
        // Row 0 opens the game history rather than a game.
        rows.getChildAt(0).performClick();
        AppTestSupport.next(menu, SplashScreenActivity.GameHistoryActivity.class);
    }

    @Test
    public void theScreensFollowTheChosenLanguageOnAnEnglishDevice() {
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("userlanguage", "pt");
        // The title follows the stored "pt" and not the device language.
        assertEquals("Histórico de jogos", start(SplashScreenActivity.GameHistoryActivity.class, null).getTitle().toString());
    }

    @Test
    public void aWordsFileNotFetchedYetGivesAMessageAndNoGame() {
        // wordsearch_en_4.txt was never written, so the activity finishes at once and shows the
        // ws_no_words toast instead of a board.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordSearchActivity.class)
                .putExtra("ROW", 12).putExtra("COL", 12).putExtra("THEME_NAME", "Books")
                .putExtra("THEME_DATA_WORDS", "wordsearch_en_4.txt");
        assertTrue(start(WordSearchActivity.class, intent).isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ws_no_words), ShadowToast.getTextOfLatestToast());
    }
}
