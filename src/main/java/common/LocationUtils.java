/*
 * Reports GPS state and picks the newest cached fix among enabled providers from the
 * LocationManager; no new fix is requested.
 */
package common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location state and the last position the device knows.
 */
public abstract class LocationUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The newest last-known position among the enabled providers; null without one or without permission. */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) return null;
        for (String provider : manager.getProviders(true)) {
            // A provider refused for lack of permission is skipped; the others are still checked.
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Strict > keeps the first of equal times; gps at 1000 and network at 2000 picks
                // network.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException ignored) {
            }
        }
        return best;
    }
}
