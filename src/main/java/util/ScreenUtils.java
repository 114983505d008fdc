/*
 * Sets a window flag that holds only while that activity's window is shown; nothing here clears
 * it.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen behaviour of an activity.
 */
public abstract class ScreenUtils {

    /** Keeps the screen on while the activity is shown. */
    public static void keepScreenLightOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
