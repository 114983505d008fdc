/*
 * The two public methods differ only in the settings action they hand to show. show builds a
 * two-button AlertDialog: the positive button starts that action through ActivityLauncher and the
 * negative one dismisses. The button colours are set after dialog.show(), because getButton
 * returns the buttons only once the dialog has been shown.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * Dialogs that ask the user to turn on the internet or the location, with a button to the system
 * settings screen.
 */
public abstract class ConfigDialogUtils {

    public static void showEnableInternetConfig(Activity activity, int themeColor, String message, boolean cancelable) {
        show(activity, themeColor, message, cancelable, Settings.ACTION_WIRELESS_SETTINGS);
    }

    public static void showGPSConfig(Activity activity, int themeColor, String message, boolean cancelable) {
        show(activity, themeColor, message, cancelable, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private static void show(Activity activity, int themeColor, String message, boolean cancelable, String settingsAction) {
        // With a null or finishing activity nothing is shown, so no dialog is opened on a window
        // that is going away.
        if (activity == null || activity.isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.common_open_settings,
                        (d, which) -> ActivityLauncher.callActivityWithIntent(activity, new Intent(settingsAction)))
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            // getButton gives null for a button the dialog lacks, and such a button is skipped.
            if (button != null) button.setTextColor(themeColor);
        }
    }
}
