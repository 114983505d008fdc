/*
 * Offers two buttons. Leaving calls finishAffinity, which finishes this activity and every
 * activity below it in the task. Staying finishes only this one, so the screen underneath shows
 * again.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * Asked on leaving the dashboard: leave the app (every screen of the app closes) or stay (back to
 * the dashboard).
 */
public class ExitAppActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);
        setTitle(R.string.screen_exit_app);
        findViewById(R.id.exit_app_leave).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.exit_app_stay).setOnClickListener(v -> finish());
    }
}
