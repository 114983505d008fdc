/*
 * Builds a game selection screen from a GameGallery loaded once in onCreate. The screen has a
 * full-width banner slider, a horizontal row of word-search buttons, a second rounded slider and
 * up to three rows of quiz buttons. Each button carries its GalleryItem as its tag, and each slide
 * reads its item by position; a click switches on the item's type string and starts the matching
 * game activity with extras. The word-search row auto-scrolls through one shared Handler:
 * startAutoScroll posts a runnable that reposts itself, a touch press clears the handler, a
 * release restarts it, and onDestroy clears it. populateSlider reassigns sliderView and
 * galleryAdapter, so after onCreate those fields refer to the second slider, not the banner.
 */
package br.com.peldafen.bibliasagrada.almeida.game.activity;

import locale.LocaleHelper;

import util.ButtonStyler;
import common.ResourceUtils;
import util.ScreenMetrics;
import common.ActivityLauncher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import app.bible.BibleDataLoader;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.game.coloringbook.PaintMainActivity;
import br.com.peldafen.bibliasagrada.almeida.game.jigsaw.JigsawPuzzleMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.acitivty.MemoryMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.quiz.activity.QuizActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;
import br.com.peldafen.bibliasagrada.almeida.model.GameGallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.AdCache;
import gallery.GalleryItem;

/**
 * Nota: Esta Activity usa um slider de imagens (SliderView) para exibir destaques e,
 * em seguida, carrega e constrói seções de jogos (Caça‑palavras, Quiz etc.).
 */
public class GameGalleryActivity extends BaseActivity {

    // Variáveis de status
    private com.smarteist.autoimageslider.SliderView sliderView;
    /**
     * Holds the banner adapter at first; populateSlider replaces it when it builds the second
     * slider.
     */
    private GalleryAdapter galleryAdapter;
    /**
     * Set by the touch listener on the word-search row and read by each auto-scroll tick, which
     * skips its step while this is true.
     */
    private boolean userScrolling = false;
    /**
     * Updated to the current time on each move and on each release of a touch on the word-search
     * row.
     */
    private long lastInteractionTime = System.currentTimeMillis();
    // Handler para agendar a auto-rolagem
    private Handler handler = new Handler();
    private boolean autoScrollEnabled = true;
    private String pendingFileName = null;

