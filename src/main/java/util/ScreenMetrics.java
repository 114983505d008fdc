/*
 * Both methods read the context's current display metrics on each call, so the values follow the
 * context's configuration.
 */
package util;

import android.content.Context;

/**
 * Size of the screen in pixels.
 */
public abstract class ScreenMetrics {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
