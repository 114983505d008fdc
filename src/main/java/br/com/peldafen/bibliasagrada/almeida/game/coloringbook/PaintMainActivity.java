/*
 * Keeps the picture in one 240x240 pixel array: drawPicture draws the outlines into it, fill
 * recolours one joined region of it, and showPicture copies it to the bitmap the ImageView shows.
 * A tap is scaled from view to picture coordinates before it is filled. The palette buttons set
 * the colour that fill uses and mark it with a tick.
 */
package br.com.peldafen.bibliasagrada.almeida.game.coloringbook;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

/**
 * The colouring book: a picture of a few outlined shapes on white. The player picks a colour from
 * the palette and taps an area; the area (the pixels of one colour joined to the tapped one, up to
 * the outlines) takes that colour. Clear starts the picture over.
 */
public class PaintMainActivity extends BaseActivity {

    private static final int SIZE = 240;
    private static final int OUTLINE = Color.BLACK;
    private static final int[] PALETTE = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    /**
     * Row-major, index y * SIZE + x; it is always changed first and only then copied to the
     * bitmap.
     */
    private final int[] pixels = new int[SIZE * SIZE];
    private Bitmap bitmap;
    private ImageView pictureView;
    private LinearLayout paletteView;
    private int color = PALETTE[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_main);
        setTitle(R.string.screen_paint);

        bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        pictureView = findViewById(R.id.paint_picture);
        pictureView.setImageBitmap(bitmap);
        pictureView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
                // Scales the point where the finger lifts to picture coordinates: on a
                // 720-pixel-wide view, x = 360 maps to 360 * 240 / 720 = 120. The size check keeps
                // the division off zero.
                fill((int) (event.getX() * SIZE / v.getWidth()), (int) (event.getY() * SIZE / v.getHeight()));
            }
            // Returning true consumes the gesture from ACTION_DOWN on, so the view goes on
            // receiving events until ACTION_UP arrives.
            return true;
        });

        paletteView = findViewById(R.id.paint_palette);
        for (int swatchColor : PALETTE) {
            Button swatch = new Button(this);
            swatch.setBackgroundColor(swatchColor);
            swatch.setTextColor(Color.WHITE);
            swatch.setOnClickListener(v -> selectColor(swatchColor));
            // Zero width with weight 1 shares the palette row equally among the six swatches.
            paletteView.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Runs after the swatches are added, because selectColor reaches them by child index,
        // which must match PALETTE's order.
        selectColor(color);

        // Clear redraws the outlines over the whole array, wiping out every fill.
        findViewById(R.id.paint_clear).setOnClickListener(v -> drawPicture());
        drawPicture();
    }

    /** The chosen colour's swatch carries a tick. */
    private void selectColor(int newColor) {
        color = newColor;
        for (int i = 0; i < PALETTE.length; i++) {
            ((Button) paletteView.getChildAt(i)).setText(PALETTE[i] == color ? "\u2713" : "");
        }
    }

    /** The blank picture: a circle, a square and a wide rectangle, outlined in black on white. */
    private void drawPicture() {
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The circle is centred at (70, 70); points with distance above 46 and up to 50
                // form a ring about four pixels thick.
                int dx = x - 70, dy = y - 70;
                double d = Math.sqrt(dx * dx + dy * dy);
                boolean outline = (d <= 50 && d > 46)
                        || onRectOutline(x, y, 130, 20, 220, 110)
                        || onRectOutline(x, y, 20, 140, 220, 220);
                pixels[y * SIZE + x] = outline ? OUTLINE : Color.WHITE;
            }
        }
        showPicture();
    }

    private static boolean onRectOutline(int x, int y, int left, int top, int right, int bottom) {
        // Inside the rectangle, edges included, and within four pixels of an edge: for left 130
        // and right 220 the bands are x 130 to 133 and x 217 to 220.
        return x >= left && x <= right && y >= top && y <= bottom
                && (x < left + 4 || x > right - 4 || y < top + 4 || y > bottom - 4);
    }

    /** Paints the area at (x, y) in the chosen colour; a tap on an outline paints nothing. */
    private void fill(int x, int y) {
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) {
            return;
        }
        int target = pixels[y * SIZE + x];
        // If the area already has the chosen colour, filled pixels would still match target and be
        // pushed again without end, so that case returns here.
        if (target == OUTLINE || target == color) {
            return;
        }
        // Each pixel is pushed at most once, because it is recoloured when pushed and no longer
        // matches target, so SIZE * SIZE slots are enough.
        int[] stack = new int[SIZE * SIZE];
        int top = 0;
        stack[top++] = y * SIZE + x;
        pixels[y * SIZE + x] = color;
        while (top > 0) {
            int p = stack[--top];
            int px = p % SIZE;
            // Left and right neighbours are dropped at the row's ends so a fill never wraps onto
            // the next row; up and down are bounded by the range check below.
            int[] next = {px > 0 ? p - 1 : -1, px < SIZE - 1 ? p + 1 : -1, p - SIZE, p + SIZE};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && pixels[n] == target) {
                    pixels[n] = color;
                    stack[top++] = n;
                }
            }
        }
        showPicture();
    }

    private void showPicture() {
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        pictureView.invalidate();
    }
}
