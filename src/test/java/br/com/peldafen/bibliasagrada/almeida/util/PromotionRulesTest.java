/*
 * Tests InAppCampaignPromotionUtil against a local content server started by AppTestSupport, whose
 * remote-config/promotion.json gives the campaigns. setUp points the promotion_url setting at that
 * path, clears the util's cached static store, and builds a plain Activity to host the dialog.
 * fetch calls fetchRemotePromotion, waits on the util's static executor, runs the main-thread work
 * it posted, and compares dialog counts to tell whether anything was shown. The util records each
 * showing in SharedPreferences named after the package, with keys per language (promo_date_pt,
 * promo_first_shown_pt, promo_reshown_pt), which the tests read and preset. The last test checks
 * the filter classes directly on hand-built items.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;
import common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The in-app promotion served by the content-server replacement (remote-config/promotion.json). */
@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {
    /**
     * The package the served promotion advertises; it appears in the market link and is installed
     * and removed to steer the reshow rule.
     */
    private static final String PROMOTED = "com.example.bible.quiz";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Opened with the package name and MODE_PRIVATE, so it sees the same file the util writes its
     * promotion records to.
     */
    private SharedPreferences shown;

    @Before
    public void setUp() throws Exception {
        usePromotionServer();
        // A bare Activity is enough: the util needs only a host for its dialog and for the market
        // intent.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shown = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Points promotion_url at the replacement; the util's cached store (of an earlier test's app) is dropped. */
    public static void usePromotionServer() throws Exception {
        AppTestSupport.startContentServer();
        ReflectionHelpers.setStaticField(InAppCampaignPromotionUtil.class, "prefs", null);
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("promotion_url", "/remote-config/promotion.json");
    }

    /** Waits until the util's worker has done all it was given, then runs what it posted. */
    public static void awaitPromotion() throws Exception {
        // An empty task is submitted and its Future awaited; the 60-second cap turns a stuck fetch
        // into a TimeoutException instead of a hung test.
        ReflectionHelpers.<ExecutorService>getStaticField(InAppCampaignPromotionUtil.class, "executor").submit(() -> { }).get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the promotion dialog the fetch shows, or null when it shows none. */
    private String fetch(String language) throws Exception {
        // Counting dialogs before the fetch keeps a dialog left by an earlier fetch in the same
        // test from being read as new, since getLatestAlertDialog would still return it.
        int before = ShadowDialog.getShownDialogs().size();
        InAppCampaignPromotionUtil.fetchRemotePromotion(activity, language);
        awaitPromotion();
        if (ShadowDialog.getShownDialogs().size() == before) return null;
        // The promotion sets a custom title view, so the title is read from it rather than from
        // the standard alert title.
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    private static String daysAgo(int days) {
        // Each day is 86,400,000 ms, so 3 gives 259,200,000 ms back; the L suffix keeps the
        // product in long. The dd/MM/yyyy pattern matches stored dates such as 01/03/2025.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    @Test
    public void showsOncePerCampaignDateAndLanguage() throws Exception {
        // The first Portuguese fetch shows the campaign and stores its date under promo_date_pt.
        // The buttons are in Portuguese, and the positive one opens the Play market link for
        // PROMOTED.
        assertEquals("Novo aplicativo", fetch("pt"));
        assertEquals("01/03/2025", shown.getString("promo_date_pt", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Instalar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Agora não", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + PROMOTED, shadowOf(activity).getNextStartedActivity().getDataString());

        // The same campaign date and language does not show again, while English has its own key
        // and still shows.
        assertNull(fetch("pt"));
        assertEquals("New app", fetch("en"));
    }

    @Test
    public void showsAgainAfterThreeDaysOnlyWhileThePromotedAppIsMissing() throws Exception {
        // In UTC, the util's date format too: no day of 23 hours (daylight saving) between the dates.
        TimeZone zone = TimeZone.getDefault();
        // A DateFormat keeps the zone it was built with, so the util's static format must be moved
        // to UTC by hand. Changing the default zone alone would not reach it, while daysAgo builds
        // a new format and follows the default.
        DateFormat format = ReflectionHelpers.getStaticField(InAppCampaignPromotionUtil.class, "dateFormat");
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        format.setTimeZone(TimeZone.getDefault());
        try {
            showsAgainAfterThreeDays();
        } finally {
            // Both zones are restored even on failure, so later tests in the same JVM are not
            // shifted.
            TimeZone.setDefault(zone);
            format.setTimeZone(zone);
        }
    }

    private void showsAgainAfterThreeDays() throws Exception {
        // The campaign counts as already shown, first two days ago; that is too early for a second
        // showing.
        shown.edit().putString("promo_date_pt", "01/03/2025").putString("promo_first_shown_pt", daysAgo(2)).commit();
        assertNull(fetch("pt"));

        // At three days the promoted app being installed still blocks the reshow.
        shown.edit().putString("promo_first_shown_pt", daysAgo(3)).commit();
        PackageInfo quiz = new PackageInfo();
        quiz.packageName = PROMOTED;
        shadowOf(app.getPackageManager()).installPackage(quiz);
        assertNull(fetch("pt"));

        shadowOf(app.getPackageManager()).removePackage(PROMOTED);
        // Once the app is removed, the promotion shows again and promo_reshown_pt is set. That
        // flag stops a third showing on the next fetch.
        assertEquals("Novo aplicativo", fetch("pt"));
        assertTrue(shown.getBoolean("promo_reshown_pt", false));
        assertNull(fetch("pt"));
    }

    private static PromotionItem item(String packageName, String promoted) {
        // The item targets packageName and links to the Play Store page of promoted; its date is
        // fixed because only the two package fields are under test.
        PromotionItem item = new PromotionItem();
        item.packageName = packageName;
        item.url = "https://play.google.com/store/apps/details?id=" + promoted;
        item.date = "01/01/2025";
        return item;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theFilterClassesSelectAsThePromotionChoiceDoes() {
        String self = app.getPackageName();
        PromotionItem forThisApp = item(self, PROMOTED), forAll = item("all", PROMOTED),
                forAllPromotingThisApp = item("all", self), forOtherApp = item("com.example.other", PROMOTED);
        List<PromotionItem> items = Arrays.asList(forThisApp, forAll, forAllPromotingThisApp, forOtherApp);
        // MatchPromotionFilter keeps only the item whose target package is this app, not the "all"
        // ones.
        assertEquals(Collections.singletonList(forThisApp),
                items.stream().filter(new MatchPromotionFilter(self)).collect(Collectors.toList()));
        // Chained, PromotionPredicate and ContainsPromotionFilter keep only the "all" item
        // promoting another app. This drops the "all" item that would advertise this app to itself
        // and the item meant for a different app.
        assertEquals(Collections.singletonList(forAll), items.stream().filter(new PromotionPredicate())
                .filter(new ContainsPromotionFilter(self)).collect(Collectors.toList()));
    }
}
