/*
 * Drives the dashboard against a local content server and checks each downloadable content set
 * from start to finish. Tapping an icon, and for most icons the first row of the list dialog it
 * opens, must write the content file under the app's mp3 data folder and start the screen that
 * shows it. Each test taps through the dashboard and then uses next() to find the started intent
 * and build that screen. It then uses file() and text() to check the downloaded file and the
 * visible fields. The last test points the server setting at a closed port and checks that a
 * failed download leaves nothing behind.
 */
package br.com.peldafen.bibliasagrada.almeida.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DailyBreadDictionaryActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.DictionaryActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.ListOfListActivity;
import br.com.peldafen.bibliasagrada.almeida.repository.DictionaryRepository;

import common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Calendar;

/**
 * The dashboard's downloads (daily bread, dictionary, hymn book, self-help list) from their icons,
 * the screens that show them and the bundled topic list; a download from an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedContentTest {

    private DashboardActivity dashboard;

    @Before
    public void startDashboard() throws Exception {
        // The server must run before the dashboard starts, because the dashboard fetches temas.mp3
        // by itself on start. Waiting for that file also ensures the mp3 folder exists, which the
        // failure test lists.
        AppTestSupport.startContentServer();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> file("temas.mp3").exists());
    }

    @Test
    public void hymnIconDownloadsTheHymnBookAndTheReaderPagesFavoritesAndShares() {
        // The icon drawn with R.drawable.dictionary opens a list dialog whose first row fetches
        // harpa_crista.mp3. It then opens the paged reader on entry 1 of 3, where Previous is
        // disabled.
        tapIcon(R.drawable.dictionary);
        pickFromDialog(0);
        DictionaryActivity reader = next(DictionaryActivity.class);
        assertTrue(file("harpa_crista.mp3").exists());
        assertEquals("Harpa Cristã", text(reader, R.id.screen_title));
        assertEquals("1. Louvor da manhã", text(reader, R.id.dictionary_entry_title));
        assertEquals("1 / 3", text(reader, R.id.dictionary_pagination));
        assertFalse(reader.findViewById(R.id.dictionary_previous).isEnabled());

        // Next moves to page 2. The favourite button then stores that entry, and a fresh
        // DictionaryRepository over the same file reads it back under harpa_crista, so the mark
        // outlives the screen.
        reader.findViewById(R.id.dictionary_next).performClick();
        assertEquals("2. A luz do mundo", text(reader, R.id.dictionary_entry_title));
        reader.findViewById(R.id.dictionary_favorite).performClick();
        assertEquals("A luz do mundo", new DictionaryRepository(reader, "harpa_crista.mp3")
                .getFavoriteEntries("harpa_crista").get(0).getTitle());
        // Share starts a chooser; the intent it wraps in EXTRA_INTENT carries the entry's title, a
        // blank line and then its text.
        reader.findViewById(R.id.dictionary_share).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("A luz do mundo\n\nNas trevas"));
    }

    @Test
    public void dictionaryIconDownloadsTheDictionaryAndShowsItsFirstEntry() {
        // R.drawable.audio is the icon whose dialog lists the dictionary; row 0's label is read
        // from a view built by the dialog's adapter.
        tapIcon(R.drawable.audio);
        ListView picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Bible Dictionary", ((TextView) picker.getAdapter().getView(0, null, picker)
                .findViewById(R.id.designed_checked_item)).getText().toString());
        pickFromDialog(0);
        DictionaryActivity reader = next(DictionaryActivity.class);
        assertEquals("Abraão", text(reader, R.id.dictionary_entry_title));
        assertTrue(text(reader, R.id.dictionary_entry_text).startsWith("Patriarca"));
    }

    @Test
    public void dailyBreadIconDownloadsTheFileOfTheAppsLanguageAndOpensTheDaysEntry() {
        // The daily bread file is chosen by the stored app language, so pt is set before the tap;
        // no dialog follows and the icon goes straight to its reader.
        new SettingsStore(dashboard).putString("userlanguage", "pt");
        tapIcon(R.drawable.paodiario);
        DictionaryActivity reader = next(DailyBreadDictionaryActivity.class);
        assertTrue(file("pao_diario.mp3").exists());
        String[] titles = {"A luz do primeiro dia", "A árvore junto às águas", "Deitar e dormir em paz", "Amor em obras"};
        // The screen picks one of four entries by day of year. On day 6, for example, (6 - 1) % 4
        // = 1 selects the second title. The day's entry shows no pagination.
        assertEquals(titles[(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1) % 4], text(reader, R.id.dictionary_entry_title));
        assertEquals(View.GONE, reader.findViewById(R.id.dictionary_pagination).getVisibility());
    }

    @Test
    public void helpIconDownloadsTheSelfHelpListAndShowsAnItemsTextAndVerses() {
        tapIcon(R.drawable.ajuda);
        pickFromDialog(0);
        ListOfListActivity list = next(ListOfListActivity.class);
        assertTrue(file("autoajudabiblia.mp3").exists());
        assertEquals(dashboard.getString(R.string.AutoAjudaBibliaInformationDialogMessage), text(list, R.id.list_of_list_subtitle));
        ListView rows = list.findViewById(R.id.list_of_list_rows);
        // The list has three levels. Row 0 is a topic, the first click opens its items, and the
        // second click opens the first item. That item's title becomes the subtitle, and its rows
        // are its text followed by its verses.
        assertEquals("Quando tenho medo", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 0, 0);
        assertEquals("Deus é o meu escudo", text(list, R.id.list_of_list_subtitle));
        assertTrue(((String) rows.getAdapter().getItem(0)).startsWith("O medo não precisa"));
        assertTrue(((String) rows.getAdapter().getItem(1)).contains("3:3  But thou, O LORD, art a shield for me"));
    }

    @Test
    public void topicsIconOpensTheBundledTopicsAndBackGoesUpALevel() {
        // The topic list is the file fetched at dashboard start, so this icon opens it without a
        // dialog. Back from the verse level returns to the topic's items, not to the top list.
        tapIcon(R.drawable.listoflists);
        ListOfListActivity list = next(ListOfListActivity.class);
        ListView rows = list.findViewById(R.id.list_of_list_rows);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertEquals("Amor", text(list, R.id.list_of_list_subtitle));
        rows.performItemClick(null, 0, 0);
        assertTrue(((String) rows.getAdapter().getItem(0)).contains("3:16  For God so loved the world"));
        list.onBackPressed();
        assertEquals("O amor de Deus", rows.getAdapter().getItem(0));
    }

    @Test
    public void failedDownloadSaysSoLeavesNoFileAndOpensNothing() throws Exception {
        // A port with nothing listening makes the connection fail.
        new SettingsStore(dashboard).putString("server_base_url", closedServer());
        tapIcon(R.drawable.dictionary);
        pickFromDialog(0);
        // This is the progress dialog the pick opened; it must be gone once the failure toast
        // appears.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.idleUntil(() -> dashboard.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // No partial harpa file may remain. An empty name gives the mp3 folder itself, which
        // exists because setup waited for a file in it.
        assertEquals(0, file("").list((dir, name) -> name.startsWith("harpa")).length);
        // Drains every activity the dashboard started. endsWith also matches
        // DailyBreadDictionaryActivity, so no reader of either kind may have opened.
        for (Intent started; (started = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().endsWith("DictionaryActivity"));
        }
    }

    /** A base URL whose port nothing listens on. */
    static String closedServer() throws Exception {
        // Port 0 lets the system pick a free port, and the returned base URL names it. The socket
        // closes on leaving the try block, so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    static File file(String name) {
        // Content files live in the mp3 folder under the app's data directory.
        return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "mp3/" + name);
    }

    private void tapIcon(int drawable) {
        AppTestSupport.tapIcon(dashboard, drawable);
    }

    /**
     * Clicks a row of the most recent list dialog, passing position as the row id too.
     */
    private static void pickFromDialog(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) dialog.findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    /** Waits until the activity is started (skipping others, such as the first run's translation picker) and starts it. */
    static <T extends Activity> T next(Class<T> type) {
        // A one-slot array lets the lambda hand back the match. Each poll drains the application's
        // started-activity queue, so intents for other screens are consumed. The wait ends on the
        // first intent naming exactly this class.
        Intent[] found = new Intent[1];
        AppTestSupport.idleUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The screen is built with the matched intent so it receives the extras that were sent.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /**
     * The id must belong to a TextView, or the cast fails.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
