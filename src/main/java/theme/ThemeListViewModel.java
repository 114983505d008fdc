/*
 * loadThemes reads the whole asset on the calling thread, picks the locale's array, and publishes
 * the themes through the LiveData with setValue. setValue requires the main thread, so it must be
 * called there.
 */
package theme;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The word-search themes of one language (pt, en or es), read from the bundled
 * wordsearch_themes.json.
 */
public class ThemeListViewModel extends ViewModel {
    private final MutableLiveData<List<ThemeItem>> themes = new MutableLiveData<>();

    public LiveData<List<ThemeItem>> getThemes() {
        return themes;
    }

    public void loadThemes(Context context, String locale) {
        List<ThemeItem> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open("wordsearch_themes.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONObject all = new JSONObject(scanner.useDelimiter("\\A").next());
            JSONArray array = all.optJSONArray(locale);
            // An unknown locale, for example fr, falls back to the en array.
            if (array == null) {
                array = all.getJSONArray("en");
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject theme = array.getJSONObject(i);
                list.add(new ThemeItem(theme.getString("name"), theme.getString("words")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After any failure, including a missing en array or a theme without name or words, the
        // themes parsed so far are still published, possibly an empty list.
        themes.setValue(list);
    }
}
