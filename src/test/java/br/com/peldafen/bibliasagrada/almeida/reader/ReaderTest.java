package br.com.peldafen.bibliasagrada.almeida.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.MainActivity;
import br.com.peldafen.bibliasagrada.almeida.model.HistoricItem;
import app.bible.VerseRepository;
import async.TaskRunner;
import common.SettingsStore;
import task.ExtractionTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The reader (MainActivity): opened from the dashboard, its pickers, the chapter read box, the verse actions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Runs the app's first-start extraction of the bundled data (bd.zip) as the dashboard does. */
    static void installData() {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        TaskRunner.execute(new ExtractionTask(RuntimeEnvironment.getApplication(), null), new String[]{""});
        AppTestSupport.idleUntil(() -> !settings.getBoolean("EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME", true));
    }

    /** Opens the reader at the chapter as the other screens do. */
    static MainActivity reader(int bookId, int chapter) {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        settings.putInt(MainActivity.BOOK_ID, bookId);
        settings.putInt(MainActivity.CHAPTER, chapter);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.verseList);
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Taps a verse in the reader and picks an action of its dialog (colours, remove mark, favourite, note). */
    static void verseAction(MainActivity reader, int verse, int action) {
        ListView list = reader.findViewById(R.id.verseList);
        list.performItemClick(null, verse, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardIconOpensTheReaderAtGenesisOneAndAddsItToTheHistory() throws Exception {
        AppTestSupport.startContentServer();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SettingsStore settings = new SettingsStore(dashboard);
        AppTestSupport.idleUntil(() -> !settings.getBoolean("EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME", true));
        AppTestSupport.tapIcon(dashboard, R.drawable.ic_main_launcher);
        Activity reader = Robolectric.buildActivity(MainActivity.class, AppTestSupport.next(dashboard, MainActivity.class)).setup().get();
        assertEquals(31, ((ListView) reader.findViewById(R.id.verseList)).getAdapter().getCount());
        assertTrue(row(reader, 0).startsWith("1. In the beginning God created"));
        List history = new VerseRepository(reader).getHistory();
        assertEquals(1, history.size());
        assertEquals(1, ((HistoricItem) history.get(0)).getBookId());
    }

    @Test
    public void pickersChangeBookAndChapterAndTheReadBoxKeepsTheChapterState() {
        installData();
        MainActivity reader = reader(1, 1);
        Spinner books = reader.findViewById(R.id.readerBookSpinner);
        books.setSelection(42);   // John
        shadowOf(Looper.getMainLooper()).idle();
        Spinner chapters = reader.findViewById(R.id.readerChapterSpinner);
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(reader, 0).startsWith("1. There was a man of the Pharisees"));

        // A marked verse gives the chapter a verse row (no read state) before the chapter row.
        verseAction(reader, 0, 0);
        ((CheckBox) reader.findViewById(R.id.readerChapterRead)).performClick();
        assertTrue(((CheckBox) reader(43, 3).findViewById(R.id.readerChapterRead)).isChecked());
        CheckBox readBox = reader(43, 3).findViewById(R.id.readerChapterRead);
        readBox.performClick();
        assertFalse(readBox.isChecked());
        assertFalse(((CheckBox) reader(43, 3).findViewById(R.id.readerChapterRead)).isChecked());
    }
}
