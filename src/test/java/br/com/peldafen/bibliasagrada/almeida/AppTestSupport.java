package br.com.peldafen.bibliasagrada.almeida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
    private static ContentServer server;

    private AppTestSupport() {
    }

    /** Starts stubs/content's server once per test run and points the app's server_base_url setting at it. */
    public static String startContentServer() throws IOException {
        if (server == null) {
            try {
                server = new ContentServer(Paths.get("stubs/content"), ContentServer.DEFAULT_PORT);
            } catch (BindException e) {
                server = new ContentServer(Paths.get("stubs/content"), 0);
            }
        }
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("server_base_url", server.getBaseUrl());
        return server.getBaseUrl();
    }

    /** Runs the main looper, letting background threads work, until the condition holds (or fails after 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the activity's window into target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
