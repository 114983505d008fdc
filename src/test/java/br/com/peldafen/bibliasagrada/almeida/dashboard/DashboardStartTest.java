/*
 * Checks what the dashboard does by itself on start, with no taps. That covers a four-step
 * start-up cycle kept in cycle_prefs and the first run on an English device. start() builds a
 * dashboard and waits for the promotion through PromotionRulesTest, so each call is one complete
 * start. Its permission request, promotion dialog and ad cache can then be read. All starts share
 * the application's settings, so repeated calls in one test advance the stored cycle and counters.
 */
package br.com.peldafen.bibliasagrada.almeida.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SelectBibleTranslationTabActivity;
import br.com.peldafen.bibliasagrada.almeida.util.PromotionRulesTest;
import ads.AdCache;
import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the dashboard does on its own when it starts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);

    private DashboardActivity start() throws Exception {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        PromotionRulesTest.awaitPromotion();
        return d;
    }

    private static String promotionTitle() {
        // The promotion dialog puts its title in a custom title view.
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    @Test
    public void eachStartRunsTheNextStepOfTheStartupCycle() throws Exception {
        PromotionRulesTest.usePromotionServer();
        store.putString("userlanguage", "es");
        // The first start requests permission code 112 and shows a promotion titled Novo
        // aplicativo. The second requests code 1001, and the third shows the promotion in Spanish.
        assertEquals(112, shadowOf(start()).getLastRequestedPermission().requestCode);
        assertEquals("Novo aplicativo", promotionTitle());

        assertEquals(1001, shadowOf(start()).getLastRequestedPermission().requestCode);

        start();
        assertEquals("Nueva aplicación", promotionTitle());

        // Clearing the cache first shows that the fourth start fills it. Afterwards cycle_index is
        // back to 0 and DASHBOARD_COUNTER reads 3.
        AdCache.getInstance(app).clear();
        start();
        assertNotNull(AdCache.getInstance(app).getCachedAdView());
        assertEquals(0, app.getSharedPreferences("cycle_prefs", Context.MODE_PRIVATE).getInt("cycle_index", -1));
        assertEquals(3, store.getInt("DASHBOARD_COUNTER", 0));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void firstRunOnAnEnglishDeviceFillsTheCatholicBooksAndOffersTheTranslations() throws Exception {
        // The en-US device locale makes the first run store en as the language.
        DashboardActivity dashboard = start();
        assertEquals("en", store.getString("userlanguage", null));
        assertEquals(dashboard.getString(R.string.mainTitle), DashboardJobsTest.icon(dashboard, 0).getTitle());
        assertTrue(offersTranslations(dashboard));
        // In SQLite a comparison yields 1 or 0, so the sum counts the rows marked AT: 73 books, 46
        // of them AT.
        try (Cursor c = dashboard.getBibleRepository().getReadableDatabase().rawQuery(
                "SELECT count(*), sum(Testamento = 'AT') FROM livro_catolico", null)) {
            c.moveToFirst();
            assertEquals(73, c.getInt(0));
            assertEquals(46, c.getInt(1));
        }
        // Every screen starts the analytics after its creation (BaseActivity.onPostCreate).
        assertNotNull(ReflectionHelpers.getField(dashboard, "firebaseAnalytics"));
        assertFalse(store.getBoolean("PRIMEIRA_EXECUCAO", true));

        // The first run clears PRIMEIRA_EXECUCAO, so a second start offers no translations.
        assertFalse(offersTranslations(start()));
    }

    private static boolean offersTranslations(DashboardActivity dashboard) {
        // Drains the whole queue instead of stopping at a match, so a later check sees only
        // intents from its own start.
        boolean offered = false;
        for (Intent i; (i = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            offered |= i.getComponent() != null && i.getComponent().getClassName().equals(SelectBibleTranslationTabActivity.class.getName());
        }
        return offered;
    }
}
