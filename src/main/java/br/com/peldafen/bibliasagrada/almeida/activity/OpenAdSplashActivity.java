/*
 * Splash screen that starts three things at once: a background thread loads Bible data and then
 * runs SDK setup on the UI thread, an eight-second countdown pulses the logo, and the consent flow
 * may initialize mobile ads and ask the application to load an app-open ad. When the countdown
 * finishes, the views are hidden and the application is asked to show the ad. The dashboard then
 * starts from the ad's completion callback, or directly if the application is not MyApplication or
 * a step throws. A volatile destroyed flag, set in onDestroy, is checked before each step, so late
 * callbacks and the worker thread stop doing work once the activity is gone.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import startup.ConsentManager;
import startup.SdkInitializer;

import common.SettingsStore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.peldafen.bibliasagrada.almeida.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.FormError;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import config.AppThemeUtils;

import app.bible.BibleDataLoader;

import ads.ConnectivityChecker;

public class OpenAdSplashActivity extends AppCompatActivity {

    private ImageView logoView;
    private TextView countdownText;
    private ProgressBar progressBar;
    /**
     * Counts ticks; its parity decides whether pulseLogo shrinks or restores the logo.
     */
    private int pulseCount;
    private SettingsStore spUtil;
    /**
     * getAndSet in initAds lets the ad initialization body run at most once, even if the consent
     * callback fires repeatedly.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Volatile because the background loading thread reads it while the UI thread sets it.
     */
    private volatile boolean destroyed = false;
    private CountDownTimer countDownTimer;
    private long secondsLeft;
    private ConsentManager consentManager;

    public SettingsStore getSPUtil(Context context) {
        return getSpUtil(context);
    }

    /**
     * A stored THEME_COLOR of 0 counts as unset, and the code falls back to resolveThemeColor;
     * that fallback returns 0 on failure, so callers can still get 0.
     */
    public int getSavedThemeColor() {
        try {
            SettingsStore sp = getSPUtil();
            if (sp == null) return resolveThemeColor();
            int color = sp.getInt("THEME_COLOR", 0);
            if (color == 0) {
                color = resolveThemeColor();
            }
            return color;
        } catch (Exception e) {
            return resolveThemeColor();
        }
    }

    /**
     * Creates the store at most once per instance; with a null context and no existing store it
     * returns null.
     */
    public SettingsStore getSpUtil(Context context) {
        if (spUtil == null && context != null) {
            spUtil = new SettingsStore(context);
        }
        return spUtil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ad_splash);

        // These views are looked up before the countdown starts because its ticks pulse logoView
        // and write countdownText; the countdown alone decides when the screen is left, whether or
        // not loading or consent have finished.
        logoView = findViewById(R.id.openAdSplashImageID);
        progressBar = findViewById(R.id.progressBar);
        countdownText = findViewById(R.id.txtId);
        // Load the Bible data in the background
        startBackgroundWork();

        // Start logo pulsing countdown
        startCountdown(8000);

        // Consent flow
        requestConsent();
    }

    // Hides the logo, progress bar and countdown text
    private void hideViews() {
        // INVISIBLE keeps the views' layout space, and each view is null-checked because onDestroy
        // clears the references.
        try {
            if (logoView != null) logoView.setVisibility(View.INVISIBLE);
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            if (countdownText != null) countdownText.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {}
    }

    /**
     * Resolve a fallback theme colour.
     * Used only when SharedPreferences does not yet hold a THEME_COLOR value.
     */
    private int resolveThemeColor() {
        try {
            // Dark mode picks material_background, otherwise white; any exception yields 0.
            boolean isDark = AppThemeUtils.isDarkMode(
                    this);
            int colorRes   = isDark ? R.color.material_background : R.color.white;
            return ContextCompat.getColor(this, colorRes);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so any tick, worker step or ad callback that runs after this point sees it and
        // does nothing.
        destroyed = true;
        // Cancelling here keeps onFinish from navigating after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (logoView != null) {
            // Stops any pending scale animation before the reference is dropped.
            logoView.animate().cancel();
            logoView = null;
        }
        progressBar = null;
        countdownText = null;
        spUtil = null;
        // Release ConsentManager
        consentManager = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the running pulse is stopped; the timer keeps ticking, so the next tick starts a
        // new animation.
        if (logoView != null) logoView.animate().cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts a countdown with the logo "breathing" and the text showing a loading message.
     * When the countdown completes, the progress bar/countdown/logo are
     * hidden directly, then the ad is shown, then the dashboard starts.
     */
    private void startCountdown(long millisInFuture) {
        if (destroyed) return;

        // One-second interval, so the 8000 ms passed from onCreate gives roughly eight ticks, each
        // alternating the logo scale.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (destroyed) {
                    cancel();
                    return;
                }
                try {
                    pulseLogo();
                    // Rounds up to whole seconds, for example 7400 ms gives 7 + 1 = 8.
                    secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;

                    if (countdownText != null) {
                        // The text always shows the loading string, not the number of seconds.
                        countdownText.setText(getString(R.string.loading));
                    }
                } catch (Exception e) {
                    // Silently handle error
                }
            }

            @Override
            public void onFinish() {
                if (destroyed) {
                    cancel();
                    return;
                }

                try {
                    // The views are hidden before the ad is requested, so they are not visible
                    // behind or after it.
                    hideViews();
                    secondsLeft = 0;
                    if (countdownText != null) countdownText.setText("");

                    // After hiding views, show ad and then start the dashboard
                    showAdOrStart();
                } catch (Exception e) {
                    // If anything fails, still try to start the main activity
                    startMainActivity();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * finish removes the splash from the back stack, so Back from the dashboard does not return
     * here.
     */
    public void startMainActivity() {
        if (!destroyed) {
            try {
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            } catch (Exception e) {
                // Silently handle error
            }
        }
    }

    public SettingsStore getSPUtil() {
        return getSpUtil();
    }

    /**
     * Unlike the Context overload, this refuses to create a store after destruction and returns
     * null; getSavedThemeColor treats null as "use the fallback colour".
     */
    public SettingsStore getSpUtil() {
        if (spUtil == null && !destroyed) {
            spUtil = new SettingsStore(this);
        }
        return spUtil;
    }

    private void startBackgroundWork() {
        // A plain thread not tied to the lifecycle, so loadBibleData checks destroyed between its
        // phases instead.
        new Thread(() -> loadBibleData()).start();
    }

    private void loadBibleData() {
        try {
            if (!destroyed) {
                // Check connectivity on the UI thread
                runOnUiThread(() -> checkConnectivity());

                if (!destroyed) {
                    BibleDataLoader dataLoader = new BibleDataLoader();
                    // Portuguese, English and Spanish are loaded one after another on this worker
                    // thread, and finishLoading runs after all three.
                    dataLoader.loadLanguage(this, "pt");
                    dataLoader.loadLanguage(this, "en");
                    dataLoader.loadLanguage(this, "es");
                    dataLoader.finishLoading(this);
                }

                // Initialize SDKs on UI thread
                if (!destroyed) {
                    // SDK setup is queued only after loading returns; if loading throws, the catch
                    // below skips it.
                    runOnUiThread(() -> initSdkOnUi());
                }
            }
        } catch (Exception e) {
            // Silently handle error
        }
    }

    private void requestConsent() {
        try {
            // The singleton is obtained with the application context, while gatherConsent receives
            // the activity so it can show its form.
            consentManager = ConsentManager.getInstance(getApplicationContext());
            consentManager.gatherConsent(this, this::onConsentResult);
        } catch (Exception e) {
            // Silently handle error
        }
    }

    private void onConsentResult(FormError formError) {
        if (destroyed) return;

        // formError is not examined; ads are initialized whenever canRequestAds is true, even if
        // the form reported an error.
        if (consentManager.canRequestAds()) {
            initAds();
        }
    }

    private void initAds() {
        // The flag is set before destroyed is checked, so a call after destruction still uses up
        // the single allowed run.
        if (adRequested.getAndSet(true) || destroyed) return;

        try {
            // The SDK is initialized first, then the application is asked to preload the ad that
            // showAdOrStart later displays.
            MobileAds.initialize(this);
            Application app = getApplication();
            if (app instanceof br.com.peldafen.bibliasagrada.almeida.activity.MyApplication) {
                ((br.com.peldafen.bibliasagrada.almeida.activity.MyApplication) app).loadAd(this);
            }
        } catch (Exception e) {
            // Silently handle error
        }
    }

    /**
     * Runs on UI thread.
     */
    private void initSdkOnUi() {
        if (!destroyed) {
            initSdkSafely();
        }
    }

    /**
     * Checks destroyed again because the posted runnable may run after onDestroy.
     */
    private void initSdkSafely() {
        if (!destroyed) {
            try {
                initSdk();
            } catch (Exception e) {
                // Silently handle error
            }
        }
    }

    private void checkConnectivity() {
        if (!destroyed) {
            new ConnectivityChecker(this).check();
        }
    }

    /**
     * Steps one to twenty-four run strictly in sequence; an exception in any step skips all later
     * ones and is swallowed, and the returned instance is not used by initSdkSafely.
     */
    private SdkInitializer initSdk() {
        SdkInitializer sdkInitializer = new SdkInitializer();
        try {
            if (!destroyed) {
                // Run the startup steps in order
                sdkInitializer.initStepOne(this);
                sdkInitializer.initStepTwo(this);
                sdkInitializer.initStepThree(this);
                sdkInitializer.initStepFour(this);
                sdkInitializer.initStepFive(this);
                sdkInitializer.initStepSix(this);
                sdkInitializer.initStepSeven(this);
                sdkInitializer.initStepEight(this);
                sdkInitializer.initStepNine(this);
                sdkInitializer.initStepTen(this);
                sdkInitializer.initStepEleven(this);
                sdkInitializer.initStepTwelve(this);
                sdkInitializer.initStepThirteen(this);
                sdkInitializer.initStepFourteen(this);
                sdkInitializer.initStepFifteen(this);
                sdkInitializer.initStepSixteen(this);
                sdkInitializer.initStepSeventeen(this);
                sdkInitializer.initStepEighteen(this);
                sdkInitializer.initStepNineteen(this);
                sdkInitializer.initStepTwenty(this);
                sdkInitializer.initStepTwentyOne(this);
                sdkInitializer.initStepTwentyTwo(this);
                sdkInitializer.initStepTwentyThree(this);
                sdkInitializer.initStepTwentyFour(this);

            }
        } catch (Exception e) {
            // Silently handle error
        }

        return sdkInitializer;
    }

    /**
     * Called every tick to "breathe".
     */
    private void pulseLogo() {
        // Tick 1 is odd and restores the scale to 1.0, tick 2 shrinks it to 0.8, and so on; the
        // 800 ms animation ends before the next 1000 ms tick.
        if (destroyed || logoView == null) return;

        try {
            pulseCount++;
            final float targetScale;

            if (pulseCount % 2 == 0) {
                // even tick → shrink
                targetScale = 0.8f;
                logoView.animate().scaleY(targetScale).setDuration(800);
                logoView.animate().scaleX(targetScale).setDuration(800);
            } else {
                // odd tick → restore
                targetScale = 1f;
                logoView.animate().scaleY(targetScale).setDuration(800);
                logoView.animate().scaleX(targetScale).setDuration(800);
            }
        } catch (Exception e) {
            // Silently handle error
        }
    }

    /**
     * Shows the app open ad (if available) and then starts the dashboard.
     */
    private void showAdOrStart() {
        try {
            Application app = getApplication();
            // The ad path is used only when the application is MyApplication and the activity is
            // still alive.
            if (app instanceof br.com.peldafen.bibliasagrada.almeida.activity.MyApplication && !destroyed) {
                br.com.peldafen.bibliasagrada.almeida.activity.MyApplication myApp = (br.com.peldafen.bibliasagrada.almeida.activity.MyApplication) app;

                // This will show ad if available and call the callback when finished.
                myApp.showAdIfAvailable(this, new br.com.peldafen.bibliasagrada.almeida.activity.MyApplication.AdCompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (!destroyed) {
                            // In the ad path the dashboard is started only from this callback.
                            startMainActivity();
                        }
                    }
                });

            } else {
                // Otherwise start the dashboard directly
                startMainActivity();
            }
        } catch (Exception e) {
            // If anything fails, still try to start main
            startMainActivity();
        }
    }
}
