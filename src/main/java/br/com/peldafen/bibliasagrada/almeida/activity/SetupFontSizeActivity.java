/*
 * Lets the user step the stored FONT_SIZE down or up one point at a time, kept between 10 and 40,
 * and shows the new value and a resized sample after every press.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * Choice of the text size: FONT_SIZE (a float, default 18, as SetupActivity's label reads it),
 * one point a press between 10 and 40, with a sample text at that size.
 */
public class SetupFontSizeActivity extends BaseActivity {

    private static final int MIN_SIZE = 10;
    private static final int MAX_SIZE = 40;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_font_size);
        setTitle(R.string.screen_setup_font_size);
        findViewById(R.id.font_size_smaller).setOnClickListener(v -> changeSize(-1));
        findViewById(R.id.font_size_bigger).setOnClickListener(v -> changeSize(1));
        // A zero step shows the stored size on opening and writes it back clamped, so a stored 55
        // becomes 40 at once.
        changeSize(0);
    }

    private void changeSize(int step) {
        // The float is truncated before the step, so a stored 18.7 plus one gives 19, and 40 plus
        // one is clamped back to 40.
        float size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, (int) getSPUtil().getFloat("FONT_SIZE", 18) + step));
        getSPUtil().putFloat("FONT_SIZE", size);
        ((TextView) findViewById(R.id.font_size_value)).setText(getString(R.string.setup_font_size_label) + " " + (int) size);
        ((TextView) findViewById(R.id.font_size_sample)).setTextSize(size);
    }
}
