/*
 * Declares one inject method per game screen; AppComponentFactory's component fills each screen's
 * fullscreen settings and its view model factory, plus the sound player for the game screen.
 */
package di;

import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.SplashScreenActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchGameOverActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchMainMenuActivity;

/**
 * Fills the injected fields of the word-search screens.
 */
public interface AppComponent {
    void inject(WordSearchMainMenuActivity activity);

    void inject(WordSearchActivity activity);

    void inject(WordSearchGameOverActivity activity);

    void inject(SplashScreenActivity.GameHistoryActivity activity);
}
