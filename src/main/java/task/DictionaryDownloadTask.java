/*
 * Carries a DictionaryDefinition through the base download. Once the file is in place,
 * openDictionary receives the same definition the download started with; on failure the base toast
 * is kept.
 */
package task;

import android.app.AlertDialog;
import android.content.Context;

import br.com.peldafen.bibliasagrada.almeida.activity.DashboardActivity;
import br.com.peldafen.bibliasagrada.almeida.model.DictionaryDefinition;

import tasks.DownloadTask;

/**
 * Downloads a dictionary or hymn book ("<table>.jpg" on the server, "<table>.mp3" here) and opens
 * it in the dashboard's dictionary reader.
 */
public class DictionaryDownloadTask extends DownloadTask {

    /**
     * Held unchanged until success; the download itself never reads it.
     */
    private final DictionaryDefinition dictionaryDefinition;

    public DictionaryDownloadTask(Context context, String url, AlertDialog progressDialog, String fileName,
                                  DictionaryDefinition dictionaryDefinition) {
        super(context, url, progressDialog, fileName);
        this.dictionaryDefinition = dictionaryDefinition;
    }

    @Override
    protected void onDownloaded() {
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).openDictionary(dictionaryDefinition);
        }
    }
}
