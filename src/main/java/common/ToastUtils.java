/*
 * Three shortcuts pick a duration and screen edge, and all share one private builder that centres
 * the toast horizontally and offsets it from that edge.
 */
package common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts at the top or the bottom of the screen.
 */
public abstract class ToastUtils {

    public static void showLongTop(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, Gravity.TOP);
    }

    public static void showShortTop(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, Gravity.TOP);
    }

    public static void showLongBottom(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    private static void show(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        // The 100 is a pixel offset away from the chosen edge, not scaled by density.
        toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
