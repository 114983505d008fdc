/*
 * The constructor fixes the target path from the file name. doInBackground copies the body of a
 * 200 response into a .part file beside the target, then renames it and returns whether the rename
 * succeeded. onPostExecute closes the dialog and, unless the activity is finishing, calls
 * onDownloaded or onFailed, the two hooks that subclasses override. onCancelled only closes the
 * dialog.
 */
package tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;

/**
 * Downloads a data file in the background and stores it where the dashboard looks for it:
 * "<dataDir>/mp3/<name>.mp3" for the server's "<name>.jpg". The file is written under a temporary
 * name and renamed when complete, so a failed or cancelled download leaves no file. Afterwards the
 * dialog is dismissed and the download is opened (here: the daily bread), or a failure is shown.
 */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Protected so that subclasses can check whether it is the dashboard.
     */
    protected final Context context;
    private final String url;
    private final AlertDialog progressDialog;
    private final File target;

    public DownloadTask(Context context, String url, AlertDialog progressDialog, String fileName) {
        this.context = context;
        this.url = url;
        this.progressDialog = progressDialog;
        // Only a trailing .jpg is replaced. For example, daily.jpg becomes
        // <dataDir>/mp3/daily.mp3, and any other name is kept as given.
        this.target = new File(context.getApplicationInfo().dataDir + "/mp3/" + fileName.replaceFirst("\\.jpg$", ".mp3"));
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per 8 KB chunk, so a cancel stops the copy within one buffer,
                    // and the finally block then removes the partial file.
                    if (isCancelled()) return false;
                    out.write(buffer, 0, read);
                }
            }
            // Only a complete copy ever reaches the target name. If the rename fails, the result
            // is false.
            return partial.renameTo(target);
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path. After a successful rename no .part file is left, so this only
            // removes what a failure or cancel left behind.
            partial.delete();
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        dismissDialog();
        // The dialog is closed even for a finishing activity, but after that no hook runs on a
        // closing screen.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (downloaded) {
            onDownloaded();
        } else {
            onFailed();
        }
    }

    @Override
    protected void onCancelled(Boolean downloaded) {
        dismissDialog();
    }

    private void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /** Says that the download failed; subclasses also undo what they prepared for it. */
    protected void onFailed() {
        Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
    }

    /** Opens the downloaded file; subclasses open theirs. */
    protected void onDownloaded() {
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).callDailyBread();
        }
    }
}
