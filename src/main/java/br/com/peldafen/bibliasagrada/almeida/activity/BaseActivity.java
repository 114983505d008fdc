/*
 * Shared base for the app's screens. It wraps every activity's context in the user's stored
 * language, creates one settings store and the repositories on first use, and drops them in
 * onDestroy. Navigation goes through startActivityWithInterstitial, which counts navigations in
 * the settings store and, every few navigations while online, goes through adFactory to show an ad
 * before starting the target. A notification flow asks for POST_NOTIFICATIONS on API 33 and up,
 * then on grant runs the notification setup task and the exact-alarm dialog, which only API 31 and
 * up show. Theme colors and locale codes are read from the same store.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import common.ActivityLauncher;
import common.LocaleConfigurationUtil;
import common.LocaleContextWrapper;
import common.NetworkUtils;
import common.ResourceUtils;
import common.SettingsStore;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.bible.VerseRepository;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.repository.DictionaryRepository;
import br.com.peldafen.bibliasagrada.almeida.repository.ListOfListRepository;
import br.com.peldafen.bibliasagrada.almeida.repository.ReadingPlanRepository;
import br.com.apps.utils.model.AppInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import ads.AdCache;
import ads.ConnectivityChecker;

import async.TaskRunner;

import device.DeviceInfo;

import dialogs.DialogBuilderFactory;

import tasks.DownloadTask;
import task.NotificationSetupTask;

/**
 * Each subclass instance has its own copies of the cached fields below; nothing here is static
 * except the helper methods.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate, created again on demand in showAdThenStart if still null, and released
     * and set to null in onDestroy.
     */
    public ConnectivityChecker adFactory;
    /**
     * Created on first call to getSpUtil; every getter overload returns this one instance until
     * onDestroy clears it.
     */
    private SettingsStore spUtil;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * The repositories are created on the first call to their getter and set to null in onDestroy,
     * so each activity builds its own.
     */
    private VerseRepository bibleRepository;
    private ReadingPlanRepository readingPlanRepository;
    private ListOfListRepository listOfListRepository;
    private DictionaryRepository dictionaryRepository;

    /**
     * Only API 31 and up need the exact-alarm grant. Returns early when the grant already exists
     * or when AlarmPermissionChecker rules out showing it for this activity's simple name. Any
     * Throwable while building or showing the dialog is printed and the dialog is skipped.
     */
    private void showExactAlarmDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;
            if (alarmManager.canScheduleExactAlarms()) return; // tudo pronto

            try {
                if (!br.com.peldafen.bibliasagrada.almeida.util.AlarmPermissionChecker.shouldShow(this, getClass().getSimpleName())) return;

                // The whole dialog view is built in code: the title bar, an icon, a row with the
                // app icon, name and a demo switch, then the info text.
                LinearLayout container = new LinearLayout(this);
                container.setOrientation(LinearLayout.VERTICAL);
                // These sizes and paddings are raw pixels, not dp, so they look smaller on denser
                // screens.
                container.setPadding(0, 0, 0, 30);
                container.setBackgroundColor(Color.WHITE);

                // --- Título superior ---
                TextView titleTop = new TextView(this);
                titleTop.setText(getString(R.string.text_principal));
                titleTop.setTextSize(23);
                titleTop.setTypeface(null, Typeface.BOLD);
                titleTop.setTextColor(Color.WHITE);
                // Same color that tints the dialog buttons after show().
                titleTop.setBackgroundColor(getSavedThemeColor()); // sua cor dinâmica
                titleTop.setGravity(Gravity.CENTER);
                titleTop.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                titleTop.setPadding(0, 0, 0, 30);
                container.addView(titleTop);

                // Ícone animado (pode substituir por Lottie se quiser)
                ImageView animationView = new ImageView(this);
                animationView.setImageResource(R.drawable.ic_notification);
                LinearLayout.LayoutParams animParams = new LinearLayout.LayoutParams(300, 300);
                animParams.gravity = Gravity.CENTER;
                animParams.topMargin = 100; // 👈 cria espaço entre o título superior e a seção inferior
                animParams.bottomMargin = 50;
                animationView.setLayoutParams(animParams);
                container.addView(animationView);

                // --- Linha 1: Ícone App + label + mini switch ---
                LinearLayout row1 = new LinearLayout(this);
                row1.setOrientation(LinearLayout.HORIZONTAL);
                row1.setGravity(Gravity.CENTER_VERTICAL);
                // Padding of 50 px on the sides and 100 px above and below, in raw pixels.
                row1.setPadding(50, 100, 50, 100);

                ImageView icon = new ImageView(this);
                icon.setImageResource(R.drawable.ic_notification);
                icon.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                row1.addView(icon);

                TextView label = new TextView(this);
                label.setText(getString(R.string.app_name));
                label.setTextSize(18);
                label.setTextColor(Color.BLACK);
                label.setPadding(20, 0, 0, 0);
                row1.addView(label);

                // No listener is attached to this switch; only the runnable below changes its
                // state.
                SwitchCompat miniSwitch = new SwitchCompat(this);
                miniSwitch.setChecked(false);
                LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                switchParams.weight = 1; // 👈 faz ele empurrar pro lado direito
                switchParams.gravity = Gravity.END;
                miniSwitch.setLayoutParams(switchParams);
                row1.addView(miniSwitch);

                // Cores customizadas para o thumb (bolinha) e track (trilha)
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},   // ligado
                        new int[]{-android.R.attr.state_checked}   // desligado
                };

