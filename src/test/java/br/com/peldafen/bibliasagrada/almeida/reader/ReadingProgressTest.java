/*
 * Drives the reader and then the reading progress screen on the installed test data, checking
 * chapter counts, the percentage, dark-mode text colour and where a row tap leads. The reader's
 * clicks are stored before the progress screen is built. That screen's list fills only after setup
 * returns, so the test waits for its rows before reading them.
 */
package br.com.peldafen.bibliasagrada.almeida.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MainActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.ReadingProgressActivity;
import br.com.peldafen.bibliasagrada.almeida.model.BookReadingProgress;
import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading progress: chapters read per book and testament; a book row opens the reader, a summary row does not; dark mode rows. */
@RunWith(RobolectricTestRunner.class)
public class ReadingProgressTest {

    @Test
    public void countsChaptersReadAndABookRowOpensTheReaderInDarkMode() {
        ReaderTest.installData();
        MainActivity reader = ReaderTest.reader(1, 1);
        CheckBox read = reader.findViewById(R.id.readerChapterRead);
        // Read, a verse marked, unread, read: the chapter row and the verse row both say read.
        read.performClick();
        ReaderTest.verseAction(reader, 0, 0);
        read.performClick();
        read.performClick();

        // Set before the progress screen is built; the white book name asserted below is what this
        // test expects of screen mode 0.
        new SettingsStore(reader).putInt("SCREEN_MODE", 0);
        Activity progress = Robolectric.buildActivity(ReadingProgressActivity.class).setup().get();
        ListView list = progress.findViewById(R.id.listView);
        // All 68 rows are awaited because the list is still filling after setup returns, and
        // reading it sooner would count a partial list.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 68);
        assertEquals(Color.WHITE, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bookName)).getCurrentTextColor());
        BookReadingProgress oldTestament = (BookReadingProgress) list.getAdapter().getItem(0);
        BookReadingProgress genesis = (BookReadingProgress) list.getAdapter().getItem(1);
        assertEquals(1, genesis.getChapterRead());
        assertEquals(3, genesis.getTotalChapters());
        // One of Genesis's three chapters is read, and 1/3 is shown as 33%.
        assertEquals("33%", genesis.getPercentageRead());
        assertEquals(1, oldTestament.getChapterRead());
        assertEquals(6, oldTestament.getTotalChapters());

        // Row 0 is the Old Testament summary, so tapping it starts no activity.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(progress).getNextStartedActivity());
        // Row 44 is expected to open book 43, so the stored BOOK_ID is checked after the tap.
        list.performItemClick(null, 44, 0);
        AppTestSupport.next(progress, MainActivity.class);
        assertEquals(43, new SettingsStore(progress).getInt(MainActivity.BOOK_ID, 0));
    }
}