    private int maxItems = 10;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the auto-scroll loop, which would otherwise repost itself forever.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * A Activity é chamada quando é executada pela primeira vez. Você deve chamar setContentView() aqui.
     *
     * @param savedInstanceState Se a atividade estiver sendo remontada do estado salvo anteriormente, este é o estado. Caso contrário, é nulo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_gallery);

        // Passes the application context rather than the activity to the ad cache singleton.
        AdCache.getInstance(this.getApplicationContext()).load();

        BibleDataLoader loader = new BibleDataLoader();
        // The gallery is loaded on the calling thread, and every section built below reads its
        // items from this one object.
        GameGallery gallery = loader.loadGameGallery(this);

        sliderView = findViewById(R.id.imageSlider);
        // The banner takes the full screen width and a height of screen height / 3.2; for example,
        // a 2400 px tall screen gives 750 px.
        sliderView.setLayoutParams(
                new FrameLayout.LayoutParams(ScreenMetrics.getWidth(this),
                        (int) (ScreenMetrics.getHeight(this) / 3.2)));
        // Items are added before the adapter is attached, so the slider receives the complete list
        // when setSliderAdapter runs.
        galleryAdapter = new GalleryAdapter(this);

        for (GalleryItem item : gallery.getBannerItems()) {
            galleryAdapter.addItem(item);
        }

        sliderView.setSliderAdapter(galleryAdapter);
        sliderView.setIndicatorAnimation(com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.WORM); // animação do indicador
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // Auto-cycling runs forward to the last slide and then back, instead of wrapping from the
        // last slide to the first.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();


        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position)
            {
            }

        });

        // The error view is tinted with the theme color stored by the base activity.
        findViewById(R.id.errorView).setBackgroundColor(getSavedThemeColor());

        // Construir os botões de Caça-Palavras
        populateWordSearchButtons(
                (LinearLayout) findViewById(R.id.new_book_list_word_search),
                gallery.getWordSearchItems()
        );

        // These items feed a second, smaller slider, not the banner built above.
        List<GalleryItem> sliderItems = gallery.getSliderItems();

        // Popula o slider (Gallery)
        populateSlider(
                (LinearLayout) findViewById(R.id.gallery),
                sliderItems
        );

        // → Quiz:
        LinearLayout container = (LinearLayout) findViewById(R.id.quiz_gallery);
        // The section title is shown only when this list has items; populateQuizButtons also
        // returns at once for a null or empty list.
        List<GalleryItem> quizNew = gallery.getQuizItems();
        TextView quizNewTitle = (TextView) findViewById(R.id.texto_quiz);

        if (quizNew != null && quizNew.size() > 0) {
            if (quizNewTitle != null) {
                quizNewTitle.setVisibility(View.VISIBLE);
            }
            populateQuizButtons(container, quizNew);
        } else if (quizNewTitle != null) {
            quizNewTitle.setVisibility(View.GONE);
        }

        // The old and new quiz lists fill separate rows. Any non-empty row also makes the shared
        // quiz category section visible.
        List<GalleryItem> quizOld = gallery.getOldQuizItems();
        populateQuizButtons(
                (LinearLayout) findViewById(R.id.new_book_list_quiz),
                quizOld
        );

        List<GalleryItem> quizNovo = gallery.getNewQuizItems();
        populateQuizButtons(
                (LinearLayout) findViewById(R.id.new_book_list_quiz2),
                quizNovo
        );

    }


    /**
     * Monta a lista de botões de quiz
     */
    private void populateQuizButtons(LinearLayout container, List<GalleryItem> quizItems) {

        // On an empty list the shared quiz category section keeps its current visibility, so
        // another non-empty row can still reveal it.
        if (quizItems == null || quizItems.size() == 0) {
            return;
        }

        findViewById(R.id.categories_quiz_galery).setVisibility(View.VISIBLE);


        // Buttons are sized from the screen: on a 1080 × 2400 screen, 1080 / 2.6 gives 415 px wide
        // and 2400 / 6 gives 400 px high.
        int width = (int) (ScreenMetrics.getWidth(GameGalleryActivity.this) / 2.6);
        int height = ScreenMetrics.getHeight(GameGalleryActivity.this) / 6;

        for (GalleryItem item : quizItems) {

            // Each item becomes a rounded CardView wrapping one button, followed by a spacer, all
            // appended in list order.
            CardView cardView = new CardView(this);
            cardView.setRadius(40);
            cardView.setPadding(120, 120, 120, 120);


            final androidx.appcompat.widget.AppCompatButton button = new androidx.appcompat.widget.AppCompatButton(this);
            button.setText(item.getTitle());
            button.setTag(item);
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setPadding(5, 5, 5, 5);
            button.setTextColor(Color.WHITE);

            // Background layers are applied in order. The dark gray paint comes first; a named
            // drawable resource, when given, replaces it; and a Glide image, when it arrives,
            // replaces both.
            ButtonStyler.paintButtonWithColor(button, Color.DKGRAY);

            if (item.getBackgroundName() != null && !item.getBackgroundName().isEmpty()) {
                button.setBackgroundResource(ResourceUtils.getInt(this, item.getBackgroundName()));
            }

            // Carrega a imagem de fundo via Glide
            if (item.getImage() != null) {
                // This ImageView is never added to the layout. It only gives Glide a target, so
                // that the listener can copy the loaded drawable onto the button.
                ImageView back = new ImageView(this);
                Glide.with(this)
                        .load(item.getImage())
                        // The view is never laid out, so the size to load at is given here.
                        .override(width, height)
                        .listener(
                                new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        // Returning false leaves failure handling to Glide, and
                                        // the button keeps whichever background it already had.
                                        return false;
                                    }

                                    // Imagem pronta: aplica como fundo do botão
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false afterwards lets Glide also set the
                                        // drawable on the detached ImageView.
                                        button.setBackground((Drawable) resource);

                                        return false;
                                    }

                                }
                        )
                        .into(back);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            button.setLayoutParams(params);


            // The item is read back from the view tag rather than captured. Only the "quiz" type
            // is handled here, and other types do nothing on click.
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GalleryItem selected = (GalleryItem) v.getTag();
                            String type = selected.getType();

                            switch (type) {
                                case "quiz": {
                                    Intent intentQuiz = new Intent(getApplicationContext(), QuizActivity.class);
                                    intentQuiz.putExtra("fileName", selected.getFileName());
                                    // The item's size is passed as the number of questions to ask.
                                    intentQuiz.putExtra("number_questions", selected.getSize());
                                    startActivityWithInterstitial(QuizActivity.class, getInterstitialStep(), intentQuiz);
                                    overridePendingTransition(2130772003, 2130772004);
                                    break;
                                }
                            }
                        }
                    }
            );

            cardView.addView(button);
            container.addView(cardView);

            // Espaçador
            LinearLayout spacer = new LinearLayout(this);
            // The empty spacer's minimum width puts a 20 px gap between cards in the horizontal
            // row.
            spacer.setMinimumWidth(20);
            container.addView(spacer);
        }
    }

    /**
     * Monta um slider adicional com os itens informados
     */
    private void populateSlider(LinearLayout container, List<GalleryItem> items) {

        // With no items, no second slider is created and the slider title keeps its layout
        // visibility.
        if (items == null || items.size() == 0) {
            return;
        }

        findViewById(R.id.texto_quiz1).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.texto_quiz1)).setText(getString(R.string.gallery_slider_title));
    // Alterar layout do Slider programaticamente
        sliderView = new SliderView(this);
        // The slider is 91% of the screen width and a quarter of its height; for example, 1080 ×
        // 2400 gives 982 × 600 px.
        sliderView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (ScreenMetrics.getWidth(this) * 0.91),
                ScreenMetrics.getHeight(this) / 4));
        galleryAdapter = new GalleryAdapter(this);
        // The outline alone only shapes the shadow. setClipToOutline below is what clips the
        // slides to the 50 px rounded corners.
        sliderView.setOutlineProvider(new ViewOutlineProvider() {
            @Override

            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 50);
            }
        });
        sliderView.setClipToOutline(true);

        // Apart from starting the auto-cycle, this slider sets no indicator, animation or delay,
        // so it runs on the library's defaults.
        for (GalleryItem item : items) {
            galleryAdapter.addItem(item);
        }

        sliderView.setSliderAdapter(galleryAdapter);
        sliderView.startAutoCycle();

        container.addView(sliderView);
    }

    /**
     * Monta a lista de botões Caça-Palavras
     */
    private void populateWordSearchButtons(LinearLayout container, List<GalleryItem> items) {
        // An empty list skips building buttons, but the auto-scroll and touch setup below still
        // runs.
        if (items != null && items.size() > 0) {
            findViewById(R.id.categories_galery).setVisibility(View.VISIBLE);
            int width = (int) (ScreenMetrics.getWidth(this) / 2.6);
            int height = ScreenMetrics.getHeight(this) / 6;

            for (GalleryItem item : items) {
                try {
                    // Each item's audio file is expected at <dataDir>/mp3/<fileName> and is
                    // fetched only when missing. Any exception is printed and the loop goes on, so
                    // a failed fetch does not drop the button.
                    String musicPath = getApplicationInfo().dataDir + "/mp3/" + item.getFileName();
                    File musicFile = new File(musicPath);

                    // Obtém o áudio se ainda não existir
                    if (!musicFile.exists()) {
                        new BibleDataLoader().fetchAudio(this, item.getFileName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CardView cardView = new CardView(this);
                cardView.setRadius(40);
                cardView.setPadding(120, 120, 120, 120);

                AppCompatButton button = new AppCompatButton(this);
                // Word-search buttons use yellow text, while quiz buttons use white.
                button.setTextColor(android.graphics.Color.YELLOW);
                button.setText(item.getTitle());
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setTag(item);
                button.setPadding(5, 5, 5, 5);

                ButtonStyler.paintButtonWithColor(button, Color.DKGRAY);

                if (item.getBackgroundName() != null && !item.getBackgroundName().isEmpty()) {
                    button.setBackgroundResource(ResourceUtils.getInt(this, item.getBackgroundName()));
                }


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                button.setLayoutParams(params);

                // A click applies the saved language before the game starts. ROW and COL both take
                // the item's size, so the grid is square; a size of 10 gives 10 × 10.
                button.setOnClickListener(v -> {
                    GalleryItem selected = (GalleryItem) v.getTag();
                    String type = selected.getType();

                    switch (type) {
                        case "word_search":
                            // Falls back to "pt" when no language preference is stored.
                            String languageToLoad = getSPUtil().getString("userlanguage", "pt"); //idioma padrão é português
                            new LocaleHelper().setLocale(this, languageToLoad);
                            Intent intentWordSearch = new Intent(GameGalleryActivity.this, WordSearchActivity.class);
                            intentWordSearch.putExtra("ROW", selected.getSize());
                            intentWordSearch.putExtra("COL", selected.getSize());
                            intentWordSearch.putExtra("THEME_NAME", selected.getThemeName());
                            intentWordSearch.putExtra("THEME_DATA_WORDS", selected.getFileName());
                            ActivityLauncher.callActivityWithIntent(GameGalleryActivity.this, intentWordSearch);
                            break;
                    }
                });

                cardView.addView(button);
                container.addView(cardView);

                // Espaço
                LinearLayout spacer = new LinearLayout(this);
                spacer.setMinimumWidth(20);
                container.addView(spacer);
            }
        }

        // Auto-scroll and touch tracking are attached only when the row's direct parent is a
        // HorizontalScrollView; with any other parent the row stays still.
        if (container.getParent() instanceof HorizontalScrollView) {
            startAutoScroll((HorizontalScrollView) container.getParent(), container);
            attachTouchTracking((HorizontalScrollView) container.getParent(), container);
        }
    }



    /**
     * The listener always returns false, so the scroll view still handles every touch and this
     * code only watches the gestures.
     */
    private void attachTouchTracking(HorizontalScrollView scrollView, LinearLayout container) {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userScrolling = true;
                        // This clears every pending callback on the shared handler, which ends the
                        // self-reposting auto-scroll loop until the finger is lifted.
                        handler.removeCallbacksAndMessages(null); // Cancela qualquer auto-scroll agendado
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Marking scrolling on each move also covers a gesture whose down event
                        // was not seen here.
                        userScrolling = true;
                        lastInteractionTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Releasing the finger starts a fresh auto-scroll loop, whose first step
                        // comes after the one-second initial delay.
                        userScrolling = false;
                        lastInteractionTime = System.currentTimeMillis();
                        startAutoScroll(scrollView, container);
                        break;
                }
                return false; // false para deixar o scroll acontecer normalmente
            }
        });
    }

    /**
     * Moves scrollX from startX to targetX over 300 ms, calling scrollTo on each frame.
     * HorizontalScrollView clamps scrollTo to its content, so steps past the right end leave the
     * row at its end.
     */
    private void animateScroll(HorizontalScrollView scrollView, int startX, int targetX) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, targetX);
        animator.setDuration(300); // duração suave
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                scrollView.scrollTo(val, 0);
            }
        });
        animator.start();
    }

    /**
     * Each call posts its own runnable. The first tick comes after 1000 ms and the next ticks
     * every 2000 ms; each tick that finds no user scrolling moves the row 50 px right, so ticks at
     * 1 s, 3 s and 5 s bring it 150 px. The runnable reposts itself even while the user is
     * scrolling, and only clearing the handler ends it.
     */
    private void startAutoScroll(final HorizontalScrollView scrollView, final LinearLayout container) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!userScrolling) {
                    int currentX = scrollView.getScrollX();
                    int stepSize = 50;

                    animateScroll(scrollView, currentX, currentX + stepSize);
                }

                // Reagendar sem reinicializar o handler
                handler.postDelayed(this, 2000); // Rolagem automática a cada 2 segundos
            }
        }, 1000); // Tempo inicial antes de começar o auto-scroll
    }

    /**
     * Retorna um Drawable com cantos arredondados.
     *
     * @return Drawable com formato retangular e cantos arredondados.
     */
    public Drawable getRoundRect() {
        // The eight radii are x/y pairs for the four corners, all 10 px. With null inset and inner
        // radii, the shape is a solid filled rectangle.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{
                10, 10, 10, 10, 10, 10, 10, 10  // Raio dos cantos superiores e inferiores
        }, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#FF0000")); // Cor de fundo
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag with ANTI_ALIAS_FLAG alone; the FILL style is kept
        // separately and is not affected.
        shapeDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        return shapeDrawable;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the dashboard is then started through the
        // interstitial path with its own transition.
        super.onBackPressed();
        startActivityWithInterstitial(DashboardActivity.class, getInterstitialStep(), new Intent(GameGalleryActivity.this, DashboardActivity.class));
        overridePendingTransition(2130772024, 2130772026);
    }

    /**
     * Backs both sliders. Each slide shows an item's title and image, and a click on a slide
     * launches one of five game types by the item's type string.
     */
    public class GalleryAdapter extends SliderViewAdapter<GalleryAdapter.ItemViewHolder> {

        private Context context;
        private List<GalleryItem> items = new ArrayList<>();

        public GalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating with a null parent means the root's layout_* attributes in the item layout
            // are not applied.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_slider, null);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {

            // The position comes from the slider library; the item list is the one filled through
            // addItem.
            GalleryItem item = items.get(position);
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.titleView.setTextSize(16);
            viewHolder.titleView.setTextColor(Color.WHITE);

            // Binding Glide to the root view ties the request to that view's lifecycle, and
            // fitCenter keeps the whole image visible inside the slide.
            Glide.with(viewHolder.rootView)
                    .load(item.getImage())
                    .fitCenter()
                    .into(viewHolder.imageView);

            // A new listener is created on each bind, and it captures this bind's position to look
            // the item up again on click.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryItem selected = items.get(position);
                    String type = selected.getType();

                    switch (type) {
                        case "word_search":
                            // Applies the saved language the same way as the word-search buttons,
                            // but starts the activity directly instead of through
                            // ActivityLauncher.
                            String languageToLoad = getSPUtil().getString("userlanguage", "pt"); //idioma padrão é português
                            new LocaleHelper().setLocale(GameGalleryActivity.this, languageToLoad);
                            Intent intentWordSearch = new Intent(GameGalleryActivity.this, WordSearchActivity.class);
                            intentWordSearch.putExtra("ROW", selected.getSize());
                            intentWordSearch.putExtra("COL", selected.getSize());
                            intentWordSearch.putExtra("THEME_NAME", selected.getThemeName());
                            intentWordSearch.putExtra("THEME_DATA_WORDS", selected.getFileName());
                            GameGalleryActivity.this.startActivity(intentWordSearch);
                            break;

                        case "coloring_book":
                            ActivityLauncher.callActivity(GameGalleryActivity.this, PaintMainActivity.class);
                            break;

                        // Same extras and interstitial launch as the quiz buttons.
                        case "quiz": {
                            Intent intentQuiz = new Intent(getApplicationContext(), QuizActivity.class);
                            intentQuiz.putExtra("fileName", selected.getFileName());
                            intentQuiz.putExtra("number_questions", selected.getSize());
                            startActivityWithInterstitial(QuizActivity.class, getInterstitialStep(), intentQuiz);
                            overridePendingTransition(2130772003, 2130772004);
                            break;
                        }

                        case "memory":
                            // Both stored memory-game counters are set to 0 before the game is
                            // launched.
                            getSPUtil().putInt("MEMORY_COUNT", 0);
                            getSPUtil().putInt("MEMORY_LEVEL", 0);
                            ActivityLauncher.callActivity(GameGalleryActivity.this, MemoryMainGameActivity.class);
                            break;

                        case "jigsaw":
                            ActivityLauncher.callActivity(GameGalleryActivity.this, JigsawPuzzleMainGameActivity.class);
                            break;
                    }
                }
            });

        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Each add notifies the adapter. During onCreate this happens before the adapter is
         * attached to a slider.
         */
        public void addItem(GalleryItem item) {
            this.items.add(item);
            notifyDataSetChanged();
        }

        /**
         * Caches the slide's view lookups once per inflated view so that binds do not repeat
         * findViewById.
         */
        class ItemViewHolder extends SliderViewAdapter.ViewHolder {
            ImageView imageView;
            ImageView imageGifContainer;
            TextView titleView;
            View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_auto_image_slider);
                imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
                titleView = itemView.findViewById(R.id.txtTitle);
                this.rootView = itemView;
            }
        }
    }

}
