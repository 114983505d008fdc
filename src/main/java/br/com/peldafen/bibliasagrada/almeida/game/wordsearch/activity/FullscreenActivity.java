/*
 * Shared base of the word-search screens: attachBaseContext wraps the context in the user's
 * language before any resource is loaded, and onResume goes full screen only when a subclass has
 * set settings before it runs.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;
import model.FullscreenSettings;

/**
 * Base of the word-search screens. Once the settings are injected (in the screen's onCreate), the
 * screen hides the status and action bars when the app's full screen setting is on. The screens
 * show in the user's chosen language, as BaseActivity's do.
 */
public abstract class FullscreenActivity extends AppCompatActivity {
    /**
     * Filled by injection in the subclass's onCreate; while it is null, onResume changes nothing.
     */
    FullscreenSettings settings;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseActivity.inUserLanguage(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settings != null && settings.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // getSupportActionBar returns null under a theme without an action bar, hence the
            // check.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }
}
