/*
 * Plays internet radio stations on an Android screen: it fetches a language-specific JSON station
 * list with Volley, fills a spinner with it, and streams the chosen station through ExoPlayer.
 * Loading runs loadRadiosForLocale, requestStationsForLanguage, requestRadios, parseStations and
 * setupStationSpinner. The spinner's restored selection calls selectStation, which releases the
 * old player and reaches playUri through loadPlaybackUri. Playback starts only when setPlayPause
 * is called from the play button, possibly after a data-usage confirmation; player events come
 * back through a listener and are reposted to the main-looper handler to update the button, seek
 * bar and time labels. Asynchronous steps reach the screen through a weak reference and stop once
 * onDestroy sets the volatile released flag.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import common.ConfigDialogUtils;
import common.NetworkUtils;
import common.SettingsStore;
import common.ResourceUtils;
import util.ScreenUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.RadioStation;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import ads.ConnectivityChecker;

import dialogs.ConfirmDialog;

import network.RequestQueueSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppThemeUtils;

import dialogs.DialogBuilderFactory;

public class RadioActivity extends BaseActivity {

    /**
     * Static, so that a player kept playing in the background after its screen closed is still
     * the one that the next screen's selectStation releases.
     */
    private static ExoPlayer player;
    private ImageButton playPauseButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView durationText;
    /**
     * The requested play state, set by setPlayPause and cleared by selectStation; the progress
     * loop keeps running only while it is true.
     */
    private boolean playing = false;
    /**
     * Main-looper handler that every asynchronous step posts to, so UI work runs on the main
     * thread; onDestroy empties its queue.
     */
    private Handler handler;
    /**
     * The single self-rescheduling progress task; startProgressUpdates replaces it and
     * stopProgressUpdates unschedules it.
     */
    private Runnable progressRunnable;

    /**
     * Filled by parseStations and wrapped by the spinner adapter; selectStation indexes it by
     * spinner position.
     */
    private List<RadioStation> stations = new ArrayList<>();
    private ArrayAdapter stationAdapter;
    private String currentStationName;
    /**
     * The non-cancelable loading dialog shown by requestRadios; dismissDialogSafely closes it and
     * sets it to null.
     */
    private AlertDialog dialog;
    private Spinner stationSpinner;
    /**
     * When ticked, leaving the screen does not release the static player, so the stream continues.
     */
    private CheckBox keepPlayingCheckBox;
    private Player.Listener playerListener;
    /**
     * Callbacks read the screen through this reference; onDestroy clears it so a late callback
     * gets null and returns.
     */
    private WeakReference<RadioActivity> activityRef;
    /**
     * Volatile because player and network callbacks read it; once true, every guarded callback
     * returns early.
     */
    private volatile boolean released = false;
    private int savedThemeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        activityRef = new WeakReference<>(this);
        handler = new Handler(Looper.getMainLooper());
        initViews();
        createPlayerListener();
        loadRadiosForLocale();
    }

    /** Cria o Player para a URI, registra o listener, prepara a mídia e configura as views. */
    private void playUri(Uri uri) {
        try {
            // playUri is reached only through selectStation, which has already released the
            // previous player. playWhenReady keeps ExoPlayer's default of false, so the stream is
            // prepared but silent until setPlayPause(true).
            player = new ExoPlayer.Builder(this).build();
            MediaItem mediaItem = MediaItem.fromUri(uri);
            player.addListener(playerListener);
            player.setMediaItem(mediaItem);
            player.prepare();
            // Re-binds the views and recomputes the seek bar maximum from the new player's
            // duration.
            setupViews();
        } catch (Exception e) {
            // Any failure while building or preparing is routed to showError, which only dismisses
            // the loading dialog.
            showError(e);
        }
    }

    /**
     * The Catholic edition selects a separate set of station files; any language outside pt, es
     * and en gets the English file.
     */
    private String getRadiosFileName(String language) {
        // The language comes from the userlanguage preference or the device language; a null value
        // would throw from the switch, and loadRadiosForLocale's catch would then send it to
        // showError.
        if (AppThemeUtils.isCatholic(this)) {
            switch (language) {
                case "pt":
                    return "radios-catolicos-pt.json";
                case "es":
                    return "radios-catolicos-es.json";
                case "en":
                    return "radios-catolicos-en.json";
                default:
                    return "radios-catolicos-en.json";
            }
        } else {
            switch (language) {
                case "pt":
                    return "radios-pt.json";
                case "es":
                    return "radios-es.json";
                case "en":
                    return "radios-en.json";
                default:
                    return "radios-en.json";
            }
        }
    }

    private void showError(Exception e) {
        // The loading dialog is dismissed through onLoadFailed on the main looper; before onCreate
        // creates the handler, nothing happens.
        if (handler != null) {
            handler.post(this::onLoadFailed);
        }
    }

    private void onPlaybackError(PlaybackException error) {
        // Reposted so the message dialog is built on the main looper after the listener callback
        // returns.
        handler.post(() -> showPlaybackError(error));
    }

    /**
     * Switches the active station: ignores an invalid index, releases the current player,
     * saves the index and, when connected, resets the player UI and prepares the
     * selected station's stream.
     *
     * @param position index of the new station to play
     */
    private void selectStation(int position) {
        // Ignore invalid or empty list states
        if (this.stations == null || position >= this.stations.size()) {
            return;
        }

        // Stop and release previous player to avoid resource leaks and mixed playback
        releasePlayer();

        // Track the selected station
        String url = this.stations.get(position).getUrl();
        currentStationName = this.stations.get(position).getName();
        // persist last station index
        getSPUtil().putInt("RADIO_LAST_STATION_INDEX", position);
        // If there's no connectivity, don't attempt loading/starting the player
        if (!NetworkUtils.hasInternetConnection(this)) {
            // Offline, the old player is already released and no new one is made; a later play
            // press then finds player null, and setPlayPause shows the enable-internet dialog.
            return;
        }

        // With the old player released, updateProgress only resets the bar to 0; the button is
        // re-bound and shows play because the new player starts paused.
        updateProgress();
        setupPlayPauseButton();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playing =  false;
        // If connected, prepare the player for the selected station
        loadPlaybackUri(Uri.parse(url));
    }

    private void dismissDialogSafely() {
        // dismiss can throw if the dialog's window is gone; that error is swallowed, and dialog
        // then stays non-null.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs at startup and again for each new player, so each step re-finds its views and replaces
     * listeners rather than adding more.
     */
    private void setupViews() {
        setupPlayPauseButton();
        setupSeekBar();
        setupTimeViews();
    }

    private void setupPlayPauseButton() {
        // Configura botão play/pause
        playPauseButton = findViewById(R.id.play_pause_button);
        playPauseButton.requestFocus();
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
    }

    private void setupSeekBar() {
        // Configura SeekBar
        seekBar = findViewById(R.id.seek_bar);
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress loop's setProgress reports fromUser false, so
                // it causes no seek. Progress is in seconds, e.g. 90 seeks to 90000 ms.
                if (fromUser && player != null) {
                    player.seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Configura duração total (em segundos)
        seekBar.setMax(0);
        // The maximum stays 0 unless the player reports a positive duration; ExoPlayer reports an
        // unknown duration, as for a live stream, as a negative value.
        if (player != null) {
            long duration = player.getDuration();
            if (duration > 0) {
                seekBar.setMax((int) duration / 1000);
            }
        }
    }

    private void setupTimeViews() {
        // Configura views de tempo
        currentTimeText = findViewById(R.id.current_time);
        durationText = findViewById(R.id.duration_time);
    }

    private void initViews() {
        // free current station items list to avoid duplicated stations entries
        if (stations != null) {
            stations.clear();
        } else {
            stations = new ArrayList<>();
        }

        // The preference holds comma-separated language codes; contains is a plain substring test,
        // so ads load only when the locale code appears nowhere in that text.
        String languagesNotSupportedByAdMob = getSPUtil().getString("idioms_not_supported_by_admob", "ar, af, da, fi, iw, no, sv, hi, ro, uk, cs,hr");
        if( languagesNotSupportedByAdMob != null && !languagesNotSupportedByAdMob.contains(getLocaleCode())) {
            new ConnectivityChecker(this).loadAds(this);
        }

        // Keep screen on while app is opened
        ScreenUtils.keepScreenLightOn(this);

        // Get a keep on checkbox
        keepPlayingCheckBox = findViewById(R.id.keep_on_background);
        // set text label
        TextView label = findViewById(R.id.keep_on_background_label);
        label.setText(getString(R.string.keep_on));

        // Load theme color
        savedThemeColor = this.getSavedThemeColor();
        // Bound here but filled only after the station list arrives, in setupStationSpinner.
        stationSpinner = findViewById(R.id.spinner);
        setupViews();
    }

    private void onLoadFailed() {
        RadioActivity activity = activityRef.get();
        // Runs from a posted task, so the screen may have been destroyed in the meantime; the weak
        // reference and released flag stop it then, as in the other posted steps below.
        if (activity == null || activity.released) return;
        activity.dismissDialogSafely();
    }

    private void showPlaybackError(PlaybackException error) {
        RadioActivity activity = activityRef.get();
        if (activity == null || activity.released) return;
        // Marks playback as stopped, which pauses the player, resets the icon and ends the
        // progress loop. An IOException cause, a network or stream read failure, gets the
        // localized stream error text.
        activity.setPlayPause(false);
        AppDialogs.showMessageDialog(
            activity,
            "Radio",
            error.getCause() instanceof IOException
                ? activity.getString(R.string.stream_error)
                : "Radio Error..."
        );
    }

    private void onPlayPauseClicked(View v) {
        // shows a dialog about data consuming if preference is set to
        if (getSPUtil().getBoolean("SHOW_INTERNET_DATA_CONSUMING_RADIO", true)) {
            showDataConsumingDialog(
                this, "SHOW_INTERNET_DATA_CONSUMING_RADIO",
                getString(R.string.data_using_title),
                getString(R.string.data_using_info_radio),
                getString(R.string.do_not_show_again),
                getString(R.string.ok), getString(R.string.no)
            );
            return;
        }
        setPlayPause(!playing);
    }

    private void requestStationsForLanguage(String fileName) {
        RadioActivity activity = activityRef.get();
        if (activity == null || activity.released) return;
        // Offline, neither the request nor the loading dialog is made; the user is offered the
        // internet settings dialog, and the spinner stays empty.
        if (NetworkUtils.hasInternetConnection(activity)) {
            activity.requestRadios(fileName);
        } else {
            String message = activity.getString(R.string.dialog_no_internet);
            ConfigDialogUtils.showEnableInternetConfig(activity, activity.getSavedThemeColor(), message, true);
        }
    }

    private void onUriReady(Uri uri) {
        RadioActivity activity = activityRef.get();
        if (activity == null || activity.released) return;
        // Builds the player on the main looper for the URI that selectStation chose.
        activity.playUri(uri);
    }

    private void onStationsLoaded() {
        RadioActivity activity = activityRef.get();
        if (activity == null || activity.released) return;
        // Fills the spinner once parseStations has appended the entries.
        activity.setupStationSpinner();
    }

    private void onDataConsumingConfirmed(CheckBox check, SettingsStore sp, String key, ConfirmDialog dialog, View v) {
        // A ticked box stores false under the key, so showDataConsumingDialog stops showing the
        // dialog; an unticked box leaves the preference true.
        if (check.isChecked()) {
            sp.putBoolean(key, !check.isChecked());
        }
        // Playback toggles just as a press without the dialog would.
        setPlayPause(!playing);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void loadRadiosForLocale() {
        try {
            RadioActivity activity = activityRef.get();
            if (activity == null || activity.released) return;
            String language = Locale.getDefault().getLanguage();
            // The device language is reduced to en, es or pt (anything else becomes en) and is
            // only the default; a stored userlanguage preference wins. A device set to fr with no
            // preference loads radios-en.json, or radios-catolicos-en.json in the Catholic
            // edition.
            switch (language) {
                case "en":
                case "es":
                case "pt":
                    break;
                default:
                    language = "en";
                    break;
            }
            String fileName = activity.getRadiosFileName(activity.getSPUtil().getString("userlanguage", language));
            // Posted, so the request and its dialog start after onCreate returns.
            handler.post(() -> requestStationsForLanguage(fileName));
        } catch (Exception e) {
            RadioActivity activity = activityRef.get();
            if (activity != null) activity.showError(e);
        }
    }

    private void loadPlaybackUri(Uri uri) {
        try {
            RadioActivity activity = activityRef.get();
            if (activity == null || activity.released) return;
            // The player is built in a posted task, after the spinner's selection callback has
            // returned.
            handler.post(() -> onUriReady(uri));
        } catch (Exception e) {
            RadioActivity activity = activityRef.get();
            if (activity != null) activity.showError(e);
        }
    }

    private void parseStations(JSONArray response) {
        try {
            RadioActivity activity = activityRef.get();
            if (activity == null || activity.released) return;
            if (response != null) {
                // Each element needs string fields radio and url; getString throws JSONException
                // when one is missing, which is caught per element, so only that entry is skipped.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject radio = response.getJSONObject(i);
                        if (radio != null) {
                            String name = radio.getString("radio");
                            String url = radio.getString("url");
                            if (name != null && url != null) {
                                RadioStation s = new RadioStation(name, url);
                                activity.stations.add(s);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted even for a null or empty response; setupStationSpinner then sets no adapter
            // but still installs the listener and the selection.
            handler.post(() -> onStationsLoaded());
        } catch (Exception e) {
            RadioActivity activity = activityRef.get();
            if (activity != null) activity.showError(e);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The progress loop is stopped and the listener detached before release, so the
            // released player's events no longer update the views; nulling the static field lets
            // setPlayPause and updateProgress see there is no player.
            stopProgressUpdates();
            player.removeListener(playerListener);
            player.stop();
            player.release();
            player = null;
        }
    }


    private void updateProgress() {
        // Returns before initViews binds the seek bar, and after onDestroy.
        if (seekBar == null || released) return;
        // Reset first, so a station switch does not show the old position.
        this.seekBar.setProgress(0);
        // Atualiza informações da mídia na UI
        if (player != null) {
            // Atualiza duração
            long duration = player.getDuration();
            // Labels are written only for a positive duration, so a stream of unknown length
            // leaves them unchanged, though the progress loop still starts.
            if (duration > 0) {
                seekBar.setMax((int) duration / 1000);
                currentTimeText.setText(formatTime((int)player.getCurrentPosition()));
                durationText.setText(formatTime((int) duration));
            }

            // Inicia a atualização do progresso
            startProgressUpdates();
        }
    }

    private void createPlayerListener() {
        // Each callback reposts to the main-looper handler, and each posted step checks the weak
        // reference and released flag again, because it may run after onDestroy.
        playerListener = new Player.Listener() {

            private void handlePlayingChanged(boolean isPlaying) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                // Driven by onPlayWhenReadyChanged, so it follows the requested play state rather
                // than actual buffering; true shows the pause icon and starts the progress loop.
                if (isPlaying) {
                    activity.updateProgress();
                    activity.playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    activity.playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                    activity.stopProgressUpdates();
                }
            }

            private void handlePlaybackState(int playbackState) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                switch (playbackState) {
                    case Player.STATE_READY:
                        activity.updateProgress();
                        break;
                    // When finite media ends, playback is marked stopped and rewound to 0, so the
                    // next play press starts from the beginning.
                    case Player.STATE_ENDED:
                        activity.setPlayPause(false);
                        if (activity.player != null) {
                            activity.player.seekTo(0);
                        }
                        break;
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                activity.handler.post(() -> handlePlaybackState(playbackState));
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                activity.onPlaybackError(error);

            }

            @Override
            public void onPlayWhenReadyChanged(boolean isPlaying, int reason) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                activity.handler.post(() -> handlePlayingChanged(isPlaying));
            }


            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
            }
        };
    }


    private void setupStationSpinner() {
        // If stations list is empty, skip adapter setup
        if (stations != null && stations.size() > 0) {
            // Build adapter with centered item text
            stationAdapter = new ArrayAdapter(this, R.layout.dialog_categories_drop_down_item, stations) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = ((TextView) view);
                    tv.setGravity(Gravity.CENTER);
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = ((TextView) view);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(17);
                    return view;
                }
            };
            stationSpinner.setAdapter(stationAdapter);
            stationAdapter.notifyDataSetChanged();
        }
        // Set item selected listener to handle station switches
        stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // reproduz uma estação a partir da posição selecionada
                selectStation(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing to do
            }
        });


        // load last station index (defaults to 0 when not found)
        int lastStationIndex = getSPUtil().getInt("RADIO_LAST_STATION_INDEX", 0);
        try {
            // restore the last selected station
            if (lastStationIndex > -1 && stations != null && lastStationIndex < stations.size()) {
                stationSpinner.setSelection(lastStationIndex);
            } else {
                stationSpinner.setSelection(0);
            }
        } catch (Exception ignored) {
        }
    }

    private void startProgressUpdates() {
        // Unschedules the previous runnable first, so two loops never run at once.
        stopProgressUpdates();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                RadioActivity activity = activityRef.get();
                if (activity == null || released) return;
                // Checks the requested play flag, not the player; once it is false the runnable
                // does not reschedule, and the loop ends. At 65400 ms the bar shows 65 and the
                // label shows 01:05.
                if (activity.player != null && activity.isPlaying(activity)) {
                    long duration = activity.player.getDuration();
                    if (duration > 0) {
                        activity.getSeekBar(activity).setMax((int) duration / 1000);
                        int position = (int) activity.player.getCurrentPosition() / 1000;
                        activity.getSeekBar(activity).setProgress(position);

                        activity.getCurrentTimeText(activity).setText(formatTimeFor(activity, (int)activity.player.getCurrentPosition()));
                        activity.getDurationText(activity).setText(formatTimeFor(activity, (int) duration));
                    }
                    activity.getHandler(activity).postDelayed(this, 1000);
                }
            }
        };
        handler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        if (progressRunnable != null && handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    private String formatTime(int milliseconds) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Input is truncated to whole seconds. For example, 3725000 ms gives 3725 s, which splits
        // into 1 h, 2 min and 5 s and formats as 1:02:05; 65000 ms has no hours and formats as
        // 01:05.
        int seconds = milliseconds / 1000;

        int secs = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, secs).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, secs).toString();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // release the player unless it should keep playing in background
            if (keepPlayingCheckBox == null || !keepPlayingCheckBox.isChecked()) {
                releasePlayer();
            }
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(RadioActivity.this, DashboardActivity.class);
        startActivityWithInterstitial(DashboardActivity.class, this.getInterstitialStep(), intent);
        //Show animation back
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        try {
            if (adFactory != null)
                adFactory.showAd();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        // check is there any theme color defined
        LinearLayout view =  this.findViewById(R.id.top_layout);
        // Read on every resume instead of from the field set in initViews; a value of 0 leaves the
        // background as laid out.
        int savedThemeColor = this.getSavedThemeColor();
        if (savedThemeColor != 0) {
            view.setBackgroundColor(savedThemeColor);
        }
        // Apply the theme saved in preferences
        ThemeUtil.applyThemeTo(
            ThemeUtil.getThemeFromPrefs(this.getSPUtil()),
            stationSpinner.getRootView()
        );

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so any callback already queued or running on another thread returns early.
        released = true;
        try {
            if (keepPlayingCheckBox == null || !keepPlayingCheckBox.isChecked()) {
                releasePlayer();
            } else if (player != null) {
                // Kept playing: its listener no longer holds this screen.
                player.removeListener(playerListener);
            }
            // Remove all pending callbacks and messages
            if (handler != null) {
                // A null token removes every pending post, including the progress loop and queued
                // player or load steps.
                handler.removeCallbacksAndMessages(null);
            }
            playerListener = null;
            progressRunnable = null;
            if (stations != null) {
                stations.clear();
                stations = null;
            }
            stationAdapter = null;
            // Cleared but kept, so late player or network callbacks see a null activity
            if (activityRef != null) {
                activityRef.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reached from requestStationsForLanguage after a connectivity check. Both listeners dismiss
     * the loading dialog, and only a successful response goes on to parseStations.
     */
    public void requestRadios(String fileName) {
            // Show a non-cancelable loading dialog while the stations are requested
            dialog = new DialogBuilderFactory.AlertDialogBuilder()
                .setContext(this)
                .setMessage(getString(R.string.requesting_download_title))
                .setCancelable(false)
                .build();
            dialog.show();
            // The address is the server base (from the preference, else the resource default) plus
            // the db_file_url resource, /remote-config/ and the file name, passed through
            // ResourceUtils with UTF-8.
            String base_url = getSPUtil().getString("server_base_url", this.getString(R.string.server_base_url_default));
            String url = ResourceUtils.getStringFromResourceName(
                    this,
                    base_url + this.getString(R.string.db_file_url) + "/remote-config/" + fileName
                , "UTF-8"
            );
        // Now this is the JsonArrayRequest that returns the content of a JSON file:
        JsonArrayRequest getRequest = new JsonArrayRequest(url,
            new Response.Listener<JSONArray>()
            {
                @Override
                public void onResponse(JSONArray response) {
                    RadioActivity activity = activityRef.get();
                    if (activity == null || activity.released) return;
                    dismissLoading(activity);
                    handleStations(activity, response);
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RadioActivity activity = activityRef.get();
                    if (activity == null || activity.released) return;
                    // On error the list stays empty and no spinner setup runs; only a debug log is
                    // written.
                    VolleyLog.d("RadioActivity", "Error: " + error.getMessage());
                    dismissLoading(activity);
                }
            }
        );

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        RequestQueueSingleton.getInstance(RadioActivity.this).addToRequestQueue(this, getRequest);
    } // end requestRadios

    public void setPlayPause(boolean toPlay) {
        // The flag changes even without a player; in that case the enable-internet dialog is
        // shown, because selectStation creates no player while offline.
        if (released) return;
        playing = toPlay;
        if (player != null) {
            // This triggers the listener's onPlayWhenReadyChanged, which sets the same icon again
            // from a posted task.
            player.setPlayWhenReady(playing);
            if (!playing) {
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                stopProgressUpdates();
            } else {
                updateProgress();
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        } else {
            String message = this.getString(R.string.dialog_no_internet);
            ConfigDialogUtils.showEnableInternetConfig(RadioActivity.this, getSavedThemeColor(), message, true);
        }
    } // end setPlayPause
    /**
     * Displays a confirmation dialog about internet data consumption.
     *
     * @param activity           the Activity that will show the dialog
     * @param PREFERENCE_KEY     SharedPreferences key to store the "don't show again" flag
     * @param title              dialog title
     * @param message            dialog message
     * @param chkDontShowText    text for the "do not show again" checkbox
     * @param btnPositiveText    text for the positive button
     * @param btnNegativeText    text for the negative button
     */
    public void showDataConsumingDialog(
        Activity activity,
        String PREFERENCE_KEY,
        String title,
        String message,
        String chkDontShowText,
        String btnPositiveText,
        String btnNegativeText
    ) {
        SettingsStore preferenceHelper = new SettingsStore(activity);
        // Re-checks the key through its own SettingsStore, so nothing is shown once the flag is
        // false.
        boolean showDialog = preferenceHelper.getBoolean(PREFERENCE_KEY, true);

        if (showDialog) {
            final ConfirmDialog dialog =
                new ConfirmDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, false);
            final CheckBox chk = dialog.getCheckBox();
            // stores the not show again preferences
            chk.setText(chkDontShowText);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // Negative only closes the dialog; playback is not toggled.
            dialog.getNegativeButton(btnNegativeText).setOnClickListener(v -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            dialog.getPositiveButton(btnPositiveText).setOnClickListener(v -> onDataConsumingConfirmed(chk, preferenceHelper, PREFERENCE_KEY, dialog, v));
            dialog.show();
        }
    } // end showDataConsumingDialog
    /**
     * These static helpers act on an activity passed in explicitly; the Volley listeners and the
     * progress runnable use them with the activity taken from the weak reference.
     */
    private static void dismissLoading(RadioActivity a) {
        a.dismissDialogSafely();
    }

    private static void handleStations(RadioActivity a, JSONArray response) {
        a.parseStations(response);
    }

    /**
     * Returns the requested play flag, not ExoPlayer's own isPlaying state.
     */
    private static boolean isPlaying(RadioActivity a) {
        return a.playing;
    }

    private static Handler getHandler(RadioActivity a) {
        return a.handler;
    }

    private static SeekBar getSeekBar(RadioActivity a) {
        return a.seekBar;
    }

    private static TextView getCurrentTimeText(RadioActivity a) {
        return a.currentTimeText;
    }

    private static TextView getDurationText(RadioActivity a) {
        return a.durationText;
    }

    private static String formatTimeFor(RadioActivity a, int milliseconds) {
        return a.formatTime(milliseconds);
    }

}
