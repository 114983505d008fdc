/*
 * Checks for an active connected network and gives the content server URL, where a saved setting
 * overrides the built-in resource.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * Network state and the content server's address.
 */
public abstract class NetworkUtils {

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network below, answers false.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The content server's base URL: the server_base_url setting, by default R.string.server_base_url. */
    public static String getServerBaseUrl(Context context) {
        // Putting null under server_base_url removes it and brings back the resource default.
        return new SettingsStore(context).getString("server_base_url", context.getString(R.string.server_base_url));
    }
}
