/*
 * Twenty-four public step methods all funnel into run. run sets a one-shot flag for the step, then
 * either acts on the calling thread (steps 1 and 2, and step 24's permission check) or queues work
 * on a single background executor. Because that executor runs tasks one at a time in the order
 * they were queued, the download that step 3 queues finishes, with an object or with null, before
 * any copy task queued later reads remoteConfig. The flags, the executor and the downloaded object
 * are static, so every SdkInitializer instance in the process shares them.
 */
package startup;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

import common.NetworkUtils;
import common.SettingsStore;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.AdTestConfigurator;

/**
 * The app's start-up steps, run once per process in order by the splash after the data load.
 * Step 1 creates the reminders' notification channel; step 2 sets the ads' request configuration;
 * step 3 downloads the remote configuration (REMOTE_CONFIG_FILE in the content server's
 * remote-config folder) off the main thread; steps 4 to 23 each copy one value of it into the
 * setting of the same name (REMOTE_KEYS, in order), leaving a setting the server does not give
 * as it is; step 24 sets the daily reminders' alarms again when notifications are allowed.
 * The network steps run one after another on one worker thread, so each copy follows the download.
 */
public class SdkInitializer {

    /**
     * Only the file name: run builds the full address from the server base URL, the db_file_url
     * string and the remote-config folder.
     */
    public static final String REMOTE_CONFIG_FILE = "app-config.json";

    /** The settings filled from the remote configuration, in step order (steps 4 to 23). */
    static final String[] REMOTE_KEYS = {
            "INTERSTITIAL_STEP", "INTERSTITIAL_TIMEOUT", "SHOW_OPEN_AD", "idioms_not_supported_by_admob",
            "IS_GDPR_AREA", "privacy_policy_bible_url", "terms_of_service_bible_url", "books-and-courses-off",
            "harpa-off", "promotion_url", "campaign-for-package",
            "campaign-name-br", "campaign-image-url-br", "campaign-description-br",
            "campaign-name-en", "campaign-image-url-en", "campaign-description-en",
            "campaign-name-ccb5", "campaign-image-url-ccb5", "campaign-description-ccb5"};
    /**
     * Keys in this list are read with getInt and stored with putInt. A REMOTE_KEYS entry that is
     * in neither list is stored as a string.
     */
    private static final List<String> INT_KEYS = Arrays.asList("INTERSTITIAL_STEP", "INTERSTITIAL_TIMEOUT");
    private static final List<String> BOOLEAN_KEYS = Arrays.asList("SHOW_OPEN_AD", "IS_GDPR_AREA", "books-and-courses-off", "harpa-off");

    /**
     * One flag per step, indexed by the step number itself, so slot 0 is unused and the 25 slots
     * cover steps 1 to 24. A step whose flag is set returns at once, even when called on a new
     * instance.
     */
    private static final boolean[] done = new boolean[25];
    /**
     * A single thread runs the queued tasks in submission order, so every copy task sees the
     * finished download.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The worker thread writes this and the copy tasks read it. It is null until a download
     * succeeds, and it stays null if the download fails.
     */
    private static volatile JSONObject remoteConfig;

    public void initStepOne(Context context) {
        run(1, context);
    }

    public void initStepTwo(Context context) {
        run(2, context);
    }

    public void initStepThree(Context context) {
        run(3, context);
    }

    public void initStepFour(Context context) {
        run(4, context);
    }

    public void initStepFive(Context context) {
        run(5, context);
    }

    public void initStepSix(Context context) {
        run(6, context);
    }

    public void initStepSeven(Context context) {
        run(7, context);
    }

    public void initStepEight(Context context) {
        run(8, context);
    }

    public void initStepNine(Context context) {
        run(9, context);
    }

    public void initStepTen(Context context) {
        run(10, context);
    }

    public void initStepEleven(Context context) {
        run(11, context);
    }

    public void initStepTwelve(Context context) {
        run(12, context);
    }

    public void initStepThirteen(Context context) {
        run(13, context);
    }

    public void initStepFourteen(Context context) {
        run(14, context);
    }

    public void initStepFifteen(Context context) {
        run(15, context);
    }

    public void initStepSixteen(Context context) {
        run(16, context);
    }

    public void initStepSeventeen(Context context) {
        run(17, context);
    }

    public void initStepEighteen(Context context) {
        run(18, context);
    }

    public void initStepNineteen(Context context) {
        run(19, context);
    }

    public void initStepTwenty(Context context) {
        run(20, context);
    }

    public void initStepTwentyOne(Context context) {
        run(21, context);
    }

    public void initStepTwentyTwo(Context context) {
        run(22, context);
    }

    public void initStepTwentyThree(Context context) {
        run(23, context);
    }

    public void initStepTwentyFour(Context context) {
        run(24, context);
    }

    private void run(int step, Context context) {
        // The flag is set before the work runs or is even queued, so a step that later fails is
        // not retried in this process.
        if (done[step]) return;
        done[step] = true;
        // The queued lambdas capture the application context, not the caller's context, so pending
        // work holds no reference to an activity.
        final Context app = context.getApplicationContext();
        if (step == 1) {
            NotificationUtils.createChannel(app);
        } else if (step == 2) {
            AdTestConfigurator.setTestDevices(Collections.singletonList(AdTestConfigurator.EMULATOR_DEVICE_ID));
        } else if (step == 3) {
            final String url = NetworkUtils.getServerBaseUrl(app)
                    + app.getString(R.string.db_file_url) + "/remote-config/" + REMOTE_CONFIG_FILE;
            // A null result is also assigned, so after a failed download every later copy returns
            // without writing anything.
            worker.execute(() -> remoteConfig = download(url));
        } else if (step < 24) {
            // Step 4 maps to index 0 and step 23 to index 19, the last of the 20 keys. For
            // example, step 10 copies REMOTE_KEYS[6], terms_of_service_bible_url.
            final String key = REMOTE_KEYS[step - 4];
            worker.execute(() -> copy(app, key));
        } else if (NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            worker.execute(() -> NotificationUtils.scheduleAll(app));
        }
    }

    /**
     * Returns null on any status other than 200, on a network error or timeout, or on malformed
     * JSON. An empty body gives an empty object.
     */
    private static JSONObject download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // While this waits, up to 10 s to connect and 10 s without data per read, every copy
            // task queued behind it waits too.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            // The \A delimiter makes the scanner return the whole stream as one token.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Runs on the worker after the download and reads the shared object once into a local. A
     * missing key or a JSON null leaves the setting unchanged.
     */
    private static void copy(Context context, String key) {
        JSONObject config = remoteConfig;
        if (config == null || !config.has(key) || config.isNull(key)) return;
        SettingsStore store = new SettingsStore(context);
        try {
            // The key lists decide the stored type. For example, INTERSTITIAL_STEP 6 goes through
            // putInt, harpa-off false through putBoolean, and promotion_url through putString.
            if (INT_KEYS.contains(key)) {
                store.putInt(key, config.getInt(key));
            } else if (BOOLEAN_KEYS.contains(key)) {
                store.putBoolean(key, config.getBoolean(key));
            } else {
                store.putString(key, config.getString(key));
            }
        } catch (Exception ignored) {
            // A value of the wrong type is skipped and the setting keeps what it had.
        }
    }
}
