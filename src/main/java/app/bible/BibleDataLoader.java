/*
 * Maps each supported language code to a Catalog parsed with Gson from the bundled JSON. Catalogs
 * are cached in a static map behind a synchronized getter, so parallel callers read each file at
 * most once. The list getters return copies, while loadGameGallery returns the cached gallery
 * itself and load copies its word-search items. fetchAudio is separate from the catalogues and
 * queues a DownloadTask on the shared pool against the server's base URL.
 */
package app.bible;

import common.LanguageUtils;
import common.NetworkUtils;

import async.TaskRunner;

import tasks.DownloadTask;

import android.content.Context;

import com.google.gson.Gson;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleTranslation;
import br.com.peldafen.bibliasagrada.almeida.model.DictionaryDefinition;
import br.com.peldafen.bibliasagrada.almeida.model.GameGallery;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the app's bundled catalogues, one per language (assets "catalog/<pt|en|es>.json"): the
 * translations, the dictionaries, the hymn books and the game gallery with its word-search sets.
 * A catalogue is read once and kept for the life of the process.
 */
public class BibleDataLoader {

    /**
     * Keyed by the supported code, not the requested language, so requests that map to the same
     * code share one entry; all access goes through the synchronized getCatalog.
     */
    private static final Map<String, Catalog> catalogs = new HashMap<>();

    /**
     * The shape of a catalogue file.
     */
    static class Catalog {
        /**
         * Gson fills these fields from JSON keys of the same names; a key missing from the file
         * leaves the empty default in place.
         */
        List<BibleTranslation> translations = new ArrayList<>();
        List<DictionaryDefinition> dictionaries = new ArrayList<>();
        List<DictionaryDefinition> hymns = new ArrayList<>();
        GameGallery gallery = new GameGallery();
    }

    public void loadLanguage(Context context, String language) {
        getCatalog(context, language);
    }

    /**
     * Called once every language has been loaded; the catalogues need nothing more.
     */
    public void finishLoading(Context context) {
    }

    public List<BibleTranslation> getTranslations(Context context, String language) {
        // A copy, so callers can sort or filter it without changing the cached catalogue.
        return new ArrayList<>(getCatalog(context, language).translations);
    }

    /**
     * The dictionaries of the language, in a new list the caller may change.
     */
    public List<DictionaryDefinition> loadDictionaries(Context context, String language) {
        return new ArrayList<>(getCatalog(context, language).dictionaries);
    }

    /**
     * The hymn books of the language, in a new list the caller may change.
     */
    public List<DictionaryDefinition> loadAllDictionaries(Context context, String language) {
        return new ArrayList<>(getCatalog(context, language).hymns);
    }

    /**
     * The game gallery in the user's language.
     */
    public GameGallery loadGameGallery(Context context) {
        // This is the cached object itself, so a change to it is seen by every later caller.
        return getCatalog(context, LanguageUtils.getUserLanguage(context)).gallery;
    }

    /**
     * The word-search sets (gallery items of type word_search) in the user's language.
     */
    public List load(Context context) {
        // The word-search items are copied into a new list.
        return new ArrayList<>(loadGameGallery(context).getWordSearchItems());
    }

    /**
     * Downloads "<server_base_url>/bd/<fileName>" to "<dataDir>/mp3/<fileName>" in the background.
     * The file appears only once it is complete; a failed download leaves nothing behind and says
     * nothing.
     */
    public void fetchAudio(Context context, final String fileName) {
        String url = NetworkUtils.getServerBaseUrl(context) + "/bd/" + fileName;
        // The application context is passed so the task holds no activity, and the empty onFailed
        // drops any error.
        TaskRunner.execute(new DownloadTask(context.getApplicationContext(), url, null, fileName) {
            @Override
            protected void onFailed() {
            }
        }, new String[]{""});
    }

    /**
     * The catalogue of the language, read on first use. An unreadable catalogue gives empty lists
     * and is read again next time.
     */
    private static synchronized Catalog getCatalog(Context context, String language) {
        // The requested language is first mapped to a supported code, and that code names the file
        // read.
        String code = LanguageUtils.getSupportedLanguage(language);
        Catalog catalog = catalogs.get(code);
        if (catalog == null) {
            // try-with-resources closes the reader whether parsing succeeds or throws.
            try (Reader reader = new InputStreamReader(context.getAssets().open("catalog/" + code + ".json"), StandardCharsets.UTF_8)) {
                catalog = new Gson().fromJson(reader, Catalog.class);
                for (DictionaryDefinition definition : catalog.dictionaries) {
                    // Icons are set in code after parsing, overwriting any value the JSON may
                    // give: dictionaries get the audio icon and hymn books the dictionary icon.
                    definition.setIconResourceId(R.drawable.audio);
                }
                for (DictionaryDefinition definition : catalog.hymns) {
                    definition.setIconResourceId(R.drawable.dictionary);
                }
                catalogs.put(code, catalog);
            } catch (Exception e) {
                // An empty file makes fromJson return null, so the loop above throws and ends here
                // too. Callers then get empty lists, never null.
                return new Catalog();
            }
        }
        return catalog;
    }
}
