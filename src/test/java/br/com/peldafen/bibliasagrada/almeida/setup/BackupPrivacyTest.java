/*
 * Makes a backup through the share dialog, restores it through BackupManagerActivity, and opens
 * the privacy policy from its dialog. The backup test writes a note, backs up, changes the note,
 * restores, and then feeds in a foreign file, reading the note each time straight from the
 * database with note(). Dialog buttons are pressed with click, which idles the main looper so the
 * work each button posts has run before the next check.
 */
package br.com.peldafen.bibliasagrada.almeida.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.bible.VerseRepository;
import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BackupManagerActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.PrivacyPolicyActivity;
import br.com.peldafen.bibliasagrada.almeida.activity.SetupActivity;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipInputStream;

/** The encrypted backup that the backup dialog shares, its restore screen, and the privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class BackupPrivacyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the note in the row that setVerseAnnotation(1, 1, 1, ...) writes, straight from the
     * database file and outside VerseRepository. It returns null when that row is missing, and the
     * try closes both the database and the cursor.
     */
    private String note() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("track.mp3.zip").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT anotacao FROM versiculo_compl WHERE id_livro = 1 AND capitulo = 1 AND numero = 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharedBackupRestoresTheNoteAndAForeignFileChangesNothing() throws Exception {
        VerseRepository verses = new VerseRepository(app);
        verses.setVerseAnnotation(1, 1, 1, "minha nota");
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        AppDialogs.showBackupShareDialog(activity, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button shares through a chooser, and the file travels in the wrapped
        // intent's EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri attached = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(attached.toString().endsWith(BackupManagerActivity.BACKUP_FILE));
        // The shared file is the one kept under the app's files directory.
        File backup = new File(app.getFilesDir(), BackupManagerActivity.BACKUP_FILE);
        try (ZipInputStream plain = new ZipInputStream(new FileInputStream(backup))) {
            assertNull(plain.getNextEntry()); // encrypted: no readable zip
        }

        // Changing the note after the backup makes the restore visible, because only a restore
        // brings back the first note.
        verses.setVerseAnnotation(1, 1, 1, "outra nota");
        AppDialogs.showBackupShareDialog(activity, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        // The neutral button leads to the backup manager, and its intent is replayed into a newly
        // built activity.
        Intent next = AppTestSupport.next(activity, BackupManagerActivity.class);
        BackupManagerActivity manager = Robolectric.buildActivity(BackupManagerActivity.class, next).setup().get();
        // The manager opens with the backup's path already filled in.
        assertEquals(backup.getPath(), ((EditText) manager.findViewById(R.id.backup_path)).getText().toString());
        manager.findViewById(R.id.backup_restore).performClick();
        assertEquals(manager.getString(R.string.backup_restored), ((TextView) manager.findViewById(R.id.backup_status)).getText().toString());
        assertEquals("minha nota", note());

        // Plain text that is not a backup must fail to restore and leave the restored note as it
        // was.
        File foreign = new File(app.getFilesDir(), "foreign.bkp");
        try (FileOutputStream out = new FileOutputStream(foreign)) {
            out.write("not a backup of this app, just some text".getBytes("UTF-8"));
        }
        ((EditText) manager.findViewById(R.id.backup_path)).setText(foreign.getPath());
        manager.findViewById(R.id.backup_restore).performClick();
        assertEquals(manager.getString(R.string.backup_restore_failed), ((TextView) manager.findViewById(R.id.backup_status)).getText().toString());
        assertEquals("minha nota", note());
    }

    @Test
    public void privacyDialogOpensThePolicyPage() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        AppDialogs.showPrivacyPolicyDialog(activity, "Privacidade", "Leia a política");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent next = AppTestSupport.next(activity, PrivacyPolicyActivity.class);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        // The expected address is the policy base string followed by the device language code.
        // Both the shown link and the page the WebView loaded must match it.
        String url = policy.getString(R.string.privacy_policy_url) + policy.getResources().getConfiguration().locale.getLanguage();
        assertEquals(url, ((TextView) policy.findViewById(R.id.privacy_policy_link)).getText().toString());
        assertEquals(url, shadowOf((WebView) policy.findViewById(R.id.privacy_policy_web)).getLastLoadedUrl());
    }
}
