/*
 * Holds one static helper that sets a single-colour tint list on a view's background through
 * ViewCompat.
 */
package util;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Colours buttons.
 */
public abstract class ButtonStyler {

    /** Tints the button's background with the colour. */
    public static void paintButtonWithColor(View button, int color) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }
}