// Cores do botão (thumb)
                int[] thumbColors = new int[]{
                        Color.parseColor("#2196F3"), // azul quando ligado
                        Color.LTGRAY                 // cinza quando desligado
                };
                ColorStateList thumbTint = new ColorStateList(states, thumbColors);

// Cores da trilha (track)
                int[] trackColors = new int[]{
                        Color.parseColor("#90CAF9"), // azul claro quando ligado
                        Color.GRAY                   // cinza quando desligado
                };
                ColorStateList trackTint = new ColorStateList(states, trackColors);

// Aplica ao switch mini
                miniSwitch.setThumbTintList(thumbTint);
                miniSwitch.setTrackTintList(trackTint);

                // The switch animation runs on the main looper. On means a 2000 ms wait before
                // switching off, off means a 1000 ms wait before switching on, so one full cycle
                // takes 3 s.
                Handler handler = new Handler(Looper.getMainLooper());

                // stateOn starts false, so the first run, posted at once, turns the switch on.
                Runnable animateSwitch = new Runnable() {
                    private boolean stateOn = false; // controla se está "ligado"

                    @Override
                    public void run() {
                        // Alterna entre ligado e desligado
                        stateOn = !stateOn;
                        miniSwitch.setChecked(stateOn);

                        // Define o tempo de espera: 1000ms ao desligar, 2000ms ao ligar
                        long delay = stateOn ? 2000 : 1000;

                        // Reagenda a próxima troca de estado
                        handler.postDelayed(this, delay);
                    }
                };

