package br.com.peldafen.bibliasagrada.almeida.game.jigsaw;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

/**
 * The jigsaw puzzle.
 */
public class JigsawPuzzleMainGameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_puzzle);
        setTitle(R.string.screen_jigsaw);
    }
}
