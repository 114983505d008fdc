/*
 * A single test walks the start path. It launches the activity the manifest marks as launcher,
 * then advances the main looper by 9 s of looper time so the splash finishes its countdown. It
 * builds the dashboard from the intent the splash started and checks the grid. It then waits until
 * the last remote key has been copied and checks two typed values against the stub server's
 * configuration.
 */
package br.com.peldafen.bibliasagrada.almeida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.model.DashboardIcon;
import common.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The app's start (README): from the manifest's launcher, the splash runs its countdown and opens the
 * dashboard, whose grid shows its 26 icons with their titles, and its start-up steps copy the server's remote
 * configuration into the settings; each screen reached is drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherRunsTheSplashCountdownIntoTheDashboardGrid() throws Exception {
        AppTestSupport.startContentServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTestSupport.screenshot(splash, "01-splash");
        // Right after setup, the splash has not started another activity yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Moves the looper clock on by nine seconds without real waiting, which the test relies on
        // to cover the countdown.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        Intent next = AppTestSupport.next(splash, DashboardActivity.class);

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // A condition that is already true makes this run exactly one looper pass.
        AppTestSupport.idleUntil(() -> true);
        GridView grid = dashboard.findViewById(R.id.iconDynamicGridView);
        assertEquals(26, grid.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 26; i++) {
            String title = ((DashboardIcon) grid.getAdapter().getItem(i)).getTitle();
            assertFalse(title.isEmpty());
            titles.add(title);
        }
        // The set holds 26 titles only if no two titles repeat.
        assertEquals(26, titles.size());
        // The start-up steps copy the server's remote configuration into the settings, each in its type.
        SettingsStore store = new SettingsStore(app);
        // campaign-description-ccb5 is the last key copied (step 23), and the worker copies in
        // order, so once it is set every earlier copy has run.
        AppTestSupport.idleUntil(() -> store.getString("campaign-description-ccb5", null) != null);
        assertEquals(6, store.getInt("INTERSTITIAL_STEP", 0));
        // The default true makes this pass only if false was actually stored.
        assertFalse(store.getBoolean("books-and-courses-off", true));
        AppTestSupport.screenshot(dashboard, "02-dashboard");
        // The dashboard may start a first screen of its own. When it does, that screen is built
        // and drawn too.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        if (opened != null) {
            Activity first = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(Activity.class), opened).setup().get();
            AppTestSupport.screenshot(first, "03-" + first.getClass().getSimpleName());
        }
    }
}
