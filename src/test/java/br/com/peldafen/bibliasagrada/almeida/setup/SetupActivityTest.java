/*
 * Robolectric tests that build SetupActivity, click its views, and check three things: the values
 * read back through a SettingsStore on the same application, the views themselves, and the intents
 * the activity starts. Each test gets a fresh activity from open, which runs the lifecycle to
 * resumed and drains the main looper, so posted work is done before any click. Dialogs are read as
 * the latest AlertDialog that Robolectric recorded. The theme and consent dialogs appear only
 * after background work, so those tests poll with AppTestSupport.idleUntil. The last test runs the
 * font size screen from the Intent that setup started, then pauses and resumes setup so it shows
 * the new size.
 */
package br.com.peldafen.bibliasagrada.almeida.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupFontSizeActivity;
import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** SetupActivity's own jobs on its layout, as the dashboard's "setup" icon opens it, and its font size screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activity runs in, so the reads below see what the activity
     * stored.
     */
    private final SettingsStore settings = new SettingsStore(app);

    private SetupActivity open(ActivityController<SetupActivity> controller) {
        // setup() drives create, start, resume and visible; idling the main looper afterwards runs
        // whatever the activity posted while starting, so clicks meet a finished layout.
        SetupActivity setup = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return setup;
    }

    private static String dialogTitle() {
        // Assumes an AlertDialog with a title view has been shown; before any dialog this
        // dereferences null.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void switchesAndSpeechRateSaveTheirSettings() {
        SetupActivity setup = open(Robolectric.buildActivity(SetupActivity.class));
        // The three arrays are parallel: index i pairs a switch with its key and with the default
        // passed when reading, so one click must flip the stored value away from that default. For
        // example, switch_book_initials reads with default true and must read false after its
        // click.
        int[] switches = {R.id.switch_book_initials, R.id.switch_full_screen, R.id.switch_sort_books, R.id.switch_keep_screen_on, R.id.switch_remove_titles};
        String[] keys = {"SHOW_BOOK_INITIALS", "IS_FULL_SCREEN_MODE", "SORT_BOOK_ORDER", "KEEP_SCREEN_ACTIVE", "REMOVE_TITLES"};
        boolean[] defaults = {true, false, false, true, false};
        for (int i = 0; i < switches.length; i++) {
            setup.findViewById(switches[i]).performClick();
            // The key is the assertion message, so a failure names the setting that did not
            // change.
            assertEquals(keys[i], !defaults[i], settings.getBoolean(keys[i], defaults[i]));
        }
        setup.findViewById(R.id.switch_dark_mode).performClick();
        assertTrue(settings.getBoolean("DARK_MODE", false));
        // Reading with default 1 means a 0 can only come from the dark mode click writing
        // SCREEN_MODE.
        assertEquals(0, settings.getInt("SCREEN_MODE", 1));
        setup.findViewById(R.id.switch_remove_audio_button).performClick();
        assertTrue(settings.getBoolean("REMOVE_AUDIO_BIBLE_BUTTON", false));
        // Hiding the audio button also hides the speech rate row.
        assertEquals(View.GONE, setup.findViewById(R.id.setup_speech_rate_row).getVisibility());
        // performClick fires the listener even on a GONE view, so the button still changes the
        // rate. SPEECH_RATE_INDEX read with default 1 gives 2, and the saved rate is exactly 1.0
        // (delta 0).
        setup.findViewById(R.id.setup_speech_rate_button).performClick();
        assertEquals(2, settings.getInt("SPEECH_RATE_INDEX", 1));
        assertEquals(1.0f, settings.getFloat("AUDIO_BIBLE_SPEECH_RATE", 0f), 0f);
    }

    @Test
    public void fontTypeAndThemeColourDialogsSaveTheChoice() {
        SetupActivity setup = open(Robolectric.buildActivity(SetupActivity.class));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.setup_font_type_row).getVisibility());
        setup.findViewById(R.id.setup_font_type_row).performClick();
        ListView fonts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        // The view argument is null; position 7 and id 7 pick the eighth entry of the font list,
        // which must be Georgia for both the stored value and the row label.
        fonts.performItemClick(null, 7, 7);
        assertEquals("Georgia", settings.getString("FONT_TYPE", null));
        assertEquals("Georgia", ((TextView) setup.findViewById(R.id.setup_font_type_label)).getText().toString());

        setup.findViewById(R.id.setup_change_theme_button).performClick();
        // The theme dialog and its swatches appear after asynchronous work, so this waits until
        // the latest dialog holds color_11 rather than idling once.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.color_11) != null);
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        View colour = themes.findViewById(R.id.color_11);
        colour.performClick();
        // The saved colour must be the clicked swatch's own background colour; the cast assumes
        // that background is a ColorDrawable. Choosing a colour also dismisses the dialog.
        assertEquals(((ColorDrawable) colour.getBackground()).getColor(), settings.getInt("THEME_COLOR", 0));
        assertFalse(themes.isShowing());
    }

    @Test
    public void languageDialogRestartsIntoTheDashboardInThatLanguage() {
        SetupActivity setup = open(Robolectric.buildActivity(SetupActivity.class));
        ((View) setup.findViewById(R.id.setup_language_label).getParent()).performClick();
        ListView languages = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        // Entry 1 of the language list stores "es". The activity then finishes, starts the
        // dashboard, and its own resources already carry the Spanish locale.
        languages.performItemClick(null, 1, 1);
        assertEquals("es", settings.getString("userlanguage", null));
        AppTestSupport.next(setup, DashboardActivity.class);
        assertTrue(setup.isFinishing());
        assertEquals("es", setup.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void consentResetAnswersOutsideAndInsideTheGdprArea() {
        SetupActivity setup = open(Robolectric.buildActivity(SetupActivity.class));
        AppTestSupport.idleUntil(() -> { // until the consent information, loaded on a thread, is there
            // The click is repeated on every poll because the consent information loads on another
            // thread. Earlier clicks may leave extra dialogs, and only the latest title is
            // compared.
            setup.findViewById(R.id.setup_update_consent).performClick();
            return setup.getString(R.string.consent_info_title).equals(dialogTitle());
        });

        // With IS_GDPR_AREA set, the same button takes the update path instead: it shows
        // consent_updated_title and stores a positive LAST_CONSENT_UPDATE time.
        settings.putBoolean("IS_GDPR_AREA", true);
        setup.findViewById(R.id.setup_update_consent).performClick();
        AppTestSupport.idleUntil(() -> setup.getString(R.string.consent_updated_title).equals(dialogTitle()));
        assertTrue(settings.getLong("LAST_CONSENT_UPDATE", 0L) > 0);
    }

    @Test
    public void policyTermsAndSpeechEngineOpenTheirPages() {
        SetupActivity setup = open(Robolectric.buildActivity(SetupActivity.class));
        String language = setup.getResources().getConfiguration().locale.getLanguage();
        setup.findViewById(R.id.setup_privacy_policy).performClick();
        // Both page URLs are the string resource with the current language code appended (for
        // "en", the resource followed by "en"). getNextStartedActivity removes the intent it
        // returns, so each assertion sees the intent of the click just before it.
        assertEquals(setup.getString(R.string.privacy_policy_url) + language, shadowOf(setup).getNextStartedActivity().getDataString());
        setup.findViewById(R.id.setup_terms_of_service).performClick();
        assertEquals(setup.getString(R.string.terms_of_service_url) + language, shadowOf(setup).getNextStartedActivity().getDataString());
        setup.findViewById(R.id.setup_tts_engine_label).performClick();
        // The speech engine label opens the system text-to-speech settings by action rather than
        // by URL.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(setup).getNextStartedActivity().getAction());
    }

    @Test
    public void fontSizeScreenSavesTheSizeThatSetupShows() {
        // The controller is kept so setup can be paused and resumed after the font size screen has
        // saved.
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class);
        SetupActivity setup = open(controller);
        ((View) setup.findViewById(R.id.setup_font_size_label).getParent()).performClick();
        Intent next = AppTestSupport.next(setup, SetupFontSizeActivity.class);
        SetupFontSizeActivity fontSize = Robolectric.buildActivity(SetupFontSizeActivity.class, next).setup().get();
        // Two clicks on bigger must leave FONT_SIZE at 20, which the test reads with default 0.
        fontSize.findViewById(R.id.font_size_bigger).performClick();
        fontSize.findViewById(R.id.font_size_bigger).performClick();
        assertEquals(20f, settings.getFloat("FONT_SIZE", 0f), 0f);
        float density = fontSize.getResources().getDisplayMetrics().scaledDensity;
        // The sample size is in pixels, that is sp times scaledDensity: at scaledDensity 2.0 it is
        // 40 px. The tolerance 0.01 absorbs float rounding.
        assertEquals(20 * density, ((TextView) fontSize.findViewById(R.id.font_size_sample)).getTextSize(), 0.01f);

        // Setup refreshes its font size label on resume. Idling runs what the resume posted, and
        // then the label must end with " 20".
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) setup.findViewById(R.id.setup_font_size_label)).getText().toString().endsWith(" 20"));
    }
}
