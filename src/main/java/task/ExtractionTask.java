/*
 * doInBackground streams each file entry of the zip asset into one flat folder. It reports success
 * only if every entry was written and the task was not cancelled. onPostExecute stores that
 * success in the settings, and both completion paths close the dialog. Any read or write error
 * makes the result false, so the flag keeps its value.
 */
package task;

import common.SettingsStore;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * First-run installation of the bundled data: extracts the assets' "bd.zip" (the verse, plans and
 * topics databases) into "<dataDir>/mp3/", then dismisses the dialog. Once it has succeeded it
 * clears EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME, so it does not run again.
 */
public class ExtractionTask extends AsyncTask<String, Void, Boolean> {

    private static final String DATA_ZIP = "bd.zip";

    private final Context context;
    private final AlertDialog progressDialog;

    public ExtractionTask(Context context, AlertDialog progressDialog) {
        this.context = context.getApplicationContext();
        this.progressDialog = progressDialog;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File dir = new File(context.getApplicationInfo().dataDir, "mp3");
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(DATA_ZIP))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // Cancellation is checked only between entries, so an entry already being copied is
            // finished first.
            while ((entry = zip.getNextEntry()) != null && !isCancelled()) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last path segment of the entry name is used. So a/b/verses.db is
                // written as mp3/verses.db, and entries with the same name in different folders
                // overwrite each other.
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the whole archive.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return !isCancelled();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean extracted) {
        if (extracted) {
            new SettingsStore(context).putBoolean("EXTRACTING_BD_FROM_ZIP_BY_FIRST_TIME", false);
        }
        dismissDialog();
    }

    @Override
    protected void onCancelled(Boolean extracted) {
        dismissDialog();
    }

    private void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
