/*
 * runStep initialises the app-wide AdCache and then asks a new ConnectivityChecker to show an ad
 * over the activity, passing null for its remaining three arguments. Both steps run on every call,
 * in that order.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.app.Activity;

import ads.AdCache;
import ads.ConnectivityChecker;

/**
 * The dashboard's start-up ad step: it warms the app-wide ad cache (banner and interstitial) and
 * offers an interstitial over the screen as soon as one loads. Without an ad nothing is shown and
 * the screen stays as it is. The dashboard runs it with step 1, on every run of the step.
 */
public final class StartupUtils {

    private StartupUtils() {
    }

    public static void runStep(Activity activity, int step) {
        // getInstance hands back one cache shared across the app, so calling init again on later
        // runs reuses that same cache.
        AdCache.getInstance(activity).init();
        new ConnectivityChecker(activity).show(activity, null, null, null);
    }
}
