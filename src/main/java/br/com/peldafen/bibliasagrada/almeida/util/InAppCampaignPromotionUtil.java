/*
 * Downloads a JSON list of promotions in the background, picks one for this app and language, and
 * decides whether to show it as a custom dialog. fetchRemotePromotion reads and parses the list on
 * a single worker thread. It narrows the list with findPromotionForPackage and pickBestPromotion,
 * localizes the chosen item with resolvePromotion, and compares its date with per-language markers
 * in the app's private SharedPreferences. A campaign shows once when its date is newer than the
 * stored one. It may show once more, three or more days later, if the advertised app is still not
 * installed. showPromotionDialog runs on the main thread with an Activity context; it builds its
 * views in code, loads the image on the same worker, and sends the main button to the installed
 * app, the store or the browser.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import common.SettingsStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.PromotionItem;
import br.com.peldafen.bibliasagrada.almeida.model.ResolvedPromotion;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static members and shared static state; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class InAppCampaignPromotionUtil {

    /**
     * Classe interna para representar a estrutura do JSON de promoção.
     */
    static class PromotionListRoot {
        /**
         * Maps the top-level "promotions" array; it stays null when the key is absent, which
         * fetchRemotePromotion checks before use.
         */
        @SerializedName("promotions")
        List<PromotionItem> promotions;
    }

    /**
     * One worker thread, so remote fetches and image downloads run one at a time in submission
     * order; an image load waits behind any fetch still running.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries results from the worker back to the main thread, where dialogs and views must be
     * created and changed.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /**
     * The single pattern used both to read campaign dates and to write the first-shown marker, so
     * stored and remote dates share the same day/month/year text form.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private static SettingsStore prefs;

    /**
     * Created lazily on the first call from the application context and then reused for the life
     * of the process; later calls ignore their context argument.
     */
    public static SettingsStore getPrefs(Context context) {
        if (prefs == null) {
            prefs = new SettingsStore(context.getApplicationContext());
        }
        return prefs;
    }



    /**
     * Método centralizado para buscar e processar a promoção.
     * @param context Contexto da aplicação
     * @param languageCode Código do idioma em uso (ex: "pt", "en", "es").
     *                     Se vazio, usa o idioma padrão do celular como fallback.
     */
    public static void fetchRemotePromotion(Context context, String languageCode) {
        // All network, parsing and preference work runs on the worker; any exception inside simply
        // ends this attempt with nothing shown.
        executor.execute(() -> {
            HttpURLConnection connection = null;
            // Resolving promotion_url against the server base keeps the base only for a relative
            // value; an absolute value, such as the default, replaces it entirely.
            try {
                // A promotion_url without a host is a path on the server_base_url server.
                URL url = new URL(new URL(common.NetworkUtils.getServerBaseUrl(context)), getPrefs(context).getString("promotion_url", "https://promotions.example/cloud/companies/app-maker/remote-config/promotion.json"));
                connection = (HttpURLConnection) url.openConnection();
                // Ten-second limits on connecting and on each read bound how long a stalled server
                // can occupy the single worker thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "Android App");
                connection.setDoInput(true);

                // Any status other than 200 ends the attempt without a retry; the next call to
                // this method tries again.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String jsonResponse;
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body yields "" and is skipped.
                    try (java.io.InputStream inputStream = connection.getInputStream();
                         java.util.Scanner scanner = new java.util.Scanner(inputStream).useDelimiter("\\A")) {
                        jsonResponse = scanner.hasNext() ? scanner.next() : "";
                    }

                    if (!jsonResponse.isEmpty()) {
                        // Malformed JSON throws and is swallowed by the outer catch; a missing or
                        // empty promotions array ends the attempt quietly.
                        PromotionListRoot root = gson.fromJson(jsonResponse, PromotionListRoot.class);
                        if (root != null && root.promotions != null && !root.promotions.isEmpty()) {

                            // 1. Determina o idioma a usar:
                            // Se passou idioma pelo parâmetro usa ele,
                            // senão usa o idioma do celular como fallback
                            String lang;
                            // Only trimming and lower-casing are applied, so "PT-br " becomes
                            // "pt-br", which is not "pt" and falls to the default branch in
                            // resolvePromotion.
                            if (languageCode == null || languageCode.trim().isEmpty()) {
                                lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
                            } else {
                                lang = languageCode.trim().toLowerCase(Locale.ROOT);
                            }

                            String packageName = context.getPackageName();

                            // 2. Busca a melhor promoção disponível na lista
                            PromotionItem item = findPromotionForPackage(root.promotions, packageName);
                            // Null means neither an item for this package nor an "all" item had a
                            // parseable date.
                            if (item == null) return;

                            ResolvedPromotion promotion = resolvePromotion(item, lang);
                            // resolvePromotion trims the date but never nulls it, so a blank check
                            // is enough here.
                            if (promotion == null || isBlank(promotion.date)) return;
                            // A relative image url is read from the promotion file's own folder.
                            if (!isBlank(promotion.appImageUrl)) promotion.appImageUrl = new URL(url, promotion.appImageUrl).toString();

                            String targetPackage = extractPackageFromUrl(promotion.url);
                            // A promotion whose store link points at this very app is never shown,
                            // even when it was picked as the best match.
                            if (!isBlank(targetPackage) && targetPackage.equalsIgnoreCase(packageName)) return;

                            Date promoDateRaw = parseDate(promotion.date);
                            // The date passed pickBestPromotion's check earlier, so a null here is
                            // only a safety exit.
                            if (promoDateRaw == null) return;

                            // Both values are cut to local midnight so comparisons are by calendar
                            // day; a campaign dated today is not treated as future.
                            Date promoDate = startOfDay(promoDateRaw);
                            Date today = startOfDay(new Date());

                            // Campanha futura — aguarda
                            if (promoDate.after(today)) {
                                return;
                            }

                            // 3. Lê nos controles de exibição salvos por idioma
                            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            // Every key carries the language suffix, so each language keeps its
                            // own campaign history; switching from "pt" to "en" can show the same
                            // campaign again.
                            String lastPromoDateKey = "promo_date_" + lang;
                            String firstShownDateKey = "promo_first_shown_" + lang;
                            String secondChanceKey = "promo_reshown_" + lang;

                            // Missing keys read as "", which parseDate maps to null and startOfDay
                            // keeps as null.
                            String lastPromoDateText = sp.getString(lastPromoDateKey, "");
                            String firstShownDateText = sp.getString(firstShownDateKey, "");
                            boolean alreadyReshown = sp.getBoolean(secondChanceKey, false);

                            Date lastPromoDate = startOfDay(parseDate(lastPromoDateText));
                            Date firstShownDate = startOfDay(parseDate(firstShownDateText));

                            boolean installed = false;


                            // 4. Campanha nova (data posterior à última registrada para este idioma)
                            if (lastPromoDate == null || promoDate.after(lastPromoDate)) {

                                // True only when the store link yields a package id and the
                                // package manager finds that package on the device.
                                installed = !isBlank(targetPackage) && isPackageInstalled(context, targetPackage);

                                // resolvePromotion returns this value trimmed and never null; only
                                // "hide", after lower-casing, changes behaviour, and every other
                                // value lets the dialog show.
                                String action = promotion.whenInstalledAction;

                                if (action == null) {
                                    action = "show_open";
                                } else {
                                    action = action.trim().toLowerCase(Locale.ROOT);
                                }

                                // Returning before anything is saved means no marker is written,
                                // so this same check runs again on every later fetch.
                                if ("hide".equals(action) && installed) {
                                    return;
                                }

                                final boolean shouldShowOpenButton = installed;

                                // The markers are stored before the dialog is posted, so the
                                // campaign counts as shown even if showPromotionDialog later bails
                                // out on a closed or non-Activity context.
                                sp.edit()
                                        .putString(lastPromoDateKey, promotion.date)
                                        .putString(firstShownDateKey, dateFormat.format(today))
                                        .putBoolean(secondChanceKey, false)
                                        .apply();

                                // When the target app is installed, the dialog offers the open
                                // label and tries to launch that app first.
                                mainHandler.post(() -> showPromotionDialog(context, promotion, shouldShowOpenButton, targetPackage));
                                return;
                            }

                            // 5. Verifica a segunda exibição para o idioma
                            installed = !isBlank(targetPackage) && isPackageInstalled(context, targetPackage);

                            String action = promotion.whenInstalledAction;

                            if (action == null) {
                                action = "show_open";
                            } else {
                                action = action.trim().toLowerCase(Locale.ROOT);
                            }

                            // The installed check is repeated on every fetch, so installing the
                            // advertised app after the first showing suppresses the dialog from
                            // then on under "hide".
                            if ("hide".equals(action) && installed) {
                                return;
                            }

                            // Second showing: if first shown on day 10, then on day 13 daysBetween
                            // gives 3 and the dialog shows again, while on day 12 it gives 2 and
                            // nothing happens. Without a first-shown marker the count starts from
                            // the stored campaign date. Installed apps never get this second
                            // showing.
                            if (!installed && !alreadyReshown
                                    && daysBetween(firstShownDate != null ? firstShownDate : lastPromoDate, today) >= 3) {
                                // The flag is stored before posting, so the second showing happens
                                // at most once per campaign and language.
                                sp.edit().putBoolean(secondChanceKey, true).apply();
                                mainHandler.post(() -> showPromotionDialog(context, promotion, false, targetPackage));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // Runs on every path, including the early returns inside the try, so the
                // connection is always released.
                if (connection != null) connection.disconnect();
            }
        });
    }

    /**
     * Whole days from firstDate to secondDate, rounded, so that a day of 23 or 25 hours (a clock
     * change) still counts as one. A later firstDate gives a negative count.
     */
    private static int daysBetween(Date firstDate, Date secondDate) {
        // A missing date returns the largest int, so an unknown start counts as long enough ago
        // for any day threshold.
        if (firstDate == null || secondDate == null) {
            return Integer.MAX_VALUE;
        }

        long difference = startOfDay(secondDate).getTime() - startOfDay(firstDate).getTime();
        // A 23-hour span of 82,800,000 ms divided by 86,400,000 gives about 0.958, and rounding
        // turns it into 1 day.
        return (int) Math.round(difference / (1000d * 60d * 60d * 24d));
    }

    /**
     * Resolve a versão multilíngue para apenas UM idioma.
     * O link e a data são copiados diretamente.
     */
    private static ResolvedPromotion resolvePromotion(PromotionItem item, String lang) {
        // Yields a promotion whose date, package, url and action are trimmed and never null, and
        // whose title and button labels are never blank.
        if (item == null) {
            return null;
        }

        ResolvedPromotion promotion = new ResolvedPromotion();

        // Fields that do not depend on language are copied with trimming, and null becomes "", so
        // later code needs only blank checks.
        promotion.date = trimOrEmpty(item.date);
        promotion.packageName = trimOrEmpty(item.packageName);
        promotion.url = trimOrEmpty(item.url);
        promotion.whenInstalledAction = trimOrEmpty(item.whenInstalledAction);

        // Only the exact values "en" and "es" choose their own order; any other code uses the
        // Portuguese-first order. Each field falls back on its own, so the title may be English
        // while the description is Portuguese.
        switch (lang) {
            case "en":
                // Resolvemos cada campo localizado individualmente usando o fallback local
                promotion.title = firstNonBlank(item.titleEn, item.titlePt, item.titleEs);
                promotion.appName = firstNonBlank(item.appNameEn, item.appNamePt, item.appNameEs);
                promotion.appDescription = firstNonBlank(item.appDescriptionEn, item.appDescriptionPt, item.appDescriptionEs);
                promotion.appImageUrl = firstNonBlank(item.appImageUrlEn, item.appImageUrlPt, item.appImageUrlEs);
                promotion.buttonLabel = firstNonBlank(item.buttonLabelEn, item.buttonLabelPt, item.buttonLabelEs);
                promotion.buttonNegativeLabel = firstNonBlank(item.buttonNegativeLabelEn, item.buttonNegativeLabelPt, item.buttonNegativeLabelEs);
                promotion.buttonOpenLabel = firstNonBlank(item.buttonOpenLabelEn, item.buttonOpenLabelPt, item.buttonOpenLabelEs);
                break;
            case "es":
                promotion.title = firstNonBlank(item.titleEs, item.titlePt, item.titleEn);
                promotion.appName = firstNonBlank(item.appNameEs, item.appNamePt, item.appNameEn);
                promotion.appDescription = firstNonBlank(item.appDescriptionEs, item.appDescriptionPt, item.appDescriptionEn);
                promotion.appImageUrl = firstNonBlank(item.appImageUrlEs, item.appImageUrlPt, item.appImageUrlEn);
                promotion.buttonLabel = firstNonBlank(item.buttonLabelEs, item.buttonLabelPt, item.buttonLabelEn);
                promotion.buttonNegativeLabel = firstNonBlank(item.buttonNegativeLabelEs, item.buttonNegativeLabelPt, item.buttonNegativeLabelEn);
                promotion.buttonOpenLabel = firstNonBlank(item.buttonOpenLabelEs, item.buttonOpenLabelPt, item.buttonOpenLabelEn);
                break;
            case "pt":
            default:
                promotion.title = firstNonBlank(item.titlePt, item.titleEn, item.titleEs);
                promotion.appName = firstNonBlank(item.appNamePt, item.appNameEn, item.appNameEs);
                promotion.appDescription = firstNonBlank(item.appDescriptionPt, item.appDescriptionEn, item.appDescriptionEs);
                promotion.appImageUrl = firstNonBlank(item.appImageUrlPt, item.appImageUrlEn, item.appImageUrlEs);
                promotion.buttonLabel = firstNonBlank(item.buttonLabelPt, item.buttonLabelEn, item.buttonLabelEs);
                promotion.buttonNegativeLabel = firstNonBlank(item.buttonNegativeLabelPt, item.buttonNegativeLabelEn, item.buttonNegativeLabelEs);
                promotion.buttonOpenLabel = firstNonBlank(item.buttonOpenLabelPt, item.buttonOpenLabelEn, item.buttonOpenLabelEs);
                break;
        }

        // Se após todos os fallbacks algum campo ficar vazio, usa os textos padrão
        if (isBlank(promotion.title)) {
            // With every title variant blank and the resolved app name set, the app name becomes
            // the title; otherwise the fixed Portuguese text is used.
            promotion.title = !isBlank(promotion.appName) ? promotion.appName : "Promoção";
        }
        if (isBlank(promotion.buttonLabel)) {
            promotion.buttonLabel = "OK";
        }
        if (isBlank(promotion.buttonNegativeLabel)) {
            promotion.buttonNegativeLabel = "Cancelar";
        }
        if (isBlank(promotion.buttonOpenLabel)) {
            promotion.buttonOpenLabel = "Abrir";
        }

        return promotion;
    }

    /**
     * Never returns null, which lets resolvePromotion fill every plain field with a usable string.
     */
    @NonNull
    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Busca a melhor promoção para o pacote atual.
     */
    private static PromotionItem findPromotionForPackage(List<PromotionItem> promotions, String realPackageName) {
        // An empty or null list returns null at once, before any filtering.
        if (promotions == null || promotions.isEmpty()) {
            return null;
        }

        // Exact package matches win outright. If those matches exist but none has a parseable
        // date, the result is null and the search falls through to the "all" items.
        PromotionItem bestCurrentPackage = pickBestPromotion(promotions.stream()
                .filter((PromotionItem i) -> matchesPackage(realPackageName, i))
                .toList());

        if (bestCurrentPackage != null) {
            return bestCurrentPackage;
        }

        // Fallback: items meant for every package, excluding those whose store link targets this
        // app, newest date first.
        return pickBestPromotion(promotions.stream()
                .filter((PromotionItem i) -> isAllPackages(i))
                .filter((PromotionItem i) -> isOtherPackage(realPackageName, i))
                .toList());
    }

    /**
     * "all" is excluded so wildcard items never count as exact matches; the stored name is trimmed
     * and compared without regard to case.
     */
    public static boolean matchesPackage(String realPackageName, PromotionItem item) {
        return !isBlank(item.packageName)
                && !isAllPackages(item)
                && item.packageName.trim().equalsIgnoreCase(realPackageName);
    }

    /**
     * The wildcard marker is matched after trimming and without regard to case, so " ALL " counts.
     */
    public static boolean isAllPackages(PromotionItem item) {
        return "all".equalsIgnoreCase(trimOrEmpty(item.packageName));
    }

    public static boolean isOtherPackage(String realPackageName, PromotionItem item) {
        String targetPackage = extractPackageFromUrl(item.url);
        // A link with no package id counts as another app, so an "all" item without a store id
        // stays eligible.
        return isBlank(targetPackage) || !targetPackage.equalsIgnoreCase(realPackageName);
    }

    private static PromotionItem pickBestPromotion(List<PromotionItem> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            return null;
        }

        // The sort is stable on this ordered stream, so when two items share the same day, the one
        // listed first in the JSON wins.
        return promotions.stream()
                .filter((PromotionItem item) -> hasValidDate(item))
                .sorted(Comparator.comparing((PromotionItem item) -> getPromotionDay(item)).reversed())
                .findFirst()
                .orElse(null);
    }

    /**
     * True only when the date text is non-blank and matches the day/month/year pattern.
     */
    public static boolean hasValidDate(PromotionItem item) {
        return parseDate(item.date) != null;
    }

    /**
     * Called only on items that passed hasValidDate, so the comparator in pickBestPromotion never
     * sees null.
     */
    public static Date getPromotionDay(PromotionItem item) {
        return startOfDay(parseDate(item.date));
    }

    /**
     * Uses the default time zone, so "today" and campaign days follow the device clock; null
     * passes through unchanged.
     */
    private static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Blank and unparseable text both give null, so callers need only a single null check.
     */
    private static Date parseDate(String dateText) {
        if (isBlank(dateText)) {
            return null;
        }

        try {
            return dateFormat.parse(dateText.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * For text such as "details?id=com.example.app&hl=en", the part after "id=" is cut at the
     * first '&', giving "com.example.app".
     */
    private static String extractPackageFromUrl(String url) {
        if (isBlank(url)) {
            return null;
        }

        try {
            // Only the first occurrence of "id=" is used.
            int idx = url.indexOf("id=");
            if (idx >= 0) {
                String packagePart = url.substring(idx + 3);

                int ampersandIdx = packagePart.indexOf('&');
                if (ampersandIdx >= 0) {
                    packagePart = packagePart.substring(0, ampersandIdx);
                }

                packagePart = packagePart.trim();

                // Text such as "id=&x" leaves an empty part, which falls through to return null.
                if (!packagePart.isEmpty()) {
                    return packagePart;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * getPackageInfo throws when the package is not found, and that exception becomes false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (isBlank(packageName)) {
            return false;
        }

        try {
            // Android 13 and later use the flags-object overload of getPackageInfo; older versions
            // use the int-flag form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getPackageManager().getPackageInfo(
                        packageName,
                        PackageManager.PackageInfoFlags.of(0)
                );
            } else {
                context.getPackageManager().getPackageInfo(packageName, 0);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns the first usable value already trimmed, or "" when all three are blank, so the
     * default texts in resolvePromotion apply.
     */
    private static String firstNonBlank(String first, String second, String third) {
        if (!isBlank(first)) {
            return first.trim();
        }
        if (!isBlank(second)) {
            return second.trim();
        }
        if (!isBlank(third)) {
            return third.trim();
        }
        return "";
    }

    /**
     * installed selects the open label and the launch path; packageFromUrl is the id taken from
     * the store link and may be null.
     */
    private static void showPromotionDialog(
            Context context,
            ResolvedPromotion promotion,
            boolean installed,
            String packageFromUrl
    ) {
        try {
            // fetchRemotePromotion passes its own context here, so a fetch started with a
            // non-Activity context records its markers but never displays anything.
            if (!(context instanceof Activity)) return;

            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (activity.isDestroyed()) return;

            int themeColor = getThemeColor(context);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // 1. Título com nome do app
            TextView titleTextView = new TextView(context);
            // Mirrors the defaults already applied in resolvePromotion, so a blank title still
            // shows the app name or a fixed text.
            titleTextView.setText(
                    !isBlank(promotion.title)
                            ? promotion.title
                            : (!isBlank(promotion.appName) ? promotion.appName : "Promoção")
            );
            titleTextView.setBackgroundColor(themeColor);
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setTypeface(null, android.graphics.Typeface.BOLD);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleTextView.setPadding(dpToPx(context, 20), dpToPx(context, 20), dpToPx(context, 20), dpToPx(context, 20));
            titleTextView.setGravity(Gravity.CENTER);
            builder.setCustomTitle(titleTextView);

            // 2. Container vertical para nome, imagem e descrição com rolagem
            ScrollView scrollView = new ScrollView(context);
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(dpToPx(context, 20), dpToPx(context, 10), dpToPx(context, 20), dpToPx(context, 10));

            // 3. Nome do aplicativo
            if (!isBlank(promotion.appName)) {
                TextView appNameTextView = new TextView(context);
                appNameTextView.setText(promotion.appName);
                appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                appNameTextView.setTypeface(null, android.graphics.Typeface.BOLD);
                appNameTextView.setGravity(Gravity.CENTER);
                appNameTextView.setPadding(0, dpToPx(context, 10), 0, dpToPx(context, 10));
                contentLayout.addView(appNameTextView);
            }

            // 4. Imagem do app
            ImageView appImageView = new ImageView(context);
            // A fixed 200 dp square, added before the description so the image sits between the
            // name and the text.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dpToPx(context, 200), dpToPx(context, 200));
            imageParams.gravity = Gravity.CENTER;
            appImageView.setLayoutParams(imageParams);
            appImageView.setPadding(0, dpToPx(context, 10), 0, dpToPx(context, 10));
            contentLayout.addView(appImageView);

            if (!isBlank(promotion.appImageUrl)) {
                // The download runs on the shared worker and posts back to the main thread, since
                // views may only be changed there; a null decode or any error hides the image.
                executor.execute(() -> {
                    HttpURLConnection imgConnection = null;
                    try {
                        URL imgUrl = new URL(promotion.appImageUrl);
                        imgConnection = (HttpURLConnection) imgUrl.openConnection();
                        imgConnection.setConnectTimeout(5000);
                        imgConnection.setReadTimeout(5000);
                        InputStream inputStream = imgConnection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                        mainHandler.post(() -> {
                            if (bitmap != null) {
                                appImageView.setImageBitmap(bitmap);
                                appImageView.setVisibility(View.VISIBLE);
                            } else {
                                appImageView.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        mainHandler.post(() -> appImageView.setVisibility(View.GONE));
                    } finally {
                        if (imgConnection != null) imgConnection.disconnect();
                    }
                });
            } else {
                // With no image link, the empty view is hidden so it takes no space in the layout.
                appImageView.setVisibility(View.GONE);
            }

            // 5. Descrição do aplicativo
            if (!isBlank(promotion.appDescription)) {
                TextView descriptionTextView = new TextView(context);
                descriptionTextView.setText(promotion.appDescription);
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                descriptionTextView.setTextColor(Color.BLACK);
                descriptionTextView.setPadding(0, dpToPx(context, 10), 0, dpToPx(context, 10));
                contentLayout.addView(descriptionTextView);
            }

            scrollView.addView(contentLayout);
            builder.setView(scrollView);

            // 6. Lógica para definir o texto do botão principal
            String positiveLabel = installed
                    ? promotion.buttonOpenLabel
                    : promotion.buttonLabel;
            String negativeLabel = promotion.buttonNegativeLabel;

            builder.setPositiveButton(
                    positiveLabel,
                    (dialog, which) -> {
                        try {
                            if (installed && !isBlank(packageFromUrl)) {
                                Intent launchIntent = context.getPackageManager()
                                        .getLaunchIntentForPackage(packageFromUrl);

                                // resolveActivity confirms that something can handle the launch
                                // intent before starting it; otherwise the flow falls through to
                                // the store path.
                                if (launchIntent != null
                                        && launchIntent.resolveActivity(context.getPackageManager()) != null) {
                                    safeStartActivity(context, launchIntent);
                                    return;
                                }
                            }

                            // A blank link also means packageFromUrl is null, so there is nowhere
                            // to send the user and the click does nothing.
                            if (isBlank(promotion.url)) {
                                return;
                            }

                            if (!isBlank(packageFromUrl)) {
                                // startActivity throws when no app handles the market scheme; the
                                // inner catch then lets the flow fall back to the browser with the
                                // original link.
                                try {
                                    Intent marketIntent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + packageFromUrl)
                                    );
                                    safeStartActivity(context, marketIntent);
                                    return;
                                } catch (Exception ignored) {
                                }
                            }

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.url));
                            safeStartActivity(context, browserIntent);

                        } catch (Exception e) {
                        }
                    }
            );

            // A null listener means the negative button only dismisses the dialog.
            builder.setNegativeButton(negativeLabel, null);

            AlertDialog alertDialog = builder.create();

            // The window starts transparent; the rounded white background is applied once the
            // dialog is shown.
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            // Buttons are styled here because AlertDialog creates them only when the dialog is
            // shown, and getButton returns them from that point on.
            alertDialog.setOnShowListener(dialogInterface -> {
                if (alertDialog.getWindow() != null) {
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(Color.WHITE);
                    background.setCornerRadius(dpToPx(context, 15));
                    alertDialog.getWindow().setBackgroundDrawable(background);
                }

                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                // The theme color is read again at show time, so a color saved after the dialog
                // was built is still used.
                int currentTheme = getThemeColor(context);
                styleButton(positiveButton, currentTheme, context);
                styleButton(negativeButton, currentTheme, context);
            });


            // The activity is checked again just before showing, so show() is only called while
            // the activity is alive.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                alertDialog.show();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Null-safe, since a dialog can lack one of its buttons; the margin step applies only when the
     * button already has layout params.
     */
    private static void styleButton(Button button, int color, Context context) {
        if (button != null) {
            button.setTextColor(Color.WHITE);
            button.setAllCaps(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            GradientDrawable btnBackground = new GradientDrawable();
            btnBackground.setColor(color);
            btnBackground.setCornerRadius(dpToPx(context, 15));

            button.setBackground(btnBackground);

            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) button.getLayoutParams();
            if (params != null) {
                params.setMargins(dpToPx(context, 5), 0, dpToPx(context, 5), 0);
                button.setLayoutParams(params);
            }
        }
    }

    /**
     * At density 2.75, 15 dp becomes 41.25, which rounds to 41 px.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * A stored value of 0 counts as unset and selects the colorPrimary resource, so a saved color
     * can never be exactly 0.
     */
    public static int getThemeColor(Context context) {
        try {
            int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
            int currentTheme = getPrefs(context).getInt("THEME_COLOR", 0);

            return currentTheme == 0 ? defaultColor : currentTheme;
        } catch (Exception e) {
        }

        // Reached only when reading the resource or the settings throws.
        return Color.parseColor("#2196F3");
    }

    /**
     * Inicia a activity registrando a chamada no log do SafeDK; ignora intent nula.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        // The fixed debug line is logged before the null check, so it appears even for a null
        // intent; exceptions from startActivity reach the caller, and the store fallback relies on
        // that.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
