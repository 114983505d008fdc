/*
 * Plays one raw sound at a time with the MediaPlayer kept in a field; releasing the previous
 * player before creating the next stops any sound still playing.
 */
package br.com.peldafen.bibliasagrada.almeida.game.common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the games' short sounds (R.raw). A new sound cuts off the one still playing.
 */
public class SoundPlayer {
    private final Context context;
    private MediaPlayer player;

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play(int rawResId) {
        if (player != null) {
            player.release();
        }
        // MediaPlayer.create returns null when the sound cannot be prepared, hence the check.
        player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
