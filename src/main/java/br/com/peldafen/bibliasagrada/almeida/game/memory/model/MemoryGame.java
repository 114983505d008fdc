/*
 * A plain data holder: position and url are fixed at construction, flip starts true and may
 * change, and the view is attached afterwards by setImageView.
 */
package br.com.peldafen.bibliasagrada.almeida.game.memory.model;

import android.widget.ImageView;

/**
 * One card of the memory board: its place on the board, its face image and whether it lies face
 * down (flip true). Two cards make a pair when their face images are equal.
 */
public class MemoryGame {
    private final int position;
    /**
     * Being an Integer, two face values compared with == match only when both refer to one cached
     * object; equals compares the values.
     */
    private final Integer url;
    private boolean flip = true;
    private ImageView imageView;

    public MemoryGame(int position, Integer url) {
        this.position = position;
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public Integer getUrl() {
        return url;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
