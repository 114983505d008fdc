/*
 * Checks the translation picker against the content server: which translations it lists and which
 * one it marks, and what the settings hold after a pick succeeds, fails or hangs. After each
 * action the tests read the SettingsStore over the application for the active translation's
 * initials, its backup, its verse file path and the in-progress flag. The first test reaches the
 * picker through a first run in English. The others build the picker directly and point the server
 * setting at a port that refuses or never answers.
 */
package br.com.peldafen.bibliasagrada.almeida.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SelectBibleTranslationTabActivity;

import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The translation picker: opened on the first run in another language than Portuguese, it lists the
 * catalogue's translations and makes the picked one the reader's, downloading it when needed.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Built over the application, so values written here are what the screens the tests build
     * read.
     */
    private final SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunInEnglishOffersTheTranslationsAndAPickIsDownloadedForTheReader() throws Exception {
        AppTestSupport.startContentServer();
        // English is stored before the dashboard starts, so the start fetches en_kjv.mp3 and then
        // launches the picker.
        settings.putString("userlanguage", "en");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> DownloadedContentTest.file("en_kjv.mp3").exists());
        SelectBibleTranslationTabActivity picker = DownloadedContentTest.next(SelectBibleTranslationTabActivity.class);
        ListView list = picker.findViewById(R.id.translation_list);
        // The catalogue has two entries, and the current English one, row 1, is checked.
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());

        // Picking row 0 downloads pt_almeida.mp3 and finishes the picker. The former translation
        // becomes the backup, and the repository then answers verse 43, 3, 16 in Portuguese.
        list.performItemClick(null, 0, 0);
        AppTestSupport.idleUntil(picker::isFinishing);
        assertTrue(DownloadedContentTest.file("pt_almeida.mp3").exists());
        assertEquals("ALM", settings.getString("TRANSLATION_INITIALS", null));
        assertEquals("KJV", settings.getString("BACKUP_TRANSLATION_INITIALS", null));
        assertFalse(settings.getBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", true));
        assertTrue(dashboard.getBibleRepository().getVerse(43, 3, 16).getVerse().startsWith("Porque Deus amou o mundo"));
    }

    @Test
    public void failedDownloadSaysSoLeavesNoFileAndKeepsThePreviousTranslation() throws Exception {
        settings.putString("server_base_url", DownloadedContentTest.closedServer());
        SelectBibleTranslationTabActivity picker = Robolectric.buildActivity(SelectBibleTranslationTabActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.translation_list);

        // With nothing listening, the download fails and no file appears. The stored path and
        // initials stay on the English translation, row 1 stays checked, and the picker stays open
        // for another pick.
        list.performItemClick(null, 0, 0);
        AppTestSupport.idleUntil(() -> picker.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DownloadedContentTest.file("pt_almeida.mp3").exists());
        assertTrue(settings.getString("TRANSLATION_DB_VERSE_FILE_PATH", null).endsWith("/mp3/en_kjv.mp3"));
        assertEquals("KJV", settings.getString("TRANSLATION_INITIALS", null));
        assertFalse(settings.getBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", true));
        assertEquals(1, list.getCheckedItemPosition());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aDownloadThatNeverEndsIsUndoneByTheNextDashboardStart() throws Exception {
        // The socket is bound but never accepts, so connections queue without a reply and the
        // download stalls instead of failing.
        try (ServerSocket silent = new ServerSocket(0)) {
            settings.putString("server_base_url", "http://127.0.0.1:" + silent.getLocalPort());
            SelectBibleTranslationTabActivity picker = Robolectric.buildActivity(SelectBibleTranslationTabActivity.class).setup().get();
            ((ListView) picker.findViewById(R.id.translation_list)).performItemClick(null, 0, 0);
            // The initials switch to ALM as soon as the pick is made, before any file arrives.
            assertEquals("ALM", settings.getString("TRANSLATION_INITIALS", null));

            // A dashboard started while the in-progress flag is still set goes back to KJV and its
            // en_kjv.mp3 path, and it clears the flag.
            Robolectric.buildActivity(DashboardActivity.class).setup();
            assertEquals("KJV", settings.getString("TRANSLATION_INITIALS", null));
            assertTrue(settings.getString("TRANSLATION_DB_VERSE_FILE_PATH", null).endsWith("/mp3/en_kjv.mp3"));
            assertFalse(settings.getBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", true));
        }
        // Closing the socket ends the stalled request; waiting for its toast lets that download
        // finish before the test returns.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
