/*
 * Runs one round of a card-matching game: onCreate picks a grid size from a persisted level,
 * setupBoard deals two copies of each chosen face into a GridView, and each tap flips a card into
 * the selected queue, which processSelected resolves two cards at a time. Matched cards go into
 * completed. When completed holds every card, checkGameOver stops the music, finishGame shrinks
 * the grid and plays the finish track with one of three confetti effects, and the win dialog
 * follows. The dialog raises the persisted round counter and level, offers a new round or a return
 * to the gallery, and shows a medium rectangle ad. Delayed steps run through ActivityHandler or
 * plain Handlers and each one checks isAlive again, while onDestroy releases the MediaPlayers, the
 * confetti view, pending Glide loads and queued handler callbacks.
 */
package br.com.peldafen.bibliasagrada.almeida.game.memory.acitivty;

import adapter.CardAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.model.MemoryGame;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.safedk.android.utils.Logger;

import config.AdUnitIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import ads.AdCache;
import ads.ConnectivityChecker;

import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

import nl.dionsegijn.konfetti.core.models.Shape;

import session.GameSession;

import common.ActivityLauncher;
import util.AdTestConfigurator;
import util.ScreenUtils;

/**
 * All game state lives in fields of this activity, shared by the click listener, the delayed
 * runnables and the lifecycle callbacks, all of which run on the main thread.
 */
public class MemoryMainGameActivity extends BaseActivity {

    /**
     * Assigned in setupBoard and left null if setupBoard stops early; onDestroy uses it to clear
     * pending Glide loads.
     */
    GridView gridView;
    /**
     * Drawable for the back of a card, chosen in onCreate from the column count; loadCardBack
     * draws it each time a card turns face down.
     */
    int cardImageRes;

    private CardAdapter adapter;
    private List<Integer> cards;

    /**
     * These three defaults are overwritten in onCreate before setupBoard reads them.
     */
    private int rows = 1;
    private int columns = 1;
    private int pairCount = 3;
    /**
     * Starts false and is set true only through setCanPlay, so taps are ignored until some caller
     * enables play.
     */
    private boolean canPlay = false;
    /**
     * Matched cards, added two at a time; the round is over when its size equals pairCount * 2,
     * for example 12 on a 4x3 grid.
     */
    private List<MemoryGame> completed = new ArrayList<>();
    /**
     * FIFO of face-up image views waiting to be compared; processSelected takes them in twos, so a
     * lone tapped card waits in the queue for the next tap.
     */
    private Queue<ImageView> selected = new LinkedList<>();

    /**
     * Rows and columns per level, indexed by memoryLevel 0 to 7; every product is even, so each
     * cell gets half of a pair, for example index 4 gives 6x5 = 30 cells and 15 pairs.
     */
    private int[][] levelSizes = {
            {3, 2},
            {4, 3},
            {4, 4},
            {5, 4},
            {6, 5},
            {6, 6},
            {7, 6},
            {8, 6},
    };

    // Referência fraca para evitar memory leak
    private static class ActivityHandler extends Handler {
        /**
         * The activity is held weakly, so a message waiting in the queue does not by itself keep
         * the activity reachable.
         */
        private final WeakReference<MemoryMainGameActivity> activityRef;

        ActivityHandler(MemoryMainGameActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Drops the runnable when the activity has been collected or is finishing or destroyed.
         */
        private void runIfAlive(Runnable r) {
            MemoryMainGameActivity activity = activityRef.get();
            if (activity != null && activity.isAlive()) {
                r.run();
            }
        }

        /**
         * The alive check happens when the delay ends, not when posting; the handler is built in
         * onCreate with the no-argument constructor, so it uses the main thread's looper.
         */
        public void postIfAlive(Runnable r, long delayMillis) {
            postDelayed(() -> runIfAlive(r), delayMillis);
        }
    }

