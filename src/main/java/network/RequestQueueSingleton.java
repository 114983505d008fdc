/*
 * Keeps one process-wide holder whose Volley queue is built on the first added request and reused
 * for all later ones.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's single Volley request queue.
 */
public class RequestQueueSingleton {

    private static RequestQueueSingleton instance;
    private RequestQueue requestQueue;

    /**
     * Only the holder is made here; the queue waits for addToRequestQueue.
     */
    public static synchronized RequestQueueSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueSingleton();
        }
        return instance;
    }

    /** The queue is made on first use: a disk cache in the app's cache folder and HttpURLConnection. */
    public synchronized <T> void addToRequestQueue(Context context, Request<T> request) {
        if (requestQueue == null) {
            // The application context's cache dir keeps the cache independent of the calling
            // activity.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // Without start the queue would accept requests but never dispatch them.
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}
