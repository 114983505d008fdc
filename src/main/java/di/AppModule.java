/*
 * Lazily makes and caches one view model factory, sound player and fullscreen settings, so every
 * request returns the same object. The package-private provide methods are called by
 * AppComponentFactory's component.
 */
package di;

import android.app.Application;

import br.com.peldafen.bibliasagrada.almeida.game.common.SoundPlayer;

import model.FullscreenSettings;
import model.ViewModelFactory;

/**
 * Makes the objects the game screens receive, one of each for the whole application.
 */
public class AppModule {
    /**
     * The application context is given to the sound player and settings, so they are not tied to
     * any one activity.
     */
    private final Application application;
    private ViewModelFactory viewModelFactory;
    private SoundPlayer soundPlayer;
    private FullscreenSettings fullscreenSettings;

    public AppModule(Application application) {
        this.application = application;
    }

    ViewModelFactory provideViewModelFactory() {
        if (viewModelFactory == null) {
            viewModelFactory = new ViewModelFactory();
        }
        return viewModelFactory;
    }

    SoundPlayer provideSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(application);
        }
        return soundPlayer;
    }

    FullscreenSettings provideFullscreenSettings() {
        if (fullscreenSettings == null) {
            fullscreenSettings = new FullscreenSettings(application);
        }
        return fullscreenSettings;
    }
}
