/*
 * Walks the games area from the dashboard's game icon against the content server. The gallery
 * fetches the word-search files its catalogue names and loads its banner and card images. Each
 * card or slider page then starts its game with the catalogue's file, size and theme as extras.
 * The test loads the same catalogue through BibleDataLoader for the expected values, clicks each
 * entry and checks the started intent with AppTestSupport.next. It ends by destroying the gallery
 * and checking that its auto-scroll handler has nothing pending.
 */
package br.com.peldafen.bibliasagrada.almeida.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bible.BibleDataLoader;
import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;
import br.com.peldafen.bibliasagrada.almeida.game.coloringbook.PaintMainActivity;
import br.com.peldafen.bibliasagrada.almeida.game.jigsaw.JigsawPuzzleMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.memory.acitivty.MemoryMainGameActivity;
import br.com.peldafen.bibliasagrada.almeida.game.quiz.activity.QuizActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;
import br.com.peldafen.bibliasagrada.almeida.model.GameGallery;
import common.SettingsStore;
import gallery.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The games area: the dashboard's "game" icon opens the gallery, and each of its entries opens its game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameGalleryTest {

    @Test
    public void galleryFromTheDashboardOpensEachGameAndFetchesTheWordSearchFiles() throws Exception {
        AppTestSupport.startContentServer();
        Application app = RuntimeEnvironment.getApplication();
        // MEMORY_COUNT starts at 5 and must read 0 once the memory game has been opened.
        new SettingsStore(app).putInt("MEMORY_COUNT", 5);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AppTestSupport.tapIcon(dashboard, R.drawable.game);
        // Built from the intent the dashboard started and kept as a controller, so the test can
        // later drive it to destroy.
        ActivityController<GameGalleryActivity> screen = Robolectric.buildActivity(GameGalleryActivity.class,
                AppTestSupport.next(dashboard, GameGalleryActivity.class)).setup();
        GameGalleryActivity gallery = screen.get();

        // The word-search files the catalogue names are fetched from the content server.
        GameGallery catalogue = new BibleDataLoader().loadGameGallery(gallery);
        List<GalleryItem> sets = catalogue.getWordSearchItems();
        assertEquals(4, sets.size());
        // Each of the four sets must arrive as a non-empty file in the mp3 data folder.
        AppTestSupport.idleUntil(() -> sets.stream().allMatch(s -> new File(app.getApplicationInfo().dataDir + "/mp3/" + s.getFileName()).length() > 0));
        android.widget.ImageView banner = gallery.findViewById(R.id.imageSlider).findViewById(R.id.iv_auto_image_slider);
        AppTestSupport.idleUntil(() -> banner.getDrawable() != null);
        // The quiz card's image becomes its background.
        AppTestSupport.idleUntil(() -> card(gallery, R.id.quiz_gallery).getBackground() instanceof BitmapDrawable);
        AppTestSupport.screenshot(gallery, "games-gallery");

        // A word-search card starts its own set.
        shadowOf(gallery).clearNextStartedActivities();
        ((ViewGroup) ((ViewGroup) gallery.findViewById(R.id.new_book_list_word_search)).getChildAt(2)).getChildAt(0).performClick();
        // The queue was cleared first, so this finds the click's own intent. The third child of
        // the word-search list holds the second set's card, which sends its size, theme and file
        // as COL, THEME_NAME and THEME_DATA_WORDS.
        Intent set = AppTestSupport.next(gallery, WordSearchActivity.class);
        assertEquals(sets.get(1).getSize(), set.getIntExtra("COL", 0));
        assertEquals(sets.get(1).getThemeName(), set.getStringExtra("THEME_NAME"));
        assertEquals(sets.get(1).getFileName(), set.getStringExtra("THEME_DATA_WORDS"));

        card(gallery, R.id.quiz_gallery).performClick();
        Intent quiz = AppTestSupport.next(gallery, QuizActivity.class);
        assertEquals(catalogue.getQuizItems().get(0).getFileName(), quiz.getStringExtra("fileName"));
        // The quiz card starts the first quiz file with number_questions set to 5.
        assertEquals(5, quiz.getIntExtra("number_questions", 0));

        ((ViewGroup) gallery.findViewById(R.id.imageSlider)).getChildAt(0).performClick();
        // The banner slider's first page starts the first set with 8 rows.
        Intent wordSearch = AppTestSupport.next(gallery, WordSearchActivity.class);
        assertEquals(8, wordSearch.getIntExtra("ROW", 0));
        assertEquals(sets.get(0).getFileName(), wordSearch.getStringExtra("THEME_DATA_WORDS"));

        // The second slider: memory, colouring book and jigsaw, one page after the other.
        ViewGroup slider = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.gallery)).getChildAt(0);
        TextView title = slider.findViewById(R.id.txtTitle);
        List<GalleryItem> pages = catalogue.getSliderItems();
        Class<?>[] games = {MemoryMainGameActivity.class, PaintMainActivity.class, JigsawPuzzleMainGameActivity.class};
        for (int i = 0; i < games.length; i++) {
            // The slider advances by itself. The looper is idled a second at a time, for up to 30
            // seconds, until page i's title shows, and then that page is clicked.
            for (int s = 0; s < 30 && !title.getText().toString().equals(pages.get(i).getTitle()); s++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            assertEquals(pages.get(i).getTitle(), title.getText().toString());
            slider.getChildAt(0).performClick();
            AppTestSupport.next(gallery, games[i]);
        }
        assertEquals(0, new SettingsStore(app).getInt("MEMORY_COUNT", -1));

        // Closing the gallery ends its cards' auto-scroll.
        Handler autoScroll = ReflectionHelpers.getField(gallery, "handler");
        // While the gallery lives, its handler holds queued auto-scroll callbacks; after pause,
        // stop and destroy it holds none.
        assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(autoScroll, "hasMessagesOrCallbacks"));
        screen.pause().stop().destroy();
        assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(autoScroll, "hasMessagesOrCallbacks"));
    }

    private static View card(Activity gallery, int row) {
        // A card is the first child of the first child of its row container.
        return ((ViewGroup) ((ViewGroup) gallery.findViewById(row)).getChildAt(0)).getChildAt(0);
    }
}
