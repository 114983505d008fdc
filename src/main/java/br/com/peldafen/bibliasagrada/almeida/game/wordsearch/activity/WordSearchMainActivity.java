/*
 * Entry screen of the word-search game, which fills a grid with Bible data when the device is
 * online. On create it checks connectivity first. When offline, it only shows a dialog asking the
 * user to enable the internet and leaves the grid empty. When online, it initializes and shows a
 * cached ad, sets the shared list repository's game type to "word", loads Bible data and hands it
 * to a grid adapter. Pressing back returns to the game gallery, and the other overrides only
 * delegate to the base class.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import common.ActivityLauncher;
import common.ConfigDialogUtils;
import common.NetworkUtils;
import common.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.annotation.NonNull;

import app.bible.BibleDataLoader;
import ads.AdCache;
import adapter.WordSearchGridAdapter;
import br.com.peldafen.bibliasagrada.almeida.repository.ListOfListRepository;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import br.com.peldafen.bibliasagrada.almeida.game.activity.GameGalleryActivity;

import java.util.List;

public class WordSearchMainActivity extends BaseActivity
{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, the game gallery is started
        // explicitly.
        ActivityLauncher.callActivity(this, GameGalleryActivity.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(!NetworkUtils.hasInternetConnection(this))
        {
            String msg = getString(R.string.enable_internet);
            // The saved theme color styles the dialog. Nothing is loaded on this path, so the grid
            // in the layout never gets an adapter.
            ConfigDialogUtils.showEnableInternetConfig(this,getSavedThemeColor(),msg,true);
        }
        else
        {
            AdCache adCache = AdCache.getInstance(this);
            adCache.init();
            adCache.showAd(this);
            // The game type is stored on the repository singleton, so it stays set for any other
            // screen that reads the same instance.
            ListOfListRepository.getInstance().setGameType("word");
            final GridView gridView = (GridView) findViewById(R.id.grid_view_words);
            try
            {
                BibleDataLoader bibleDataLoader = new BibleDataLoader();
                List listofBibleJson = bibleDataLoader.load(this);
                WordSearchGridAdapter gridAdapter = new WordSearchGridAdapter(this,listofBibleJson);
                gridView.setAdapter(gridAdapter);

            }
            catch (Exception e)
            {
                ToastUtils.showLongBottom(this,e.getLocalizedMessage());

            }
        }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        }


}
