/*
 * Reuses DownloadTask's download-and-rename flow and changes only what happens on success: it
 * opens the self-help entry on the dashboard. On failure the base class's toast is kept.
 */
package task;

import android.app.AlertDialog;
import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;

import tasks.DownloadTask;

/**
 * Downloads the self-help list ("autoajudabiblia.jpg" on the server, "autoajudabiblia.mp3" here)
 * and opens it through the dashboard, which now finds the file there.
 */
public class AutoAjudaDownloadTask extends DownloadTask {

    public AutoAjudaDownloadTask(Context context, String url, AlertDialog progressDialog, String fileName) {
        super(context, url, progressDialog, fileName);
    }

    @Override
    protected void onDownloaded() {
        // When the context is not the dashboard, the file is still saved but nothing is opened.
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).openAutoAjudaBiblia();
        }
    }
}
