/*
 * Bundles two app data files into one AES-encrypted zip and puts them back from such a file.
 * zipEncryptFiles writes a random 16-byte IV in clear, then the encrypted zip stream. restore
 * reads that IV back, decrypts with a key derived the same way from the package name, and matches
 * zip entries to the dataFiles list by simple file name. The screen shows a path field prefilled
 * with the default backup location, restores from whatever path is entered, and reports success or
 * failure in a status view.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backup of the user's own data: the main database (notes, marks, favourites, read chapters,
 * history) and the reading plans' database (plan progress), zipped and encrypted with AES (key
 * from the app's package name, random IV at the file's start). The screen restores such a file,
 * by default the last backup that zipEncryptFiles wrote.
 */
public class BackupManagerActivity extends BaseActivity {

    /**
     * Default name that onCreate uses for the path field; zipEncryptFiles takes its file name as a
     * parameter, so it only matches when callers pass this value.
     */
    public static final String BACKUP_FILE = "bible_backup.bkp";

    /**
     * The backup file written by zipEncryptFiles.
     */
    public static class Backup {
        private final File file;

        /**
         * Package-private, so code outside this package gets instances only from zipEncryptFiles.
         */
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
        EditText path = findViewById(R.id.backup_path);
        // Prefilled with the place zipEncryptFiles writes to when given BACKUP_FILE; any other
        // path can be typed over it.
        path.setText(new File(getFilesDir(), BACKUP_FILE).getPath());
        findViewById(R.id.backup_restore).setOnClickListener(v -> {
            TextView status = findViewById(R.id.backup_status);
            try {
                // Trim drops stray spaces around a typed path. An IOException or
                // GeneralSecurityException (missing file, wrong key, bad padding) shows the
                // failure text; other exceptions are not caught here.
                restore(this, new File(path.getText().toString().trim()));
                status.setText(R.string.backup_restored);
            } catch (IOException | GeneralSecurityException e) {
                status.setText(R.string.backup_restore_failed);
            }
        });
    }

    /**
     * Both directions use this list. Entries are named by each file's simple name, so restore
     * finds each file's place by name alone, and two files sharing a name could not be told apart.
     */
    private static File[] dataFiles(Context context) {
        return new File[]{context.getDatabasePath("track.mp3.zip"),
                new File(context.getApplicationInfo().dataDir + "/mp3/planos_estudos.mp3")};
    }

    private static Cipher cipher(Context context, int mode, byte[] iv) throws GeneralSecurityException {
        // The key is the first 16 bytes of the SHA-256 of the package name (AES-128), so only an
        // app with the same package name derives the same key and can read the backup.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops when read returns -1. On a ZipInputStream that happens at the end of the current
        // entry, so one call copies exactly one entry.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Writes the user's data files, zipped and encrypted, into the file fileName in the app's
     * files folder.
     */
    public static Backup zipEncryptFiles(Context context, String fileName) throws IOException, GeneralSecurityException {
        File backup = new File(context.getFilesDir(), fileName);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try (OutputStream out = new FileOutputStream(backup)) {
            // The IV goes out unencrypted, ahead of the cipher stream, and restore reads exactly
            // these 16 bytes first.
            out.write(iv);
            // Closing the zip stream also closes the CipherOutputStream, which writes the final
            // padded block; only then does the outer try close the file.
            try (ZipOutputStream zip = new ZipOutputStream(new CipherOutputStream(out, cipher(context, Cipher.ENCRYPT_MODE, iv)))) {
                for (File source : dataFiles(context)) {
                    // Missing files are skipped, so a backup may hold both, one or no entries;
                    // restore rejects a backup with no matching entry.
                    if (!source.exists()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(source.getName()));
                    try (InputStream in = new FileInputStream(source)) {
                        copy(in, zip);
                    }
                    zip.closeEntry();
                }
            }
        }
        return new Backup(backup);
    }

    /**
     * Puts the data files of a backup written by zipEncryptFiles back in their places. Each is
     * first written beside its place and moved there only once the whole backup has been read, so
     * a file that is no (complete) backup changes nothing.
     */
    public static void restore(Context context, File backup) throws IOException, GeneralSecurityException {
        List<File> restored = new ArrayList<>();
        try (InputStream in = new FileInputStream(backup)) {
            byte[] iv = new byte[16];
            // A file shorter than 16 bytes cannot hold the IV and is rejected before any
            // decryption.
            if (in.read(iv) != iv.length) throw new IOException("not a backup: " + backup);
            ZipInputStream zip = new ZipInputStream(new CipherInputStream(in, cipher(context, Cipher.DECRYPT_MODE, iv)));
            // Entries whose names match no data file are skipped; getNextEntry moves past their
            // data.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                for (File target : dataFiles(context)) {
                    if (target.getName().equals(entry.getName())) {
                        target.getParentFile().mkdirs();
                        // Data goes to the target path plus ".part", so the live file stays
                        // unchanged until every entry has been read.
                        try (OutputStream out = new FileOutputStream(target.getPath() + ".part")) {
                            copy(zip, out);
                        }
                        restored.add(target);
                    }
                }
            }
        }
        // No matched entry means the file held none of the data files, so nothing is replaced.
        if (restored.isEmpty()) throw new IOException("not a backup: " + backup);
        for (File target : restored) {
            // Renames run in list order, and renameTo replaces an existing target. If one rename
            // fails, the targets before it have already been replaced.
            if (!new File(target.getPath() + ".part").renameTo(target)) throw new IOException("cannot restore " + target);
        }
    }
}