    /**
     * onDestroy removes all of this handler's queued callbacks.
     */
    private ActivityHandler handler;
    /**
     * At most one confetti view is attached at a time, because each effect calls removeKonfetti
     * before creating a new one.
     */
    private KonfettiView konfettiView;
    /**
     * Set to null by stopBackgroundMusic, which checkGameOver calls, so the lifecycle callbacks
     * cannot restart the music after a finished round.
     */
    private MediaPlayer backgroundMusic;
    private MediaPlayer pickCardEffect;
    private MediaPlayer wrongEffect;
    private MediaPlayer correctEffect;
    private MediaPlayer finishGameMusic;

    /**
     * Keeps the win dialog from being shown twice; the button handlers, the dismiss listener,
     * onBackPressed and onDestroy reset it.
     */
    private boolean dialogShowing = false;
    /**
     * Set in onRestart; once true, onResume stops starting the music and leaves that to onRestart,
     * which runs just before it.
     */
    private boolean restarted = false;

    /**
     * Rounds won, persisted as MEMORY_COUNT; read here in onCreate, raised in showWinDialog, and
     * used by finishGame to choose the celebration.
     */
    private int memoryCount;
    /**
     * Index into levelSizes, derived in showWinDialog as memoryCount / 8 and capped at the last
     * row.
     */
    private int memoryLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memory_main_game);

        handler = new ActivityHandler(this);
        canPlay = false;

        // Both default to 0, so a first launch plays the 3x2 grid with 3 pairs.
        memoryCount = getSPUtil().getInt("MEMORY_COUNT", 0);
        memoryLevel = getSPUtil().getInt("MEMORY_LEVEL", 0);

        ScreenUtils.keepScreenLightOn(this);

        // memoryLevel must lie in 0..7 or this indexing throws; showWinDialog caps the stored
        // value at 7. For example, level 2 gives rows 4 and columns 4.
        rows = levelSizes[memoryLevel][0];
        columns = levelSizes[memoryLevel][1];

        // Columns in levelSizes only take the values 2 to 6, so one branch below always applies;
        // for example, columns 4 picks strokes_levels_2.
        cardImageRes = R.drawable.strokes_levels;
        if (columns == 2) {
            cardImageRes = R.drawable.strokes_levels;
        } else if (columns == 3) {
            cardImageRes = R.drawable.strokes_levels_1;
        } else if (columns == 4) {
            cardImageRes = R.drawable.strokes_levels_2;
        } else if (columns == 5) {
            cardImageRes = R.drawable.strokes_levels_3;
        } else if (columns == 6) {
            cardImageRes = R.drawable.strokes_levels_4;
        }

        // The chosen grid shape is also written to preferences under MEMORY_ROWS and
        // MEMORY_COLUMNS.
        getSPUtil().putInt("MEMORY_ROWS", rows);
        getSPUtil().putInt("MEMORY_COLUMNS", columns);

        // Integer division leaves no cell over because every product in levelSizes is even; a 4x3
        // grid gives 6 pairs.
        pairCount = rows * columns / 2;

        GameSession.getInstance().setCurrentGame("memory");

        playBackgroundMusic(this);

