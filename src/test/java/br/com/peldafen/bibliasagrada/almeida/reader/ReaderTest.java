/*
 * Tests the Bible reader, MainActivity, on data unpacked by the app's own ExtractionTask. The
 * reader opens at the book and chapter stored in SettingsStore under MainActivity.BOOK_ID and
 * CHAPTER before setup. Helpers build verse rows from the list's adapter and tap a verse to pick
 * an item of its dialog; they are package-visible so other reader tests can share them. The tests
 * cover opening from the dashboard with the history entry, the book and chapter pickers, the
 * chapter read box that persists across reopenings, read-aloud through TextToSpeech, and the Setup
 * screen's display settings.
 */
package br.com.peldafen.bibliasagrada.almeida.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The reader (MainActivity): opened from the dashboard, its pickers, the chapter read box, the verse actions, Setup's settings. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Runs the app's first-start extraction of the bundled data (bd.zip) as the dashboard does. */
    public static void installData() {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        // The extraction runs on TaskRunner, and its end is seen only through the stored flag.
        TaskRunner.execute(new ExtractionTask(RuntimeEnvironment.getApplication(), null), new String[]{""});
        // The default true means a flag not yet written still counts as extracting.
        AppTestSupport.idleUntil(() -> !settings.getBoolean("EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME", true));
    }

    /** Opens the reader at the chapter as the other screens do. */
    static MainActivity reader(int bookId, int chapter) {
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        // The activity reads both values during setup, so they must be stored first.
        settings.putInt(MainActivity.BOOK_ID, bookId);
        settings.putInt(MainActivity.CHAPTER, chapter);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.verseList);
        // Builds a new row view each time; the cast assumes every row is a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Taps a verse in the reader and picks an action of its dialog (colours, remove mark, favourite, note). */
    static void verseAction(MainActivity reader, int verse, int action) {
        ListView list = reader.findViewById(R.id.verseList);
        // The position is the 0-based verse index; no view is passed and the id is 0.
        list.performItemClick(null, verse, 0);
        // action indexes the dialog's item list; index 0 marks the verse, as the tests use it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Runs the work the choice posted before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardIconOpensTheReaderAtGenesisOneAndAddsItToTheHistory() throws Exception {
        // Serves whatever the dashboard fetches while it starts up.
        AppTestSupport.startContentServer();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SettingsStore settings = new SettingsStore(dashboard);
        // The dashboard starts the extraction itself, so this only waits for it.
        AppTestSupport.idleUntil(() -> !settings.getBoolean("EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME", true));
        AppTestSupport.tapIcon(dashboard, R.drawable.ic_main_launcher);
        // next() returns the intent the icon started, which builds the reader.
        Activity reader = Robolectric.buildActivity(MainActivity.class, AppTestSupport.next(dashboard, MainActivity.class)).setup().get();
        // Genesis 1 has 31 verse rows in the bundled data.
        assertEquals(31, ((ListView) reader.findViewById(R.id.verseList)).getAdapter().getCount());
        assertTrue(row(reader, 0).startsWith("1. In the beginning God created"));
        List history = new VerseRepository(reader).getHistory();
        assertEquals(1, history.size());
        // Opening the chapter added one history entry for book id 1.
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
        // Position 2 in the chapter picker is chapter 3, the chapter reopened later as (43, 3).
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(reader, 0).startsWith("1. There was a man of the Pharisees"));

        // A marked verse gives the chapter a verse row (no read state) before the chapter row.
        verseAction(reader, 0, 0);
        ((CheckBox) reader.findViewById(R.id.readerChapterRead)).performClick();
        // A new reader at the same chapter reads the read state back from storage, even though the
        // marked verse already gave the chapter a verse row.
        CheckBox readBox = reader(43, 3).findViewById(R.id.readerChapterRead);
        assertTrue(readBox.isChecked());
        readBox.performClick();
        assertFalse(readBox.isChecked());
        // Unchecking is stored as well, so a third reader opens with the box cleared.
        assertFalse(((CheckBox) reader(43, 3).findViewById(R.id.readerChapterRead)).isChecked());
    }

    @Test
    public void followsTheSetupScreensReaderSettings() {
        installData();
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        // Defaults but a speech rate: screen kept on, heading, book initials, read-aloud button.
        settings.putFloat("AUDIO_BIBLE_SPEECH_RATE", 1.4f);
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity reader = opened.get();
        // With the defaults, the screen is kept on.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("Genesis 1", ((TextView) reader.findViewById(R.id.readerTitle)).getText().toString());
        Spinner books = reader.findViewById(R.id.readerBookSpinner);
        // With initials shown, each book is listed with its short form in parentheses.
        assertEquals("Genesis (Gen)", books.getAdapter().getItem(0));
        Button audio = reader.findViewById(R.id.readerAudioButton);
        audio.performClick();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech speech = shadowOf(engine);
        // The shadow engine never calls its init listener, so the test reports success itself.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The stored rate 1.4 reaches the engine as 140 in its mParams bundle.
        assertEquals(140, ((Bundle) ReflectionHelpers.getField(engine, "mParams")).getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // Each verse is spoken as one utterance, so 31 for Genesis 1, and the last one is verse
        // 31's row text.
        assertEquals(31, speech.getSpokenTextList().size());
        assertEquals(row(reader, 30), speech.getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();   // the engine reads to the chapter's end
        // When the chapter has been read to the end, the button returns to its read-aloud label.
        assertEquals(reader.getString(R.string.reader_read_aloud), audio.getText().toString());
        audio.performClick();
        // One tap starts reading and changes the label, and the next tap stops the engine.
        assertEquals(reader.getString(R.string.reader_stop_reading), audio.getText().toString());
        audio.performClick();
        assertTrue(speech.isStopped());
        opened.destroy();
        // Destroying the activity shuts the engine down.
        assertTrue(speech.isShutdown());

        settings.putFloat("FONT_SIZE", 24);
        settings.putString("FONT_TYPE", "Typeface.MONOSPACE");
        settings.putBoolean("KEEP_SCREEN_ACTIVE", false);
        settings.putBoolean("IS_FULL_SCREEN_MODE", true);
        settings.putBoolean("SORT_BOOK_ORDER", true);
        settings.putBoolean("SHOW_BOOK_INITIALS", false);
        settings.putBoolean("REMOVE_TITLES", true);
        settings.putBoolean("REMOVE_AUDIO_BIBLE_BUTTON", true);
        settings.putBoolean("DARK_MODE", true);
        settings.putInt("SCREEN_MODE", 0);
        // All the settings above are read when this new reader is created.
        reader = reader(1, 1);
        int flags = reader.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, reader.findViewById(R.id.readerTitle).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.readerAudioButton).getVisibility());
        ListView list = reader.findViewById(R.id.verseList);
        TextView verse = (TextView) list.getAdapter().getView(0, null, list);
        // FONT_SIZE is in sp, so it is compared after conversion to pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, reader.getResources().getDisplayMetrics()), verse.getTextSize(), 0.01);
        assertEquals(Typeface.MONOSPACE, verse.getTypeface());
        // Dark mode gives unmarked verses white text.
        assertEquals(Color.WHITE, verse.getCurrentTextColor());
        verseAction(reader, 0, 0);   // a marked verse keeps dark text on its light colour
        assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
        books = reader.findViewById(R.id.readerBookSpinner);
        // In sorted order without initials, the first entry is plain "1 Chronicles".
        assertEquals("1 Chronicles", books.getAdapter().getItem(0));
        int john = 0;
        while (!"John".equals(books.getAdapter().getItem(john))) john++;
        books.setSelection(john);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored BOOK_ID is John's book id, 43, not its position in the sorted picker.
        assertEquals(43, settings.getInt(MainActivity.BOOK_ID, 0));
    }
}
