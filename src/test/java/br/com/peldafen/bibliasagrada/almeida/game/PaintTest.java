/*
 * Checks the colouring book's fill by reading pixels back from the Bitmap behind the picture's
 * BitmapDrawable, so each change is seen in the same object the screen shows. Palette swatches are
 * chosen by child index, and taps are given in the picture's own 240 x 240 pixel coordinates. The
 * test expects Clear to whiten that same bitmap in place.
 */
package br.com.peldafen.bibliasagrada.almeida.game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.coloringbook.PaintMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The colouring book: a tap fills the tapped area, up to its outline, with the chosen colour; Clear starts over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    @Test
    public void aTapFillsOnlyTheTappedAreaAndClearStartsOver() throws Exception {
        PaintMainActivity paint = Robolectric.buildActivity(PaintMainActivity.class).setup().get();
        ImageView picture = paint.findViewById(R.id.paint_picture);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        ViewGroup palette = paint.findViewById(R.id.paint_palette);

        // Swatch 4's colour is the value asserted just below.
        palette.getChildAt(4).performClick();
        // Filling from (70, 70) should reach (40, 100) in the same area, but not (175, 65) or (5,
        // 5) outside it. It should also leave the black outline pixel at (70, 21) unchanged.
        tap(picture, 70, 70);
        int blue = bitmap.getPixel(70, 70);
        assertEquals(0xFF1E88E5, blue);
        assertEquals(blue, bitmap.getPixel(40, 100));
        assertEquals(Color.WHITE, bitmap.getPixel(175, 65));
        assertEquals(Color.WHITE, bitmap.getPixel(5, 5));
        assertEquals(Color.BLACK, bitmap.getPixel(70, 21));

        // Swatch 0 then fills the area around (5, 5), which is checked at (120, 130). The earlier
        // fill keeps its colour, and (100, 180) stays white.
        palette.getChildAt(0).performClick();
        tap(picture, 5, 5);
        assertEquals(0xFFE53935, bitmap.getPixel(120, 130));
        assertEquals(blue, bitmap.getPixel(70, 70));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 180));
        AppTestSupport.screenshot(paint, "games-paint");

        // The bitmap taken before any tap is read again here, so the reset must happen in that
        // object.
        paint.findViewById(R.id.paint_clear).performClick();
        assertEquals(Color.WHITE, bitmap.getPixel(70, 70));
        assertEquals(Color.WHITE, bitmap.getPixel(120, 130));
    }

    /** A tap on the picture's pixel (x, y) of 240 x 240. */
    private static void tap(ImageView picture, int x, int y) {
        // Scales a picture pixel to view coordinates, aiming at the pixel's centre. In a 480-px
        // wide view, x = 70 gives (70.5) * 480 / 240 = 141. This assumes the picture fills the
        // view with no offset.
        float viewX = (x + 0.5f) * picture.getWidth() / 240, viewY = (y + 0.5f) * picture.getHeight() / 240;
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point and time make up the tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
    }
}
