/*
 * Keeps one instance per process, built on the application context so it outlives any screen. init
 * loads the banner and asks a ConnectivityChecker to preload an interstitial, and showAd plays
 * that interstitial only when it is ready. getCachedAdView hands the same AdView to every caller,
 * and clear drops both, so the next init or load starts afresh.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import config.AdUnitIds;

/**
 * App-wide ad cache: one medium-rectangle banner, loaded ahead for the screens that show one, and
 * one preloaded interstitial. A banner whose load failed is still handed out (it stays empty), so
 * callers must cope with an AdView that shows nothing.
 */
public final class AdCache {

    private static AdCache instance;

    private final Context context;
    private AdView adView;
    private ConnectivityChecker interstitial;

    private AdCache(Context context) {
        this.context = context;
    }

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to an activity.
            instance = new AdCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Creates and loads the banner unless one is already cached. */
    public void load() {
        // No second banner is made while one is cached, even if that banner's load failed; only
        // clear allows a new one.
        if (adView != null) return;
        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdUnitIds.getMediumRectangleId(context));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Loads the banner and preloads the interstitial. */
    public void init() {
        load();
        if (interstitial == null) {
            interstitial = new ConnectivityChecker(context);
        }
        // This runs on every init; check returns at once while a load is running or an ad is
        // waiting.
        interstitial.check();
    }

    /** Shows the preloaded interstitial over the activity if one has loaded; otherwise nothing. */
    public void showAd(Activity activity) {
        if (interstitial != null && interstitial.isLoaded()) {
            // With a null class, dialog and intent, nothing is started after the ad closes.
            interstitial.show(activity, null, null, null);
        }
    }

    public View getCachedAdView() {
        // Null until load or init runs, and null again after clear.
        return adView;
    }

    public void clear() {
        // Release cancels pending timeouts and load callbacks before the reference is dropped.
        if (interstitial != null) interstitial.release();
        interstitial = null;
        adView = null;
    }
}
