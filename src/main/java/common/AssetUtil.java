/*
 * Returns the context's AssetManager and tests whether an asset path can be opened.
 */
package common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the files under assets/.
 */
public abstract class AssetUtil {

    public static AssetManager getAssetManager(Context context) {
        return context.getAssets();
    }

    public static boolean isAssetExists(Context context, String path) {
        // Opening the file is the existence test, and try-with-resources closes the stream at
        // once. A directory path cannot be opened as a file, so it counts as missing.
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
