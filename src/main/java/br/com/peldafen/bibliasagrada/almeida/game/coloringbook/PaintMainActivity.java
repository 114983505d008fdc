package br.com.peldafen.bibliasagrada.almeida.game.coloringbook;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

/**
 * The colouring book.
 */
public class PaintMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_main);
        setTitle(R.string.screen_paint);
    }
}
