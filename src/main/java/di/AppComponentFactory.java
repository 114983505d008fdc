/*
 * Hand-wired dependency injection: builder() returns a Builder, appModule() stores the module and
 * build() wraps it in a private Component. Each inject call asks the module for its objects and
 * passes them to the screen's static injector, fullscreen settings always first. Because the
 * module caches what it makes, all screens and repeated builds over one module share the same
 * factory, sound player and settings.
 */
package di;

import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.FullscreenActivityInjector;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.GameHistoryActivityInjector;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.SplashScreenActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchActivityInjector;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchGameOverActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchGameOverActivityInjector;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchMainMenuActivity;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity.WordSearchMainMenuActivityInjector;

/**
 * Builds the AppComponent from an AppModule; its inject methods hand the module's objects to the
 * screens through their injectors.
 */
public final class AppComponentFactory {

    private AppComponentFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * appModule must be called before build; otherwise the component holds null and the first
     * inject fails with a NullPointerException.
     */
    public static final class Builder {
        private AppModule appModule;

        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        /**
         * Each build makes a new component, but the objects it hands out belong to the module.
         */
        public AppComponent build() {
            return new Component(appModule);
        }
    }

    /**
     * Holds no state beyond the module; injecting the same activity twice passes the same objects
     * again.
     */
    private static final class Component implements AppComponent {
        private final AppModule module;

        Component(AppModule module) {
            this.module = module;
        }

        @Override
        public void inject(WordSearchMainMenuActivity activity) {
            FullscreenActivityInjector.inject(activity, module.provideFullscreenSettings());
            WordSearchMainMenuActivityInjector.inject(activity, module.provideViewModelFactory());
        }

        @Override
        public void inject(WordSearchActivity activity) {
            // Only the game screen receives the sound player; the other screens get the factory
            // alone.
            FullscreenActivityInjector.inject(activity, module.provideFullscreenSettings());
            WordSearchActivityInjector.injectViewModelFactory(activity, module.provideViewModelFactory());
            WordSearchActivityInjector.injectSoundPlayer(activity, module.provideSoundPlayer());
        }

        @Override
        public void inject(WordSearchGameOverActivity activity) {
            FullscreenActivityInjector.inject(activity, module.provideFullscreenSettings());
            WordSearchGameOverActivityInjector.inject(activity, module.provideViewModelFactory());
        }

        @Override
        public void inject(SplashScreenActivity.GameHistoryActivity activity) {
            FullscreenActivityInjector.inject(activity, module.provideFullscreenSettings());
            GameHistoryActivityInjector.inject(activity, module.provideViewModelFactory());
        }
    }
}
