/*
 * Menu screen of the word-search game that lists themes plus a history entry and starts a round
 * for the chosen theme. On create it binds views, gets its view-model factory injected and
 * observes the theme list. It then sets up a RecyclerView adapter with one row type for themes and
 * one for history, and asks the view model to load themes for the user's language. Each theme list
 * that arrives is shown with a history row first. Tapping a theme starts WordSearchActivity with a
 * square grid sized from the spinner, and tapping history opens the game history screen.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import model.HistoryItem;
import model.ViewModelFactory;

import theme.ThemeItem;
import theme.ThemeListViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.HistoryAdapter;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.safedk.android.utils.Logger;

import java.util.List;

public class WordSearchMainMenuActivity extends FullscreenActivity {
    /**
     * Set by WordSearchMainMenuActivityInjector during onCreate; it must be set before the
     * ViewModelProvider is built.
     */
    ViewModelFactory viewModelFactory;
    ThemeListViewModel viewModel;
    HistoryAdapter adapter;
    @BindArray(R.array.game_round_dim_vals)
    int[] mGameRoundDimVals;
    @BindView(R.id.sp_grid_size)
    Spinner mGridSizeSpinner;
    @BindView(R.id.rv)
    RecyclerView mRv;

    public WordSearchMainMenuActivity() {
    }

    private void onThemeClicked(ThemeItem item, View view) {
        playTheme(item.getName(), item.getWords());
    }

    private void onHistoryClicked(HistoryItem item, View view){
        // The clicked item is not used, so every history row opens the same screen.
        safeStartActivity(this, new Intent(this, SplashScreenActivity.GameHistoryActivity.class));
    }

    // Maps the saved language to a supported locale; unknown values fall back to English.
    public String getUserLocale() {
        String language=null;
        try {
             // When no preference is stored the default "pt" is used, so a fresh install gets
             // Portuguese.
             language = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("userlanguage", "pt");
            switch (language) {
                case "en":
                    return "en";
                case "es":
                    return "es";
                case "pt":
                    return "pt";
                default:

                    return "en";
                }
            }
        catch (Exception ignored){}
        // Reached only when reading the preference throws; language is still null if getString
        // itself failed.
        return language;
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_game_menu);
            // Binding must come before the adapter is attached, because mRv and mGridSizeSpinner
            // stay null until ButterKnife.bind fills them.
            ButterKnife.bind(this);
            ((MyApplication)this.getApplication()).getAppComponent().inject(this);
            this.viewModel = new ViewModelProvider(this, viewModelFactory).get(ThemeListViewModel.class);

            this.viewModel.getThemes().observe(this, this::showGameThemeList);
            this.adapter = new HistoryAdapter();
            // Theme rows show the theme name in R.id.tv, and a click passes the item through
            // onThemeClicked to playTheme.
            this.adapter.register(
                    ThemeItem.class,
                    R.layout.h_theme_item,
                    (item, view) ->
                    {
                            ((TextView)view.findView(R.id.tv)).setText(((ThemeItem)item).getName());
                    },
                    (item, view) -> this.onThemeClicked((ThemeItem)item, view)  );

            // History rows keep the layout as it is, because their binder is empty; a click opens
            // the history screen.
            this.adapter.register(HistoryItem.class,
                    R.layout.h_history_item,
                    (item,view)->{

                    }, (item, view) -> this.onHistoryClicked((HistoryItem) item,view)

                    );
            this.mRv.setAdapter(this.adapter);
            this.mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        String userLocale= getUserLocale();
        // Themes are requested last, after the observer and the adapter are in place.
        this.viewModel.loadThemes( this,userLocale);
    }

    public void playTheme(String themeName, String themeDataWords) {
        // The spinner position indexes the dimension array. For example, position 2 puts
        // mGameRoundDimVals[2] into both ROW and COL, so the grid is square.
        int gridSize = this.mGameRoundDimVals[this.mGridSizeSpinner.getSelectedItemPosition()];
        Intent intent = new Intent(this, WordSearchActivity.class);
        intent.putExtra("ROW", gridSize);
        intent.putExtra("COL", gridSize);
        intent.putExtra("THEME_NAME", themeName);
        intent.putExtra("THEME_DATA_WORDS", themeDataWords);
        safeStartActivity(this, intent);
    }

    public void showGameThemeList(List<ThemeItem> list ) {
        this.adapter.setItems(list);
        HistoryItem item= new HistoryItem();
        // The history entry is inserted at index 0 after setItems, so it sits above the themes
        // each time a new list arrives.
        this.adapter.addItem(0, item);
    }

    // Logs the call and starts the activity unless the intent is null.
    public static void safeStartActivity(FullscreenActivity activity, Intent intent) {
        // The log line runs before the null check, so it is written even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Lbr/com/peldafen/bibliasagrada/almeida/game/wordsearch/activity/FullscreenActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) {
            return;
        }
       activity.startActivity(intent);

    }
}
