/*
 * doInBackground resolves the url against the server base URL and decodes the body of a 200
 * response into a Bitmap. It returns null on any other status, on an error, or when the data
 * cannot be decoded. onPostExecute then sets the bitmap on the main thread, only while the
 * activity and dialog are still live. The params passed to execute are not read; the url comes
 * from the constructor.
 */
package task;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import common.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the campaign's image and shows it in the campaign dialog's ImageView. If the download
 * fails, or the dialog is gone by then, the image already in the view stays. The dialog's button
 * colour (textColor) is already applied by the caller. A url without a host (as in the sample
 * remote config) is a path on the server_base_url server.
 */
public class CampaignImageTask extends AsyncTask<String, Void, Bitmap> {

    private final Activity activity;
    private final ImageView imageView;
    private final AlertDialog dialog;
    private final String url;

    public CampaignImageTask(Activity activity, ImageView imageView, AlertDialog dialog, String url, int textColor) {
        this.activity = activity;
        this.imageView = imageView;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            URL base = new URL(NetworkUtils.getServerBaseUrl(activity));
            connection = (HttpURLConnection) new URL(base, url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null dialog counts as gone, so no image is set.
        if (bitmap == null || activity.isFinishing() || dialog == null || !dialog.isShowing()) return;
        imageView.setImageBitmap(bitmap);
    }
}