        // A failure while dealing is only printed, and the activity stays open without a working
        // board.
        try {
            setupBoard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBoard() {
        // The 39 candidate faces; the trailing numbers count them from one.
        List<Integer> cardResList = Arrays.asList(
                R.drawable.strokes_0,//1
                R.drawable.strokes_1,//2
                R.drawable.strokes_2,//3
                R.drawable.strokes_3,//4
                R.drawable.strokes_4,//5
                R.drawable.strokes_5,//6
                R.drawable.strokes_6,//7
                R.drawable.strokes_7,//8
                R.drawable.strokes_8,//9
                R.drawable.strokes_9,//10
                R.drawable.strokes_10,//11
                R.drawable.strokes_11,//12
                R.drawable.strokes_12,//13
                R.drawable.qr_code_phone,//14
                R.drawable.qr_code_automatico,//15
                R.drawable.qr_code_instagram,//16
                R.drawable.qr_code_pix,//17
                R.drawable.qr_code_pix_2,//18
                R.drawable.rubik_cube,//19
                R.drawable.strokes_descric_13,//20
                R.drawable.strokes_descric_14,//21
                R.drawable.strokes_descric_15,//22
                R.drawable.strokes_descric_16,//23
                R.drawable.strokes_descric_17,//24
                R.drawable.strokes_descric_18,//25
                R.drawable.strokes_descric_19,//26
                R.drawable.strokes_descric_20,//27
                R.drawable.strokes_descric_21,//28
                R.drawable.strokes_descric_22,//29
                R.drawable.strokes_descric_23,//30
                R.drawable.strokes_descric_24,//31
                R.drawable.strokes_descric_25,//32
                R.drawable.strokes_descric_26,//33
                R.drawable.strokes_descric_27,//34
                R.drawable.strokes_descric_28,//35
                R.drawable.strokes_descric_29,//36
                R.drawable.strokes_descric_30,//37
                R.drawable.strokes_descric_31,//38
                R.drawable.strokes_descric_32//39
        );

        // Requests each drawable through Glide into an ImageView that is never attached, so every
        // face has been requested before play; the loop stops once the activity is finishing or
        // destroyed.
        for (int i = 0; i < cardResList.size(); i++) {
            // Não carregar assets se Activity morreu
            if(!isAlive()) {
                break;
            }

            ImageView img = new ImageView(getApplicationContext());
            try {
                Glide.with(getApplicationContext())
                        .load((Object) cardResList.get(i))
                        .into(img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Integer> cardResListRandon = new ArrayList<>();
        List<Integer> cardRes = new ArrayList<>();
        // Only the first 38 entries are candidates. After shuffling, the first pairCount of them
        // become the faces, all distinct; the largest grid needs 24.
        cardResListRandon.addAll(cardResList.subList(0, 38));
        Collections.shuffle(cardResListRandon);
        Collections.shuffle(cardResListRandon);

        for (int i = 0; i < pairCount; i++) {
            cardRes.add(cardResListRandon.get(i));
        }

        // Each chosen face is added twice and the list is shuffled, so every face appears exactly
        // twice in the dealt cards.
        cards = new ArrayList<>();
        cards.addAll(cardRes);
        cards.addAll(cardRes);
        Collections.shuffle(cards);
        Collections.shuffle(cards);

        gridView = findViewById(R.id.gridView);
        // Without the grid view the method returns before the adapter and listener are set, so the
        // board cannot be played.
        if (gridView == null) {
            return;
        }
        gridView.setNumColumns(columns);
        adapter = new CardAdapter(this, cards);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Verificar se Activity ainda está viva antes de processar clique
                if(!isAlive()) {
                    return;
                }

                // The card model is read from the tag of the item's ImageView; processSelected and
                // the flip methods read the same tag.
                final ImageView imageView = v.findViewById(R.id.imageView);
                final MemoryGame card = (MemoryGame) imageView.getTag();

                // Taps on cards that are already matched are ignored.
                if (completed.contains(card)) {
                    return;
                }

                // isFlip true means face down here: flipCard sets it false at once when turning a
                // card up, so a second tap on the same card is ignored and one card cannot fill
                // both slots of a pair.
                if (card.isFlip() && canPlay) {
                    imageView.setTag(card);
                    if (card.isFlip()) {

                        playPickCardEffect(MemoryMainGameActivity.this);

                        flipCard(imageView, position);
                        selected.offer(imageView);
                        processSelected();
                    }
                }
            }
        });
    }


    // Verificar se Activity está viva antes de operações assíncronas
    private boolean isAlive() {
        // Finishing or destroyed both count as dead; every delayed step and UI change in this
        // class checks this first.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Verifica se o jogo terminou ou não.
     */
    private void checkGameOver() {
        // Não processar se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Compares against the total card count, for example 2 * 6 = 12 for a 4x3 grid.
        if (completed.size() == (pairCount * 2)) {
            hideHeader();
            stopBackgroundMusic();
            new ConnectivityChecker(this).check();
            // Timing after the last match: the correct sound and this check run 500 ms after
            // processSelected, and finishGame runs 1 s after that.
            handler.postIfAlive(() -> finishGame(), 1000);
        }
    }

    private void hideHeader() {
        try {
            LinearLayout header = findViewById(R.id.header);
            if (header != null) {
                header.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the grid, plays the finish track, picks a celebration, and schedules the win dialog
     * after 5 s.
     */
    private void finishGame() {
        // Verificar se Activity está viva
        if(!isAlive()) {
            return;
        }

        // Zoom out inside our grid view
        zoomOut();

        playFinishGameMusic(MemoryMainGameActivity.this);
        // memoryCount still holds the count before this win, because showWinDialog raises it
        // later. 7 is prime and gets the parade, 8 the burst and 9 the rain; 0 and 1 are not
        // prime, so 0 gets the burst and 1 the rain.
        if (ehPrimo(memoryCount)) {
            parade();
        } else {
            if (memoryCount % 2 == 0) {
                showConfettiBurst();
            } else {
                showConfettiRain();
            }
        }

        handler.postIfAlive(() -> showWinDialogDelayed(), 5000);
    }

    /**
     * Trial division up to the square root: for 9, i = 2 fails and i = 3 divides, so false; for 7
     * the bound is about 2.65, only i = 2 is tried, so true.
     */
    public static boolean ehPrimo(int n) {
        if (n <= 1) {
            return false;
        }

        for (int i = 2; i <= Math.sqrt(n); i++) {
            if (n % i == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Chuva de confete durante 3 segundos
     */
    private void showConfettiRain() {
        // Não criar Views se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Limpar instância anterior
        removeKonfetti();

        // Rain: 30 particles per second for 3 s, emitted along the top edge (relative x from 0 to
        // 1 at y 0), each living 2 s; the view is removed 4 s after starting.
        konfettiView = new KonfettiView(this);

        EmitterConfig emitter = new Emitter(3L, TimeUnit.SECONDS).perSecond(30);

        nl.dionsegijn.konfetti.core.Party party = new nl.dionsegijn.konfetti.core.PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new nl.dionsegijn.konfetti.core.models.Size(18, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.start(party);
        ((ViewGroup) findViewById(android.R.id.content)).addView(konfettiView);

        // postIfAlive garante que não se referencie a Activity fora do lifecycle
        handler.postIfAlive(() -> dismissKonfettiAfterRain(), 4000);
    }

    private void dismissKonfettiAfterRain() {
        removeKonfetti();
    }

    /**
     * Explosão de confetes
     */
    private void showConfettiBurst() {
        // Não criar Views se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Limpar instância anterior
        removeKonfetti();

        // Burst: at most 50 particles within 100 ms from a point at 50% of the width and 30% of
        // the height, spread over the full 360 degrees; removed after 4 s.
        konfettiView = new KonfettiView(this);

        EmitterConfig emitter = new Emitter(100L, TimeUnit.MILLISECONDS).max(50);

        nl.dionsegijn.konfetti.core.Party party = new nl.dionsegijn.konfetti.core.PartyFactory(emitter)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(1f, 40f)
                .timeToLive(3000L)
                .sizes(new nl.dionsegijn.konfetti.core.models.Size(24, 2f, 0.2f))
                .position(new Position.Relative(0.5, 0.3))
                .build();

        konfettiView.start(party);
        ((ViewGroup) findViewById(android.R.id.content)).addView(konfettiView);

        // postIfAlive garante que não se referencie a Activity fora do lifecycle
        handler.postIfAlive(() -> dismissKonfettiAfterBurst(), 4000);
    }

    private void dismissKonfettiAfterBurst() {
        removeKonfetti();
    }

    /**
     * Desfile da vitória
     */
    public void parade() {
        // Não criar Views se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Limpar instância anterior
        removeKonfetti();

        // Parade: two parties share one emitter config of 20 particles per second for 4 s, one
        // from the middle of the left edge and one from the middle of the right edge; removed
        // after 5 s.
        konfettiView = new KonfettiView(this);

        EmitterConfig emitter = new Emitter(4L, TimeUnit.SECONDS).perSecond(20);

        konfettiView.start(
                new nl.dionsegijn.konfetti.core.PartyFactory(emitter)
                        .angle(-70)
                        .spread(100)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                        .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                        .setSpeedBetween(10f, 50f)
                        .sizes(new nl.dionsegijn.konfetti.core.models.Size(24, 2f, 0.2f))
                        .position(new Position.Relative(0.0, 0.5))
                        .build(),
                new nl.dionsegijn.konfetti.core.PartyFactory(emitter)
                        .angle(250)
                        .spread(100)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                        .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                        .setSpeedBetween(10f, 50f)
                        .sizes(new nl.dionsegijn.konfetti.core.models.Size(24, 2f, 0.2f))
                        .position(new Position.Relative(1.0, 0.5))
                        .build()
        );

        ((ViewGroup) findViewById(android.R.id.content)).addView(konfettiView);

        handler.postIfAlive(() -> dismissKonfettiAfterParade(), 5000);
    }

    private void dismissKonfettiAfterParade() {
        removeKonfetti();
    }

    // Método centralizado para remover e destruir KonfettiView
    private void removeKonfetti() {
        // Stops the particles, then detaches the view; the field is nulled even if either step
        // throws, so the next effect starts without a leftover view.
        if (konfettiView != null) {
            try {
                konfettiView.reset();

                // Remover da hierarquia de views
                ViewGroup parent = (ViewGroup) konfettiView.getParent();
                if (parent != null) {
                    parent.removeView(konfettiView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            konfettiView = null;
        }
    }

    private void showWinDialog() {
        // Verificar se Activity está viva antes de criar diálogo
        if(!isAlive()) {
            return;
        }

        // For example, a count going from 15 to 16 gives level 16 / 8 = 2 (4x4); a count of 70
        // gives 8, which is capped to 7.
        memoryCount += 1;
        memoryLevel = memoryCount / 8;
        if (memoryLevel > (levelSizes.length - 1)) {
            memoryLevel = levelSizes.length - 1;
        }

        // Persisted before any dialog action, so the new instance started by the restart button
        // reads the raised level in its onCreate.
        getSPUtil().putInt("MEMORY_COUNT", memoryCount);
        getSPUtil().putInt("MEMORY_LEVEL", memoryLevel);

        try {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();

            dialog.setTitle(getString(R.string.message_win));

            // The ad layout becomes the dialog's view and must be set before show.
            loadMediumBanner(dialog);

            // Starts a fresh instance of this activity and finishes the current one; the new
            // onCreate deals a board for the updated level.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.restart_game), (d, which) -> {
                try {
                    // Resetar flags
                    dialogShowing = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // startActivitySafely delega para Context.startActivity via SafeDK
                    MemoryMainGameActivity.startActivitySafely(
                            MemoryMainGameActivity.this,
                            new Intent(MemoryMainGameActivity.this,
                                    MemoryMainGameActivity.class));
                    // The new round replaces this finished one on the back stack.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Hands the gallery intent to startActivityWithInterstitial from BaseActivity.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.exit_to_gallery), (d, which) -> {
                try {
                    // Resetar flags
                    dialogShowing = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    startActivityWithInterstitial(MemoryMainGameActivity.class,
                            getInterstitialStep(),
                            new Intent(MemoryMainGameActivity.this, GameGalleryActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Listener para capturar BACK enquanto diálogo está visível
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    onBackPressed();
                }
                // Retornar true para consumir o evento
                return true;
            });

            // Cleanup ao fechar diálogo
            dialog.setOnDismissListener(d -> {
                dialogShowing = false;
            });

            // Não mostrar se Activity morreu ou diálogo já está visível
            if (isAlive() && !dialogShowing) {
                // Exibir na UI thread, verificando novamente o estado
                runOnUiThread(() -> {
                    if (isAlive() && !dialogShowing) {
                        dialog.show();
                        dialogShowing = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 5 s after finishGame through ActivityHandler and rechecks the activity before building
     * the dialog.
     */
    private void showWinDialogDelayed() {
        if(isAlive()) {
            runOnUiThread(() -> showWinDialogOnUi());
        }
    }

    private void showWinDialogOnUi() {
        showWinDialog();
    }

    // Resetar estado ao sair
    @Override
    public void onBackPressed() {
        // After the default back handling, the gallery is opened and every player is released and
        // nulled.
        super.onBackPressed();

        ActivityLauncher.callActivity(this, GameGalleryActivity.class);

        stopBackgroundMusic();
        stopFinishGameMusic();
        stopPickCardEffect();
        stopWrongEffect();
        stopCorrectEffect();

        // Resetar flag de diálogo
        dialogShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Skipped after the first onRestart, because onRestart has already started the music
            // by then; also skipped after game over, when backgroundMusic is null.
            if (backgroundMusic != null && !restarted) {
                backgroundMusic.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts the music only if it is not already playing, then marks the activity as restarted
        // for onResume.
        if (backgroundMusic != null && !backgroundMusic.isPlaying()) {
            backgroundMusic.start();
        }
        restarted = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses rather than releases, so onResume or onRestart can continue the same player.
            if (backgroundMusic != null && backgroundMusic.isPlaying()) {
                backgroundMusic.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Cancelar handlers e limpar MediaPlayers em onDestroy()
    @Override
    protected void onDestroy() {
        // Each cleanup step sits inside the outer try, so a failure in one skips the ones after
        // it; super.onDestroy still runs.
        try {
            // Limpar todos os MediaPlayers
            releaseMediaPlayers();

            // Limpar KonfettiView
            removeKonfetti();

            // Resetar estado
            dialogShowing = false;

            // Destruir requisições Glide pendentes
            try {
                if (gridView != null) {
                    Glide.with(getApplicationContext()).clear(gridView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Limpar handler callbacks
            if (handler != null) {
                // A null token removes every callback and message on ActivityHandler; the plain
                // Handlers in processSelected are separate and rely on their own isAlive checks.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    // Método para liberar MediaPlayers
    private void releaseMediaPlayers() {
        // Each player is released through releasePlayer and then nulled, because a released
        // MediaPlayer cannot be used again.
        releasePlayer(backgroundMusic);
        releasePlayer(correctEffect);
        releasePlayer(wrongEffect);
        releasePlayer(finishGameMusic);
        releasePlayer(pickCardEffect);

        backgroundMusic = null;
        correctEffect = null;
        wrongEffect = null;
        finishGameMusic = null;
        pickCardEffect = null;
    }

    public void zoomOut() {
        // Não animar se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Scales from 100% to 60% about the grid's center over 3 s; setFillAfter keeps the grid at
        // 60% once the animation ends.
        Animation zoomOut = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOut.setDuration(3000);
        zoomOut.setFillAfter(true);
        GridView meuGridView = findViewById(R.id.gridView);
        if (meuGridView != null) {
            meuGridView.startAnimation(zoomOut);
        }
    }

    @NonNull
    public static List<String> getTestDevices() {
        // Passes the list to AdTestConfigurator and returns it for the global RequestConfiguration
        // built in loadMediumBanner.
        List<String> testDevices = new ArrayList<>();
        testDevices.add("YOUR_TEST_DEVICE_ID");
        AdTestConfigurator.setTestDevices(testDevices);
        return testDevices;
    }

    /**
     * For example, if positions 6 to 15 are on screen, position 9 maps to child index 3, while
     * position 20 gets a new unattached view from the adapter.
     */
    public static View getViewByPosition(final int pos, final GridView gridView) {
        // Verificar null antes de acessar
        if (gridView == null) {
            return null;
        }

        try {
            final int firstListItemPosition = gridView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                return gridView.getAdapter().getView(pos, null, gridView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return gridView.getChildAt(childIndex);
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void flipCard(View view, int position) {
        // Não animar se Activity morreu
        if(!isAlive()) {
            return;
        }

        final ImageView imageView = (ImageView) view;
        // The model is marked face up before the turn begins, and the face image is loaded in the
        // end action: 100 ms delay plus 200 ms rotation.
        final MemoryGame card = (MemoryGame) imageView.getTag();
        card.setFlip(false);
        imageView.animate().rotationYBy(180).setDuration(200).setStartDelay(100).withEndAction(() -> loadCardImage(card, imageView));
    }

    public void flipCardToInitialState(ImageView imageView, final int position) {
        // Não animar se Activity morreu
        if(!isAlive()) {
            return;
        }

        // Marked face down at once; the back image loads after a 300 ms delay and a 200 ms reverse
        // rotation.
        final MemoryGame card = (MemoryGame) imageView.getTag();
        card.setFlip(true);
        imageView.animate().rotationYBy(-180).setDuration(200).setStartDelay(300).withEndAction(() -> loadCardBack(imageView));
    }


    // Método privado para carregar imagem de carta com validação
    private void loadCardImage(MemoryGame card, ImageView imageView) {
        // Runs at the end of an animation, so the activity is checked again before Glide is asked
        // to load.
        try {
            if(isAlive()) {
                Glide.with(getApplicationContext())
                        .load(card.getUrl())
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Método privado para carregar verso da carta com validação
    private void loadCardBack(ImageView imageView) {
        try {
            if(isAlive()) {
                Glide.with(getApplicationContext())
                        .load(cardImageRes)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until two cards are queued, then compares them and schedules either the match
     * or the mismatch path.
     */
    public void processSelected() {
        // Verificar se Activity está viva antes de processar
        if(!isAlive()) {
            return;
        }

        if (selected.size() < 2) {
            return;
        }

        ImageView firstImage = selected.poll();
        ImageView secondImage = selected.poll();

        if (firstImage == null || secondImage == null) {
            return;
        }
        final MemoryGame firstCard = (MemoryGame) firstImage.getTag();
        final MemoryGame secondCard = (MemoryGame) secondImage.getTag();

        if (firstCard == null || secondCard == null) {
            return;
        }

        // Each card records its view before the comparison.
        firstCard.setImageView(firstImage);
        secondCard.setImageView(secondImage);

        // Cards match when their getUrl values are equal; the completed check guards against
        // adding a pair twice.
        if (firstCard.getUrl().equals(secondCard.getUrl())) {
            if (completed.contains(firstCard) || completed.contains(secondCard)) {
                return;
            }

            completed.add(firstCard);
            completed.add(secondCard);

            // This plain Handler is separate from ActivityHandler, so onDestroy does not cancel
            // it; the isAlive check inside stops the work instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Verificar isAlive() antes de acessar UI
                    if(!isAlive()) {
                        return;
                    }

                    playCorrectEffect(MemoryMainGameActivity.this);
                    checkGameOver();
                }
            }, 500);

        } else {
            // On a mismatch both cards stay face up for 1 s, then turn back after a further 300 ms
            // delay and 200 ms rotation, about 1.5 s in all.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Verificar isAlive() antes de acessar UI
                    if(!isAlive()) {
                        return;
                    }

                    flipCardToInitialState(firstImage, firstCard.getPosition());
                    flipCardToInitialState(secondImage, secondCard.getPosition());
                    playWrongEffect(MemoryMainGameActivity.this);
                }
            }, 1000);
        }
    }

    // Liberar o player anterior, criar e tocar
    public void playCorrectEffect(Context context) {
        // MediaPlayer.create returns null on failure, hence the null check; the previous instance
        // is released first so repeated taps do not pile up players.
        try {
            releasePlayer(correctEffect);

            correctEffect = MediaPlayer.create(context, R.raw.correct_effect);

            if (correctEffect != null) {
                correctEffect.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Liberar o player anterior, criar e tocar
    public void playFinishGameMusic(Context context) {
        try {
            releasePlayer(finishGameMusic);

            finishGameMusic = MediaPlayer.create(context, R.raw.finish_game_music);

            if (finishGameMusic != null) {
                finishGameMusic.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Liberar o player anterior, criar e tocar
    public void playPickCardEffect(Context context) {
        try {
            releasePlayer(pickCardEffect);

            pickCardEffect = MediaPlayer.create(context, R.raw.pick_card_efect);

            if (pickCardEffect != null) {
                pickCardEffect.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Liberar o player anterior, criar e tocar
    public void playWrongEffect(Context context) {
        try {
            releasePlayer(wrongEffect);

            wrongEffect = MediaPlayer.create(context, R.raw.wrong_effect);

            if (wrongEffect != null) {
                wrongEffect.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Parar a música anterior, criar e tocar em loop
    public void playBackgroundMusic(Context context) {
        // Any earlier player is released first; the new one loops until stopBackgroundMusic or
        // onDestroy releases it.
        try {
            stopBackgroundMusic();

            backgroundMusic = MediaPlayer.create(context, R.raw.background_music);

            if (backgroundMusic != null) {
                backgroundMusic.setLooping(true);
                backgroundMusic.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopBackgroundMusic() {
        releasePlayer(backgroundMusic);
        backgroundMusic = null;
    }

    public void stopPickCardEffect() {
        releasePlayer(pickCardEffect);
        pickCardEffect = null;
    }

    public void stopCorrectEffect() {
        releasePlayer(correctEffect);
        correctEffect = null;
    }

    public void stopWrongEffect() {
        releasePlayer(wrongEffect);
        wrongEffect = null;
    }

    public void stopFinishGameMusic() {
        releasePlayer(finishGameMusic);
        finishGameMusic = null;
    }

    // Método centralizado para liberar MediaPlayer com segurança
    private void releasePlayer(MediaPlayer player) {
        // Stops only a playing player before release; exceptions are printed and swallowed so
        // cleanup continues.
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog's ad area: it reuses a cached AdView when AdCache has one, otherwise it
     * creates and loads a new medium rectangle.
     */
    public void loadMediumBanner(@NonNull AlertDialog dialog) {
        // Verificar isAlive() antes de operações de UI
        if (!isAlive()) {
            return;
        }

        try {
            View dialogView = getLayoutInflater().inflate(R.layout.app_ad_medium_rectangle_main, null);
            LinearLayout adContainer = dialogView.findViewById(R.id.adContainer);

            TextView adSubtitle = dialogView.findViewById(R.id.txtAdLabel);
            if (adSubtitle != null) {
                adSubtitle.setVisibility(View.INVISIBLE);
            }

            // Validar se layouts existem
            if (adContainer != null) {
                // The cast assumes the cached view is an AdView.
                AdView adView = (AdView) AdCache.getInstance(getApplicationContext()).getCachedAdView();

                // Anúncio já carregado - reutilização
                if (adView != null) {
                    // Remover do parent anterior
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adContainer.addView(adView);
                } else {
                    // Fallback: criar anúncio novo
                    BaseAdView newAdView = new AdView(this);
                    newAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    newAdView.setAdUnitId(AdUnitIds.getMediumRectangleId(this));
                    adContainer.addView(newAdView);

                    Bundle extras = new Bundle();
                    // The "npa" extra set to "1" asks AdMob for non-personalized ads and is added
                    // only when the stored preference is on.
                    if (getSPUtil().getBoolean("SHOW_NOT_RELEVANTS_ADS", false)) {
                        extras.putString("npa", "1");
                    }

                    // This configuration is global to the Mobile Ads SDK, not just to this
                    // request.
                    MobileAds.setRequestConfiguration(
                            new RequestConfiguration.Builder()
                                    .setTestDeviceIds(MemoryMainGameActivity.getTestDevices())
                                    .build()
                    );

                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    newAdView.loadAd(adRequest);
                }
            }

            dialog.setView(dialogView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved, so a recreated activity deals a new board in onCreate with empty
        // completed and selected collections.
        super.onSaveInstanceState(outState);
    }

    public List getCompleted() {
        return completed;
    }

    /**
     * Replaces the list that the click listener, processSelected and checkGameOver read.
     */
    public void setCompleted(List completed) {
        this.completed = completed;
    }

    public Queue getSelected() {
        return selected;
    }

    /**
     * Replaces the queue that the click listener fills and processSelected drains.
     */
    public void setSelected(Queue selected) {
        this.selected = selected;
    }

    public boolean isRestarted() {
        return restarted;
    }

    /**
     * Changes whether onResume starts the background music.
     */
    public void setRestarted(boolean restarted) {
        this.restarted = restarted;
    }

    /**
     * The only method here that can enable taps on the board.
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public int getCardImageRes() {
        return cardImageRes;
    }

    /**
     * Logs a fixed marker through Logger.d, returns without launching when the intent is null, and
     * otherwise calls context.startActivity.
     */
    public static void startActivitySafely(Context context,
                                           Intent intent) {
        Logger.d(
                "SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
