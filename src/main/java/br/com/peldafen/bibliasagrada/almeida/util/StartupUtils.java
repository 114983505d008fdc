package br.com.peldafen.bibliasagrada.almeida.util;

import android.app.Activity;

import ads.AdCache;
import ads.ConnectivityChecker;
import common.SettingsStore;

/**
 * The dashboard's start-up ad step: it warms the app-wide ad cache (banner and interstitial) and,
 * on every step-th run (1 = every run), offers an interstitial over the screen as soon as one
 * loads. Without an ad nothing is shown and the screen stays as it is.
 */
public final class StartupUtils {

    private StartupUtils() {
    }

    public static void runStep(Activity activity, int step) {
        AdCache.getInstance(activity).init();
        SettingsStore store = new SettingsStore(activity);
        int count = store.getInt("STARTUP_STEP_COUNT", 0) + 1;
        if (count < step) {
            store.putInt("STARTUP_STEP_COUNT", count);
            return;
        }
        store.putInt("STARTUP_STEP_COUNT", 0);
        new ConnectivityChecker(activity).show(activity, null, null, null);
    }
}
