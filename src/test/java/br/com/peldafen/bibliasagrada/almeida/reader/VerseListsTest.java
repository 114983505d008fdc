/*
 * Checks the list screens that show what the reader has stored. Each test first acts in the reader
 * through ReaderTest's helpers, then opens a screen with open and reads its verseList. Data is
 * installed before every test, so the notes, favourites, marks and history that each test writes
 * start from the same base. Tapping a row sets the reader's stored place and starts MainActivity,
 * which the notes test checks after first moving that place elsewhere.
 */
package br.com.peldafen.bibliasagrada.almeida.reader;

import static br.com.peldafen.bibliasagrada.almeida.reader.ReaderTest.reader;
import static br.com.peldafen.bibliasagrada.almeida.reader.ReaderTest.row;
import static br.com.peldafen.bibliasagrada.almeida.reader.ReaderTest.verseAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.bible.VerseRepository;
import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.HistoricActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.MainActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SearchAnnotationsActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SearchBibleActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SearchFavoritesActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SearchMarksActivity;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.model.HistoricItem;
import common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The search, notes, favourites, marks and history screens, fed by what the reader stores. */
@RunWith(RobolectricTestRunner.class)
public class VerseListsTest {

    @Before
    public void installData() {
        ReaderTest.installData();
    }

    /**
     * Builds the screen through setup, so it is created, started and resumed before the test reads
     * its views.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Every screen here shows its results in the same R.id.verseList view.
     */
    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.verseList);
    }

    @Test
    public void searchFindsTheWordsInTheScopeAndRefusesAnEmptyQuery() {
        SearchBibleActivity search = open(SearchBibleActivity.class);
        search.findViewById(R.id.searchButton).performClick();
        // An empty query shows a toast and sets no adapter, so the list's adapter stays null.
        assertEquals(search.getString(R.string.search_empty_query), ShadowToast.getTextOfLatestToast());
        assertNull(list(search).getAdapter());

        ((EditText) search.findViewById(R.id.searchQuery)).setText("light");
        search.findViewById(R.id.searchButton).performClick();
        int whole = list(search).getAdapter().getCount();
        assertTrue(row(search, 0), row(search, 0).contains("1:3\nAnd God said, Let there be light"));
        ((Spinner) search.findViewById(R.id.searchScope)).setSelection(2);
        search.findViewById(R.id.searchButton).performClick();
        int nt = list(search).getAdapter().getCount();
        assertTrue(nt > 0 && nt < whole);
        for (int i = 0; i < nt; i++) {
            assertTrue(((BibleVerse) list(search).getAdapter().getItem(i)).getBookId() > 39);
        }
    }

    @Test
    public void noteSavedInTheReaderIsListedAndItsRowOpensTheReader() {
        MainActivity reader = reader(43, 1);
        // Verse index 2 is John 1:3, and action 6 is the one that opens the note editor fetched
        // next.
        verseAction(reader, 2, 6);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.input)).setText("All things by him");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the save started by the dialog's button has run before the notes screen reads
        // the stored notes.
        shadowOf(Looper.getMainLooper()).idle();

        SearchAnnotationsActivity notes = open(SearchAnnotationsActivity.class);
        assertEquals(1, list(notes).getAdapter().getCount());
        assertTrue(row(notes, 0).endsWith("1:3\nAll things were made by him; and without him was not any thing made that was made.\n\u270E All things by him"));
        new SettingsStore(notes).putInt(MainActivity.BOOK_ID, 1);   // the reader's own place, elsewhere
        list(notes).performItemClick(null, 0, 0);
        // The tap moves the stored place from book 1 back to John 1, which shows the place comes
        // from the note row and not from the old setting.
        AppTestSupport.next(notes, MainActivity.class);
        assertEquals(43, new SettingsStore(notes).getInt(MainActivity.BOOK_ID, 0));
        assertEquals(1, new SettingsStore(notes).getInt(MainActivity.CHAPTER, 0));
    }

    @Test
    public void favouriteIsListed() {
        // Action 5 on Psalm 1:1 is the one this test expects to store a favourite.
        verseAction(reader(19, 1), 0, 5);
        SearchFavoritesActivity favourites = open(SearchFavoritesActivity.class);
        assertEquals(1, list(favourites).getAdapter().getCount());
        assertTrue(row(favourites, 0), row(favourites, 0).contains("1:1\nBlessed is the man"));
    }

    @Test
    public void marksAreListedByColour() {
        MainActivity reader = reader(1, 2);
        // These four actions on Genesis 2 are expected to leave two marked verses, and the colour
        // at spinner position 2 is then held by 2:2 alone.
        verseAction(reader, 0, 0);
        verseAction(reader, 1, 1);
        verseAction(reader, 2, 1);
        verseAction(reader, 2, 4);
        SearchMarksActivity marks = open(SearchMarksActivity.class);
        assertEquals(2, list(marks).getAdapter().getCount());
        ((Spinner) marks.findViewById(R.id.markColor)).setSelection(2);
        // The spinner's selection callback runs on the main looper, so the looper is idled before
        // the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(marks).getAdapter().getCount());
        assertTrue(row(marks, 0).contains("2:2\n"));
    }

    @Test
    public void historyListsTheNewestFirstAndIsCleared() throws Exception {
        reader(1, 1);
        // A short pause gives the two visits different times, so their newest-first order is
        // decided.
        Thread.sleep(5);
        reader(43, 1);
        HistoricActivity history = open(HistoricActivity.class);
        assertEquals(2, list(history).getAdapter().getCount());
        assertEquals(43, ((HistoricItem) list(history).getAdapter().getItem(0)).getBookId());

        history.findViewById(R.id.historyClear).performClick();
        // In this dialog the negative button is the one that clears the history.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The emptied screen drops its adapter, and the repository confirms that no entries
        // remain.
        assertNull(list(history).getAdapter());
        assertEquals(0, new VerseRepository(history).getHistory().size());
    }

    @Test
    public void aFullHistoryDropsItsOldestEntries() {
        VerseRepository repository = new VerseRepository(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = repository.getWritableDatabase();
        // Entries with times 1 to 200 fill the history. The handle is closed afterwards so the
        // reader opens the database on its own.
        for (int i = 1; i <= 200; i++) {
            db.execSQL("insert into historico (timelong, id_livro, id_capitulo, id_versiculo) values (?, 1, 1, 1)", new Object[]{i});
        }
        db.close();
        reader(43, 1);
        List history = repository.getHistory();
        // After the reader's visit the count stays at 200. The entry with time 1 is dropped, the
        // new John visit comes first, and times 200 down to 2 follow.
        assertEquals(200, history.size());
        assertEquals(43, ((HistoricItem) history.get(0)).getBookId());
        assertEquals(200, ((HistoricItem) history.get(1)).getTimelong());
        assertEquals(2, ((HistoricItem) history.get(199)).getTimelong());
    }
}
