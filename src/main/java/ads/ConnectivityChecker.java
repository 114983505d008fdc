/*
 * Holds at most one loaded interstitial and at most one load in progress, tracked by
 * interstitialAd and loading. show either plays a ready ad at once or starts a load and waits,
 * racing a timeout posted on the main-thread handler against the load callback. Whichever ends
 * first runs goOn, which dismisses the dialog and starts the target, and the done flag stops it
 * from running twice. A shown ad is cleared from the field before it plays, so each ad is shown at
 * most once and a new load is needed afterwards.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import common.ActivityLauncher;
import config.AdUnitIds;

/**
 * The interstitial helper of a screen (BaseActivity's adFactory). check() and loadAds() preload an
 * interstitial; show() shows it and then starts the target. Without an ad (none loaded, the load
 * fails or does not finish within INTERSTITIAL_TIMEOUT seconds) show() dismisses the dialog and
 * starts the target at once, as BaseActivity does when no ad is due.
 */
public class ConnectivityChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * True from the load request until its callback, so no second request is made in the meantime.
     */
    private boolean loading;
    /** Run when the load in progress ends (loaded or failed); set by show() while it waits. */
    private Runnable onLoadFinished;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    /** Preloads an interstitial for the next show. */
    public void check() {
        loadAds(null);
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    public void loadAds(Activity activity) {
        // A given activity replaces the stored context, so this load and a later showAd use that
        // screen.
        if (activity != null) context = activity;
        // Nothing is requested after release (null context), while a load runs, or while an ad is
        // already waiting.
        if (context == null || loading || interstitialAd != null) return;
        loading = true;
        InterstitialAd.load(context, AdUnitIds.getInterstitialId(context), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                        loadFinished();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        loading = false;
                        loadFinished();
                    }
                });
    }

    private void loadFinished() {
        // The action is taken and cleared before it runs, so a waiting show hears of a load's end
        // at most once.
        Runnable action = onLoadFinished;
        onLoadFinished = null;
        if (action != null) action.run();
    }

    /**
     * Shows the interstitial and starts the target (intent if non-null, else cls; neither when
     * both are null) when it closes. The dialog, if any, is dismissed first.
     */
    public void show(final Activity activity, final Class<?> cls, final AlertDialog dialog, final Intent intent) {
        // A one-element array, so both lambdas below can read and set the same flag.
        final boolean[] done = {false};
        final Runnable goOn = () -> {
            if (done[0]) return;
            done[0] = true;
            // Cleared so that a load ending after this point no longer triggers the waiting
            // action.
            onLoadFinished = null;
            dismiss(dialog);
            start(activity, cls, intent);
        };
        if (interstitialAd != null) {
            dismiss(dialog);
            showLoaded(activity, goOn);
            return;
        }
        // Callers that are not a BaseActivity wait 5 seconds; e.g. a timeout of 3 posts goOn 3000
        // ms ahead.
        int timeout = activity instanceof BaseActivity ? ((BaseActivity) activity).getInterstitialTimeoutInSeconds() : 5;
        handler.postDelayed(goOn, timeout * 1000L);
        // Set before loadAds so the callback finds it even when the load ends quickly; if a load
        // was already running, this waits for that one.
        onLoadFinished = () -> {
            // Cancels the timeout, so from here goOn runs only through this path.
            handler.removeCallbacks(goOn);
            if (done[0]) return;
            // A finishing activity skips the ad and goes straight on; goOn's done check prevents a
            // second start.
            if (interstitialAd != null && !activity.isFinishing()) {
                dismiss(dialog);
                showLoaded(activity, goOn);
            } else {
                goOn.run();
            }
        };
        loadAds(activity);
    }

    /** Shows a loaded interstitial on the helper's own screen; nothing happens without one. */
    public void showAd() {
        if (interstitialAd != null && context instanceof Activity) {
            showLoaded((Activity) context, () -> { });
        }
    }

    private void showLoaded(Activity activity, final Runnable after) {
        InterstitialAd ad = interstitialAd;
        // Cleared before showing, so isLoaded turns false at once and the same ad cannot be shown
        // twice.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // after runs both when the ad closes and when it fails to show, so the flow always
                // continues.
                after.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                after.run();
            }
        });
        ad.show(activity);
    }

    private static void dismiss(AlertDialog dialog) {
        try {
            // A failure to dismiss does not stop the target from being started afterwards.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private static void start(Activity activity, Class<?> cls, Intent intent) {
        try {
            // An intent takes precedence when both an intent and a class are given.
            if (intent != null) {
                ActivityLauncher.callActivityWithIntent(activity, intent);
            } else if (cls != null) {
                ActivityLauncher.callActivity(activity, cls);
            }
        } catch (Exception ignored) {
        }
    }

    public void release() {
        // Removes any pending timeout, so no target starts after release; a load still in progress
        // then finds no waiting action.
        handler.removeCallbacksAndMessages(null);
        onLoadFinished = null;
        interstitialAd = null;
        context = null;
    }
}
