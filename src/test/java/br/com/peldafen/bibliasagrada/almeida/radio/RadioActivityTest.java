/*
 * Runs the radio screen against a ContentServer on a free port. The server serves a temporary copy
 * of the stub station lists and streams, and server_base_url points the app at it. The ExoPlayer
 * the activity builds is read through its "player" field. Helpers step the main looper 100 ms at a
 * time until that player is prepared for a given URL or a given dialog shows. Every test must open
 * the screen through startRadio, because the @After method destroys the controller that startRadio
 * stores before stopping the server.
 */
package br.com.peldafen.bibliasagrada.almeida.radio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.RadioActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import common.SettingsStore;
import contentserver.ContentServer;
import dialogs.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The radio: station lists from the content server, play/pause with ExoPlayer, errors, offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Settings are written before each activity is built, since the screen reads them on creation.
     */
    private final SettingsStore settings = new SettingsStore(app);

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by startRadio; the reopen test replaces it, and then only the latest activity is
     * destroyed in stop().
     */
    private ActivityController<RadioActivity> controller;
    private ContentServer server;
    /**
     * The served root lies in the temporary folder, so files written by a test are gone by the
     * next one.
     */
    private Path content;

    /**
     * Serves stubs/content's station lists and streams from a server of this test, the lists pointing
     * at it: port 8765, which the sample lists name, may belong to another test run on this machine.
     */
    @Before
    public void serveStations() throws Exception {
        content = tmp.getRoot().toPath();
        // Port 0 lets the server pick a free port, which getBaseUrl() then includes.
        server = new ContentServer(content, 0);
        for (String folder : new String[]{"remote-config", "radio"}) {
            Files.createDirectories(content.resolve(folder));
            // Only the radios-* files in remote-config are station lists and get rewritten; files
            // under radio are copied byte for byte.
            boolean lists = folder.equals("remote-config");
            try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/content", folder), lists ? "radios-*" : "*")) {
                for (Path file : files) {
                    byte[] bytes = Files.readAllBytes(file);
                    if (lists) bytes = new String(bytes, UTF_8).replace("http://127.0.0.1:8765", server.getBaseUrl()).getBytes(UTF_8);
                    Files.write(content.resolve(folder).resolve(file.getFileName().toString()), bytes);
                }
            }
        }
        settings.putString("server_base_url", server.getBaseUrl());
    }

    @After
    public void stop() {
        controller.destroy(); // releases the player, so its thread posts nothing into the next test
        server.stop();
    }

    private RadioActivity startRadio(String language) {
        // The language setting decides which station list is served, so it must be stored before
        // setup.
        settings.putString("userlanguage", language);
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        return controller.get();
    }

    /** Like AppTestSupport.idleUntil, but moves the clock, which ExoPlayer's own thread waits on. */
    private static void idleUntil(BooleanSupplier condition) {
        AppTestSupport.idleUntil(() -> {
            // Each check first moves the clock by 100 ms, so delayed work and the player's waits
            // can progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Waits until the station's player is prepared: its stream was fetched from the server and read. */
    private static ExoPlayer awaitPlayer(RadioActivity radio, String url) {
        idleUntil(() -> {
            ExoPlayer player = ReflectionHelpers.getField(radio, "player");
            // Matching the URL keeps an earlier station's ready player from ending the wait after
            // a switch.
            return player != null && player.getCurrentMediaItem().localConfiguration.uri.toString().equals(url)
                    && player.getPlaybackState() == Player.STATE_READY;
        });
        return ReflectionHelpers.getField(radio, "player");
    }

    private static ConfirmDialog clickPlay(RadioActivity radio) {
        radio.findViewById(R.id.play_pause_button).performClick();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // An earlier, dismissed dialog can still be the latest, so it only counts while showing. A
        // null result means the click toggled playback without asking.
        return latest instanceof ConfirmDialog && latest.isShowing() ? (ConfirmDialog) latest : null;
    }

    private static void awaitDialog(String message) {
        idleUntil(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Only the message is compared, so any showing dialog with that text ends the wait.
            return latest != null && latest.isShowing() && message.equals(shadowOf(latest).getMessage().toString());
        });
    }

    @Test
    public void radioIconOpensTheStationListOfTheLanguage() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        while (shadowOf(dashboard).getNextStartedActivity() != null) ;
        AppTestSupport.tapIcon(dashboard, R.drawable.radio);
        AppTestSupport.next(dashboard, RadioActivity.class);

        // Dark mode is a look, not the Catholic edition: the plain list of the language comes.
        settings.putInt("SCREEN_MODE", 0);
        Spinner spinner = startRadio("es").findViewById(R.id.spinner);
        // The spinner gets its adapter only after the station list has been fetched.
        AppTestSupport.idleUntil(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Radio Alabanza", spinner.getAdapter().getItem(0).toString());
        assertEquals("Radio Palabra", spinner.getAdapter().getItem(1).toString());
    }

    @Test
    public void selectPlayPauseWithTheDataUsageDialogAndBackToTheDashboard() throws Exception {
        // The remembered index 1 makes the screen prepare the second station first.
        settings.putInt("RADIO_LAST_STATION_INDEX", 1);
        RadioActivity radio = startRadio("pt");
        awaitPlayer(radio, server.getBaseUrl() + "/radio/palavra.mp3");
        ((Spinner) radio.findViewById(R.id.spinner)).setSelection(0);
        ExoPlayer player = awaitPlayer(radio, server.getBaseUrl() + "/radio/louvor.mp3");
        assertEquals(0, settings.getInt("RADIO_LAST_STATION_INDEX", -1));
        // The duration text is read from the prepared stream.
        assertEquals("00:03", ((TextView) radio.findViewById(R.id.duration_time)).getText().toString());

        // The negative button of the data-use dialog leaves playback off, and the positive one
        // starts it.
        clickPlay(radio).getNegativeButton("").performClick();
        assertFalse(player.getPlayWhenReady());
        clickPlay(radio).getPositiveButton("").performClick();
        assertTrue(player.getPlayWhenReady());
        ConfirmDialog dialog = clickPlay(radio); // asked again until "don't show again" is checked
        dialog.getCheckBox().setChecked(true);
        // On a playing player, confirming pauses it. With the box checked, the next click toggles
        // playback directly.
        dialog.getPositiveButton("").performClick();
        assertFalse(player.getPlayWhenReady());
        assertNull(clickPlay(radio));
        assertTrue(player.getPlayWhenReady());
        AppTestSupport.screenshot(radio, "radio");

        // Going back releases the player and returns to the dashboard.
        radio.onBackPressed();
        AppTestSupport.next(radio, DashboardActivity.class);
        assertNull(ReflectionHelpers.getField(radio, "player"));
    }

    @Test
    public void aStationKeptPlayingIsReleasedWhenTheReopenedScreenSelectsOne() throws Exception {
        // Turning the data-use dialog off makes the first play click start playback directly.
        settings.putBoolean("SHOW_INTERNET_DATA_CONSUMING_RADIO", false);
        RadioActivity radio = startRadio("pt");
        ExoPlayer kept = awaitPlayer(radio, server.getBaseUrl() + "/radio/louvor.mp3");
        assertNull(clickPlay(radio));
        ((CheckBox) radio.findViewById(R.id.keep_on_background)).setChecked(true);
        controller.pause().stop().destroy();
        assertTrue(kept.getPlayWhenReady());

        RadioActivity reopened = startRadio("pt");
        // The reopened screen builds its own player, and selecting a station releases the kept
        // one, which leaves it idle.
        idleUntil(() -> ReflectionHelpers.getField(reopened, "player") != kept);
        assertEquals(Player.STATE_IDLE, kept.getPlaybackState());
    }

    @Test
    public void failedStreamShowsTheStreamError() throws Exception {
        // Replaces the served English list with one station whose stream the server does not have.
        Files.writeString(content.resolve("remote-config/radios-en.json"),
                "[{\"radio\":\"Gone\",\"url\":\"" + server.getBaseUrl() + "/radio/missing.mp3\"}]");
        startRadio("en");
        awaitDialog(app.getString(R.string.stream_error));
    }

    @Test
    public void offlineShowsTheInternetDialog() throws Exception {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RadioActivity radio = startRadio("pt");
        awaitDialog(radio.getString(R.string.dialog_no_internet));
        // Offline, no station list is fetched, so the spinner gets no adapter.
        assertNull(((Spinner) radio.findViewById(R.id.spinner)).getAdapter());
    }
}