// Inicia a animação automaticamente
                handler.post(animateSwitch);

                container.addView(row1);

                // --- Seção inferior ---
                TextView infoText = new TextView(this);
                infoText.setText(getString(R.string.text_alrm_notification));
                infoText.setTextSize(20);
                infoText.setTypeface(null, Typeface.BOLD);
                infoText.setTextColor(Color.BLACK);
                infoText.setPadding(50, 50, 50, 50);
                infoText.setGravity(Gravity.CENTER);
                container.addView(infoText);

                // --- Diálogo ---
                final AlertDialog dialog =
                        new AlertDialog.Builder(this)
                                .setView(container)
                                .setPositiveButton(
                                        getString(R.string.confirm),
                                        (dlg, which) -> onExactAlarmDialogConfirmed(handler, animateSwitch, dlg, which)
                                )
                                .setNegativeButton(getString(R.string.close), (dlg, which) -> {
                                    // The dismiss listener set below would also remove the
                                    // callbacks; removing them twice does no harm.
                                    dlg.dismiss();
                                    handler.removeCallbacks(animateSwitch);
                                })
                                .create();
                // Back or an outside tap dismisses without a button: the animation stops then too.
                dialog.setOnDismissListener(dlg -> handler.removeCallbacks(animateSwitch));

                // getButton returns the buttons only after show() has created them, so the tinting
                // must come after show().
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getSavedThemeColor());
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getSavedThemeColor());

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries the shared builder first and then a plain AlertDialog; returns null if both fail,
     * which showDialogSafely tolerates.
     */
    private AlertDialog createProgressDialog() {
        try {
            return new DialogBuilderFactory.AlertDialogBuilder()
                    .setContext(this)
                    .setMessage((getString(R.string.progress_msg)))
                    .setCancelable(false)
                    .build();
        } catch (Exception e) {
            try {
                return new AlertDialog.Builder(this)
                        .setMessage((getString(R.string.progress_msg)))
                        .setCancelable(false)
                        .create();
            } catch (Exception ex) {
                // A null result is skipped by showDialogSafely and passed on to adFactory.show,
                // the same value used when the ad is already loaded.
                return null;
            }
        }
    }

    /**
     * Any exception from the check counts as offline, which sends navigation down the direct-start
     * path.
     */
    private boolean isInternetAvailable() {
        try {
            return NetworkUtils.hasInternetConnection(this);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system screen for granting exact alarms and stops the switch animation.
     */
    private void onExactAlarmDialogConfirmed(Handler handler, Runnable animateSwitch, DialogInterface dlg, int which) {
        // This runs only from the exact-alarm dialog, which is shown only on API 31 and up, where
        // this settings action exists.
        startActivitySafely(this, new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
        handler.removeCallbacks(animateSwitch);
    }

    private void onAppSettingsDialogConfirmed(DialogInterface dialog, int which) {
        openAppSettings(this);
    }

    /**
     * If the activity is finishing or destroyed, no ad UI is attached and the target is started
     * directly. A loaded ad is shown without a progress dialog; otherwise a progress dialog is
     * shown and handed to adFactory while the ad loads. Any exception falls back to a direct start
     * so navigation is never lost.
     */
    private void showAdThenStart(Class<?> cls, Intent intent) {
        try {
            if (isFinishing() || isDestroyed()) {
                // Starting directly avoids attaching a dialog or ad to a window that is going
                // away.
                startActivityDirect(cls, intent);
                return;
            }

            // onCreate may have failed to build adFactory, so it is created here when it is still
            // null.
            if (adFactory == null) {
                adFactory = new ConnectivityChecker(this);
            }

            if (adFactory.isLoaded()) {
                // No progress dialog is passed, since a loaded ad has no wait to cover.
                adFactory.show(this, cls, null, intent);
            } else {
                AlertDialog progressDialog = createProgressDialog();
                showDialogSafely(progressDialog);
                adFactory.show(this, cls, progressDialog, intent);
            }
        } catch (Exception e) {
            startActivityDirect(cls, intent);
        }
    }

    /**
     * Logs a "share_image" event named after the activity, e.g. "MainActivity" with full_text
     * "MainActivity screen".
     */
    private void logShareImageEvent() {
        try {
            String activityName = getLocalClassName();
            String screenName = activityName + " screen";

            Bundle bundle = new Bundle();
            bundle.putString("image_name", activityName);
            bundle.putString("full_text", screenName);

            firebaseAnalytics.logEvent("share_image", bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * A non-null intent wins over cls; when both are null nothing is started. Failures are
     * swallowed.
     */
    private void startActivityDirect(Class<?> cls, Intent intent) {
        try {
            if (intent != null) {
                ActivityLauncher.callActivityWithIntent(this, intent);
            } else if (cls != null) {
                ActivityLauncher.callActivity(this, cls);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * From Android O the per-app notification settings page takes the package as an extra; older
     * versions open App Info through a "package:" URI.
     */
    private void openAppSettings(final Context context) {
        // Open the app's notification settings (App Info page on older versions):
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        startActivitySafely(context, intent);
    }

    /**
     * Counts navigations in "navigation_count" and returns true once per cycle. With step 6 the
     * stored count goes 0→1→…→6 over six calls that return false; the seventh call finds 6, resets
     * to 0 and returns true, so an ad is offered every seventh navigation. Any exception returns
     * false, so a failing store never shows ads.
     */
    private boolean shouldShowInterstitial(int step) {
        try {
            // The counter lives in the shared settings store under one key, so navigations from
            // every activity add to the same count.
            int navigationCount = getSpUtil().getInt("navigation_count", 0);
            // A step of 0 or below makes every call return true: the count is always at least the
            // step.
            if (navigationCount < step) {
                // 👉 incrementa contador e não mostra ainda
                getSpUtil().putInt("navigation_count", navigationCount + 1);
                return false;
            } else if (navigationCount > step) {
                // 👉 passou do limite por algum motivo (segurança)
                getSpUtil().putInt("navigation_count", 0);
                // Reached when the step shrank below a stored count, e.g. count 5 with a new step
                // of 3: the count resets and the ad shows at once.
                return true;
            } else if (navigationCount == step) {
                // 👉 chegou no limite → mostra anúncio e reseta
                getSpUtil().putInt("navigation_count", 0);
                return true;
            }
        } catch (Exception ignored) {
        }
        // Reached only after the catch, since the three branches above cover every int.
        return false;
    }

    private void showDialogSafely(AlertDialog alertDialog) {
        try {
            // Showing a dialog on a finishing or destroyed activity throws a window error; the
            // checks and the catch keep navigation going.
            if (alertDialog != null && !isFinishing() && !isDestroyed()) {
                alertDialog.show();
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every subclass's resources and strings are already in the
        // stored language.
        super.attachBaseContext(inUserLanguage(newBase));
    }

    /**
     * The context in the user's chosen language; screens that do not extend this class apply it
     * in their own attachBaseContext.
     */
    public static Context inUserLanguage(Context newBase) {
        // Recupera o idioma do SharedPreferences ou usa "pt" como fallback
        String lang = new SettingsStore(newBase).getString("userlanguage", "pt");

        // The stored value is used as a language code only, with no region part.
        Locale locale = new Locale(lang);

        // Aplica o idioma ao contexto
        Context wrapped = LocaleContextWrapper.wrap(newBase, locale);

        return wrapped;
    }

    /**
     * The request code 1001 must match the check in onRequestPermissionsResult. Before Android 13
     * notifications need no runtime grant, so the flow goes straight to the exact-alarm step.
     */
    public void checkAndRequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 🔒 Primeiro passo: solicitar permissão de notificação
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            } else {
                // já tem permissão, agora verificar alarme exato
                showExactAlarmDialog();
            }
        } else {
            // versões abaixo do Android 13 não precisam pedir permissão
            showExactAlarmDialog();
        }
    }

    /**
     * The base URL can be overridden by the stored "server_base_url"; filename "x.db" gives
     * baseUrl + "/bd/x.db". The progress dialog is cancelable and is handed to DownloadTask.
     */
    public final void downloadDailyBread(String filename) {
        String baseUrl = getSPUtil().getString("server_base_url", getString(R.string.server_base_url));
        String url = baseUrl + "/bd/" + filename;

        final AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                .setContext(this)
                .setMessage(getString(R.string.preparing))
                .setCancelable(true)
                .build();
        progressDialog.show();

        final DownloadTask downloadTask = new DownloadTask(this, url, progressDialog, filename);
        // The task gets one empty-string argument; the URL, dialog and file name reach it through
        // its constructor.
        TaskRunner.execute(downloadTask, new String[]{""});
    }

    /**
     * The app URL is the store prefix string followed by this package name.
     */
    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(this.getPackageName());
        appInfo.setAppName(this.getString(R.string.app_name));
        appInfo.setAppPlatformDescription(this.getString(R.string.app_plataform_description));
        appInfo.setBy(this.getString(R.string.by_author));
        appInfo.setPublisherName(this.getString(R.string.publisher_name));
        appInfo.setPublisherUrl(this.getString(R.string.publisher_url));
        appInfo.setAppUrl(this.getString(R.string.amazon_app_url) + getPackageName());
        return appInfo;
    }

    public final VerseRepository getBibleRepository() {
        if (bibleRepository == null) {
            bibleRepository = new VerseRepository(this);
        }
        return bibleRepository;
    }

    /**
     * dbName is used only on the first call; later calls return the cached repository whatever
     * name they pass.
     */
    public final DictionaryRepository getDictionaryRepository(String dbName) {
        if (dictionaryRepository == null) {
            dictionaryRepository = new DictionaryRepository(this, dbName);
        }
        return dictionaryRepository;
    }

    /**
     * Defaults to 6 navigations when the setting is missing or the store fails.
     */
    public int getInterstitialStep() {
        int step = 6;

        try {
            if (getSPUtil() != null) {
                // For example a stored 3 shows an ad on every fourth navigation: three calls find
                // 0, 1 and 2 and count up, and the fourth finds 3.
                step = getSPUtil().getInt("INTERSTITIAL_STEP", 6);
            }
        } catch (Exception exception) {
        }

        return step;
    }

    /**
     * Timeout in seconds, 5 by default on a missing setting or error.
     */
    public int getInterstitialTimeoutInSeconds() {
        int timeout = 5;

        try {
            if (getSPUtil() != null) {
                timeout = getSPUtil().getInt("INTERSTITIAL_TIMEOUT", 5);
            }
        } catch (Exception exception) {
        }

        return timeout;
    }

    public final ListOfListRepository getListOfListRepository() {
        // The file name is read on every call but only takes effect when the repository is first
        // created.
        String dbName = getSPUtil().getString("LIST_OF_LIST_DB_FILE_NAME", "temas.mp3");
        if (listOfListRepository == null) {
            listOfListRepository = new ListOfListRepository(this, dbName);
        }
        return listOfListRepository;
    }

    public final String getLocaleCode() {
        String localeCode = null;
        if (getSPUtil() != null) {
            // A null default makes a missing key detectable, so the device default can take its
            // place.
            localeCode = getSPUtil().getString("TRANSLATION_LOCALE_CODE", null);
        }
        if(localeCode == null) {
            localeCode = DeviceInfo.getDefaultLocale(this);
        }
        return localeCode;
    }

    public final String getLocaleCode(Context context) {
        String localeCode = null;
        if (getSPUtil() != null) {
            localeCode = getSPUtil().getString("TRANSLATION_LOCALE_CODE", null);
        }
        if(localeCode == null) {
            localeCode = DeviceInfo.getDefaultLocale(this);
        }
        return localeCode;
    }

    public final ReadingPlanRepository getReadingPlanRepository() {
        if (readingPlanRepository == null) {
            readingPlanRepository = new ReadingPlanRepository(this);
        }
        return readingPlanRepository;
    }

    /**
     * Upper-case alias; both spellings return the same cached store.
     */
    public final SettingsStore getSPUtil() {
        return getSpUtil();
    }

    public final SettingsStore getSPUtil(Context context) {
        return getSpUtil(context);
    }

    /**
     * A stored 0 means no color was chosen, and the accent for the current dark or light theme is
     * used instead. This means a chosen color whose int value is 0 cannot be kept.
     */
    public final int getSavedThemeColor() {
        int userColorTheme = getSPUtil().getInt("THEME_COLOR", 0);
        // For example, with nothing stored on a device in dark theme, the result is
        // darkColorAccent.
        userColorTheme = (userColorTheme == 0) ? ContextCompat.getColor(this, DeviceInfo.isDarkTheme(this) ? br.com.apps.utils.R.color.darkColorAccent : br.com.apps.utils.R.color.colorAccent)
                : userColorTheme;
        return userColorTheme;
    }

    public final int getSavedThemeColorForTitle() {
        int userColorTheme = getSPUtil().getInt("THEME_COLOR", 0);
        userColorTheme = (userColorTheme == 0) ? ContextCompat.getColor(this, DeviceInfo.isDarkTheme(this) ? br.com.apps.utils.R.color.darkColorAccent : br.com.apps.utils.R.color.colorAccent)
                : userColorTheme;
        // Theme mode 0 overrides any saved color with dark gray for titles.
        if (ThemeUtil.getScreenMode(getSPUtil()) == 0) {
            userColorTheme = Color.DKGRAY;
        }
        return userColorTheme;
    }

    /**
     * onDestroy sets spUtil to null, so a call after that builds a new store.
     */
    public final SettingsStore getSpUtil() {
        if (spUtil == null) {
            spUtil = new SettingsStore(this);
        }
        return spUtil;
    }

    /**
     * The context is used only when no store exists yet; once spUtil is set, every overload
     * returns the cached instance whatever context is passed.
     */
    public final SettingsStore getSpUtil(Context context) {
        if (spUtil == null) {
            spUtil = new SettingsStore(context);
        }
        return spUtil;
    }

    /**
     * Only pt, en and es are kept; any other system language maps to "en". If the lookup throws,
     * null is returned.
     */
    public String getUserLocale() {
        String lang = null;
        try {
            // Resources.getSystem reflects the device language, not the locale this activity
            // applies through attachBaseContext.
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            switch (lang) {
                case "pt":
                case "en":
                case "es":
                    break;
                default:
                    lang = "en";
            }
        } catch (Exception exception) {
        }
        return lang;
    }

    /**
     * This has a side effect: when neither the system nor the "DARK_MODE" setting is dark,
     * "SCREEN_MODE" is written as 1 on every call.
     */
    public final boolean isDarkMode() {
        // Either source is enough for dark: ThemeUtil's check or the saved DARK_MODE flag.
        boolean isDarkMode = ThemeUtil.isDarkMode(this);
        boolean isDark = getSPUtil().getBoolean("DARK_MODE", false);
        if (!isDarkMode && !isDark) {
            // define o padrão como modo claro
            getSPUtil().putInt("SCREEN_MODE", 1); // 1 representa modo claro
        }
        return isDarkMode || isDark;
    }

    /**
     * A saved "userlanguage" always wins; the system language (limited to pt, en or es) is only
     * the default. updateAppLanguage saves the result back, so later calls use the stored value.
     */
    public final void loadUserLocaleSettings() {
        try {
            String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            switch (lang) {
                case "pt":
                case "en":
                case "es":
                    break;
                default:
                    lang = "en";
            }
            // The mapped system language is only the fallback; e.g. system "fr" with nothing
            // stored gives "en", which is then saved.
            updateAppLanguage(getSPUtil().getString("userlanguage", lang));
        } catch (Exception exception) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure leaves adFactory null; showAdThenStart creates one later when it is
            // needed.
            adFactory = new ConnectivityChecker(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad cache is shared, so it is cleared only when the last activity of the task is
        // finishing. A rotation or an activity further down the stack keeps it.
        try {
            if (isFinishing() && isTaskRoot()) {
                AdCache.getInstance(this).clear();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (spUtil != null) {
            spUtil = null;
        }

        if (firebaseAnalytics != null) {
            firebaseAnalytics = null;
        }

        // Free memory by releasing repositories
        if (bibleRepository != null) {
            bibleRepository = null;
        }
        if (readingPlanRepository != null) {
            readingPlanRepository = null;
        }
        if (listOfListRepository != null) {
            listOfListRepository = null;
        }
        if (dictionaryRepository != null) {
            dictionaryRepository = null;
        }

        // release() errors are ignored so the rest of teardown still completes.
        if (adFactory != null) {
            try {
                adFactory.release();
            } catch (Exception e) {
                // Ignora para limpeza silenciosa
            }
            adFactory = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try {
            // firebaseAnalytics is assigned only here. Until then it is null, and
            // logShareImageEvent's catch absorbs the resulting exception.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception exception) {
        }

        // Logged once each time an activity finishes creation, right after analytics is obtained.
        logShareImageEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result goes on to the notification setup and the exact-alarm dialog; a
        // denial or an empty result (cancelled request) does nothing.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The setup task is handed to TaskRunner, then the exact-alarm dialog is checked in
            // the same call, so on API 33 and up one grant leads to both.
            TaskRunner.execute(
                    new NotificationSetupTask(this),
                    new String[]{""}
            );

            // 🔔 Agora que tem permissão, pedimos exatidão do alarme
            showExactAlarmDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a dialog built in code that invites the user to turn on notifications, with a switch
     * that toggles by itself while the dialog shows. The positive button opens the app's
     * notification settings through onAppSettingsDialogConfirmed; "not now" only closes the
     * dialog.
     */
    public void showEnableNotificationAnimatedDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, 0, 0, 30);
        container.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText(getString(R.string.text_principal));
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(getSavedThemeColor()); // sua cor dinâmica
        title.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        title.setPadding(0, 0, 0, 30);
        container.addView(title);

        container.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels, for example 48 px at density 2.0. This replaces the padding
        // set above.
        int padding = (int) (24 * getResources().getDisplayMetrics().density); // px padrão
        container.setPadding(padding, padding, padding, padding);
        container.setBackgroundColor(Color.WHITE);

        // Linha que contém ícone + nome do app
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // These paddings are raw pixels, while the bottom margin below is scaled by density.
        row.setPadding(50, 100, 50, 50);
        row.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 16 dp, for example 48 px at density 3.0.
        rowParams.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density); // 👉 espaço embaixo
        row.setLayoutParams(rowParams);

        // 50 dp per side; the cast truncates, e.g. 50 × 2.625 = 131.25 gives 131 px.
        int sizeInPx = (int) (50 * getResources().getDisplayMetrics().density);

        // Ícone
        ImageView icon = new ImageView(this);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(sizeInPx, sizeInPx);
        icon.setLayoutParams(iconParams);

        // Texto da mensagem
        TextView messageText = new TextView(this);
        messageText.setPadding(50, 50, 50, 50);
        messageText.setText(getString(R.string.msg_gostando_alert));
        messageText.setTextSize(20);
        messageText.setTypeface(null, Typeface.BOLD);
        messageText.setTextColor(Color.BLACK);
        // This call replaces the padding set a few lines up; only the bottom changes, from 50 to
        // 80 px.
        messageText.setPadding(50, 50, 50, 80);
        messageText.setGravity(Gravity.CENTER);
        // The message is added before the app row and the switch row, so it appears above them
        // under the title.
        container.addView(messageText);


        icon.setImageResource(R.drawable.ic_notification);

        TextView appName = new TextView(this);
        appName.setTextSize(20);
        appName.setTypeface(Typeface.DEFAULT);
        appName.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        appNameParams.leftMargin = (int) (12 * getResources().getDisplayMetrics().density);
        appName.setLayoutParams(appNameParams);

        try {
            appName.setText(getString(R.string.app_name));
        } catch (Exception exception) {
            appName.setText("Aplicativo");
        }

        row.addView(icon);
        row.addView(appName);

        // Linha com texto + switch
        LinearLayout switchRow = new LinearLayout(this);
        switchRow.setOrientation(LinearLayout.HORIZONTAL);
        switchRow.setGravity(Gravity.CENTER_VERTICAL);
        switchRow.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView switchLabel = new TextView(this);
        switchLabel.setText(getString(R.string.enable_notification));
        switchLabel.setTypeface(Typeface.DEFAULT_BOLD);
        switchLabel.setTextSize(21);
        switchLabel.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the label take all free width, which pushes the switch, added
        // after it, to the row's end.
        LinearLayout.LayoutParams switchLabelParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1
        );
        switchLabel.setLayoutParams(switchLabelParams);

        // A platform Switch with default colors, unlike the tinted SwitchCompat in the exact-alarm
        // dialog.
        Switch aSwitch = new Switch(this);

        switchRow.addView(switchLabel);
        switchRow.addView(aSwitch);

        // Final order in the container: title, message, app row, switch row.
        container.addView(row);
        container.addView(switchRow);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(container);
        // Back or an outside tap closes the dialog. No dismiss listener is set, so the animation
        // ends through the isShowing check in the runnable.
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.enable_notification),
                (dialog, which) -> onAppSettingsDialogConfirmed(dialog, which)
        );
        // A null listener lets the button just close the dialog.
        builder.setNegativeButton(getString(R.string.not_now), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only after show(), so they are tinted here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getSavedThemeColor());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getSavedThemeColor());

        // Animação no switch enquanto o dialog estiver visível
        final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // A one-element array gives the listener lambda an effectively final reference to the
        // runnable.
        final Runnable[] toggleRunnable = new Runnable[1];
        toggleRunnable[0] = new Runnable() {
            private boolean on = false;

            @Override
            public void run() {
                // The loop stops by itself once the dialog is no longer showing, so dismissing it
                // by any means ends the animation within 3 s.
                if (dialog.isShowing()) {
                    on = !on;
                    aSwitch.setChecked(on);
                    handler.postDelayed(this, 3000); // alterna a cada 3 segundos
                } else {
                    handler.removeCallbacks(this);
                }
            }
        };
        // The first toggle runs on the next pass of the main loop, right after the dialog appears.
        handler.post(toggleRunnable[0]);

        // setChecked called from the animation also fires this listener, so automatic toggles add
        // and remove callbacks as well as user taps.
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                handler.removeCallbacks(toggleRunnable[0]);
            } else {
                handler.post(toggleRunnable[0]);
            }
        });
    }

    /**
     * Every call advances the interstitial counter, even when there is no connection and the
     * target is started directly.
     */
    public void startActivityWithInterstitial(final Class<?> cls, final int interstitialStep) {
        try {
            if (shouldShowInterstitial(interstitialStep)) {
                if (isInternetAvailable()) {
                    // With a null intent, the target is given by cls alone.
                    showAdThenStart(cls, null);
                } else {
                    startActivityDirect(cls, null);
                }
            } else {
                startActivityDirect(cls, null);
            }
        } catch (Exception e) {
            // An exception from the counter or the checks still ends in a direct start.
            startActivityDirect(cls, null);
        }
    }

    /**
     * Saving "userlanguage" is what makes attachBaseContext apply this language when activities
     * are created next.
     */
    public final void updateAppLanguage(String languageCode) {
        // Changes this activity's resources in place; text already set on views stays as it is
        // until they are created again.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(languageCode);
        LocaleConfigurationUtil.setLocale(conf, locale);
        ResourceUtils.updateConfiguration(this, locale);
        getSPUtil().putString("userlanguage", languageCode); // Salva no SharedPreferences
    }

    /**
     * Same routing as the two-argument overload; when the intent is not null it takes precedence
     * over cls in startActivityDirect.
     */
    public void startActivityWithInterstitial(final Class<?> cls, final int interstitialStep, final Intent intent) {
        try {
            if (shouldShowInterstitial(interstitialStep)) {
                if (isInternetAvailable()) {
                    showAdThenStart(cls, intent);
                } else {
                    startActivityDirect(cls, intent);
                }
            } else {
                startActivityDirect(cls, intent);
            }
        } catch (Exception e) {
            startActivityDirect(cls, intent);
        }
    }

    // Logs the call and starts the activity, ignoring a null intent
    public static void startActivitySafely(Context context, Intent intent) {
        // This log line runs before the null check, so it is written even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
