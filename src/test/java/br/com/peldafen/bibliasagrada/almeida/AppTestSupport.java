/*
 * Tests call startContentServer before launching screens, so the app's network code reaches a
 * local server that serves stubs/content. idleUntil drives Robolectric's main looper while real
 * background threads finish. tapIcon and next drive and check navigation from the dashboard grid,
 * and screenshot saves the current rendering to a file. The server is static and reused by every
 * test in the JVM.
 */
package br.com.peldafen.bibliasagrada.almeida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import br.com.peldafen.bibliasagrada.almeida.model.DashboardIcon;

import common.SettingsStore;
import contentserver.ContentServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the content-server replacement, waiting for background work, screen pictures. */
public final class AppTestSupport {
    /**
     * Created on the first call, never stopped here, and reused by later calls.
     */
    private static ContentServer server;

    private AppTestSupport() {
    }

    /** Starts stubs/content's server once per test run and points the app's server_base_url setting at it. */
    public static String startContentServer() throws IOException {
        if (server == null) {
            try {
                server = new ContentServer(Paths.get("stubs/content"), ContentServer.DEFAULT_PORT);
            } catch (BindException e) {
                // After a BindException the server is built again with port 0. The base URL it
                // then reports is what gets stored and returned.
                server = new ContentServer(Paths.get("stubs/content"), 0);
            }
        }
        // Written on every call, not only the first, so each test's settings point at the running
        // server.
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("server_base_url", server.getBaseUrl());
        return server.getBaseUrl();
    }

    /** Runs the main looper, letting background threads work, until the condition holds (or fails after 60 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        while (true) {
            // Runs every task the main looper has ready, so results posted by background work are
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("condition not met in 60 s");
            try {
                // The 20 ms pause gives worker threads time to progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the dashboard's icon that shows the drawable, as the user does. */
    public static void tapIcon(Activity dashboard, int drawable) {
        GridView grid = dashboard.findViewById(R.id.iconDynamicGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DashboardIcon) grid.getAdapter().getItem(i)).getIconResId() == drawable) {
                // The view argument is null; the click passes position i and id i.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no icon " + drawable);
    }

    /** The next activity that the activity started, which must be the screen. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Draws the activity's window into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero size from
        // a window that has not been measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
