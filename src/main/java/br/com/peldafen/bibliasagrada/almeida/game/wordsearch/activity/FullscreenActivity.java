package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import model.FullscreenSettings;

/**
 * Base of the word-search screens. Once the settings are injected (in the screen's onCreate), the
 * screen hides the status and action bars when the app's full screen setting is on.
 */
public abstract class FullscreenActivity extends AppCompatActivity {
    FullscreenSettings settings;

    @Override
    protected void onResume() {
        super.onResume();
        if (settings != null && settings.isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }
}
