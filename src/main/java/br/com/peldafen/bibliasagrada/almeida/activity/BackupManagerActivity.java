package br.com.peldafen.bibliasagrada.almeida.activity;

import android.content.Context;
import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup of the user's own data: the main database (notes, marks, favourites, history) and the
 * reading plans' progress.
 */
public class BackupManagerActivity extends BaseActivity {

    /**
     * The backup file written by zipEncryptFiles.
     */
    public static class Backup {
        private final File file;

        Backup(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_manager);
        setTitle(R.string.backup);
    }

    /**
     * Writes the user's data files into the zip file fileName in the app's files folder.
     */
    public static Backup zipEncryptFiles(Context context, String fileName) throws IOException {
        File backup = new File(context.getFilesDir(), fileName);
        File[] sources = {context.getDatabasePath("track.mp3.zip"),
                new File(context.getApplicationInfo().dataDir + "/mp3/planos_estudos.mp3")};
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup))) {
            for (File source : sources) {
                if (!source.exists()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(source.getName()));
                try (InputStream in = new FileInputStream(source)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
        return new Backup(backup);
    }
}
