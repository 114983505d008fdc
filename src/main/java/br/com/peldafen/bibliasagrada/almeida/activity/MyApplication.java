/*
 * Holds the app-wide state for app open ads: it builds the dependency component, tracks the most
 * recently started activity and owns one AppOpenAdManager. Activity start callbacks update
 * currentActivity unless an ad is on screen. The process ON_START event then shows a cached ad
 * only over PrivacyPolicyActivity, while OpenAdSplashActivity asks for an ad through
 * showAdIfAvailable and waits on its callback. The manager runs at most one load at a time, drops
 * an ad after four hours or after one showing, and preloads the next one after each show or miss.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import config.AdUnitIds;

import di.AppComponent;
import di.AppComponentFactory;
import di.AppModule;

import common.SettingsStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Application that remembers the last started activity and owns a single app open ad manager. It
 * is registered both for activity callbacks and as a process lifecycle observer.
 */
public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Assigned at the end of onCreate. Every ad call and onActivityStarted go through this single
     * instance.
     */
    private AppOpenAdManager adManager;
    /**
     * The last activity started while no ad was showing. It stays null until the first activity
     * start.
     */
    private Activity currentActivity;
    /**
     * Created lazily by getSpUtil and then shared for the life of the process.
     */
    private SettingsStore spUtil;
    /**
     * Stays null if the builder throws in onCreate, so getAppComponent can return null.
     */
    AppComponent appComponent;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Creates one SettingsStore from the first activity passed in. Later calls return that same
     * instance, whatever activity they pass.
     */
    public final SettingsStore getSpUtil(Activity activity) {
        if (spUtil == null) {
            spUtil = new SettingsStore(activity);
        }
        return spUtil;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Build the app component
        try {
            // AppModule receives the application itself as its context.
            appComponent =
                    AppComponentFactory.builder()
                            .appModule(new AppModule(this))
                            .build();
        } catch (Exception e) {
        }

        // onActivityStarted reads adManager, so adManager has to be assigned before any activity
        // starts.
        registerActivityLifecycleCallbacks(this);

        // Display the app open ad when the user brings the app to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Both registrations above fire only once an activity starts, which happens after
        // Application.onCreate returns, so this assignment still comes first.
        adManager = new AppOpenAdManager();
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if (currentActivity != null){
            // On foreground, an ad is shown only when the current activity is
            // PrivacyPolicyActivity and SHOW_OPEN_AD is not false. SHOW_OPEN_AD defaults to true.
            boolean showOpenAd = getSpUtil(currentActivity).getBoolean("SHOW_OPEN_AD", true);
            if (  currentActivity instanceof PrivacyPolicyActivity){
                if (showOpenAd) {
                    // showAd passes a callback that does nothing. With no fresh ad, this call
                    // starts a load instead of showing anything.
                    adManager.showAd(currentActivity);
                }
            }
        }
    }


    /**
     * Shows the app open ad.
     */
    public void showAdIfAvailable(
            @NonNull final Activity activity,
            @NonNull AdCompletionCallback callback) {
        // Only OpenAdSplashActivity reaches the manager. For any other activity the callback is
        // never called.
        if (activity != null){
            if (activity instanceof OpenAdSplashActivity) {
                // The splash continues from callback.onComplete. It fires at once when there is no
                // fresh ad, or later when the ad is dismissed or fails to show.
                adManager.showAdWithCallback(activity, callback);
            }
        }
    }

    /**
     * Starts loading the app open ad, so that it can be ready when the splash asks for it.
     */
    public void loadAd(Activity activity) {
        // Does nothing when a load is already running or a fresh ad is already held.
        adManager.loadAd(activity);
    }

    /** AppOpenAdManager manages loading and displaying app open ads. */
    private class AppOpenAdManager {

        /**
         * The single cached ad. It is set on a successful load and cleared after it is dismissed
         * or fails to show.
         */
        private AppOpenAd loadedAd = null;
        /**
         * Guards against overlapping loads. Either load callback clears it.
         */
        private boolean loadingAd = false;
        /**
         * True from just before show() until dismissal or show failure. onActivityStarted also
         * reads it.
         */
        private boolean showingAd = false;
        /**
         * Wall-clock milliseconds of the last successful load, which isAdFresh compares against.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        private boolean isAdAvailable() {
            // A loaded ad counts as available for four hours after loadTime. After that it is
            // treated as absent.
            return loadedAd != null && isAdFresh(4);
        }

        private void loadAd(Context context) {
            // At most one load runs at a time, and no load starts while a fresh ad is held.
            if (loadingAd || isAdAvailable()) {
                return;
            }
            loadingAd = true;

            AdRequest request = new AdRequest.Builder().build();
            // The ad unit id is resolved from the given context on every load.
            AppOpenAd.load(
                    context,
                    AdUnitIds.getAppOpenAdUnitId(context),
                    request,

                    new AppOpenAd.AppOpenAdLoadCallback(){
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            loadedAd = appOpenAd;
                            loadingAd = false;
                            // Age for isAdFresh is measured from this timestamp.
                            loadTime  = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // loadedAd is left untouched, so a later loadAd call can try again.
                            loadingAd = false;
                        }
                    });
        }

            /**
             * Used on the foreground path, where nothing waits for the ad to finish.
             */
            private void showAd(Activity activity) {
                showAdWithCallback(activity, new AdCompletionCallback() {
                    @Override public void onComplete() {}
                });
            }

        private void showAdWithCallback(Activity activity, AdCompletionCallback callback) {
            // A show request made while an ad is on screen is dropped, and its callback is not
            // called.
            if (showingAd) return;

            if (!isAdAvailable()) {
                // If there's no ad, proceed immediately and attempt to load for next time.
                callback.onComplete();
                loadAd(activity);
                return;
            }

            // A new content callback is attached for each show. It captures this activity and
            // callback, so the preload after dismissal uses the activity that showed the ad.
            loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Each ad is shown at most once. Clearing it means the next show needs a new
                    // load.
                    loadedAd = null;
                    showingAd = false;
                    // The user has closed the ad. NOW, proceed to the main screen.
                    callback.onComplete();
                    loadAd(activity); // Pre-load the next ad.
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    loadedAd = null;
                    showingAd = false;
                    // The ad failed to show. Proceed to the main screen immediately.
                    callback.onComplete();
                    loadAd(activity); // Pre-load the next ad.
                }

                @Override
                public void onAdShowedFullScreenContent() {}
            });

            // Set before show() so onActivityStarted leaves currentActivity unchanged while the ad
            // is up.
            showingAd = true;
            loadedAd.show(activity);
        }

        private boolean isAdFresh(long hours) {
            // For hours = 4 the limit is 1000 * 60 * 60 * 4 = 14,400,000 ms. The product becomes
            // long once it is multiplied by hours.
            return (new Date()).getTime() - loadTime < (1000 * 60 * 60 * hours);
        }
    }

    // Simple interface for the callback
    public interface AdCompletionCallback {
        void onComplete();
    }


    /**
     * Only onActivityStarted does any work. The other lifecycle hooks are empty.
     */
    @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}
    @Override public void onActivityDestroyed(@NonNull Activity activity) {}
    @Override public void onActivityPaused(@NonNull Activity activity) {}
    @Override public void onActivityResumed(@NonNull Activity activity) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    @Override public void onActivityStopped(@NonNull Activity activity) {}
    @Override public void onActivityStarted(@NonNull Activity activity) {
        // Update the current activity reference unless an ad is showing
        if (!adManager.showingAd) {
            // Keeps the most recently started activity. Activities started while an ad is showing
            // are ignored.
            currentActivity = activity;
        }
    }
}
