/*
 * Offers every bundled translation for Portuguese, English and Spanish in one single-choice list,
 * with the one in use pre-checked. A tap on a translation whose file is already in the app's mp3
 * folder switches to it at once. Otherwise, when online, the old choice is copied to the backup
 * keys, the new one is written and flagged as downloading, and a DownloadTask runs under a dialog
 * the user cannot cancel. On success the screen finishes; on failure the old choice is restored.
 * The active translation is recognised only by the file name at the end of
 * TRANSLATION_DB_VERSE_FILE_PATH.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.bible.BibleDataLoader;

import async.TaskRunner;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleTranslation;

import common.ConfigDialogUtils;
import common.NetworkUtils;

import dialogs.DialogBuilderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tasks.DownloadTask;

/**
 * Choice of the Bible translation among those of the bundled catalogues (every language). The
 * picked translation becomes the reader's (the TRANSLATION_* settings). One whose verse database
 * is not on the device is downloaded first ("<server_base_url>/bd/<url>" to
 * "<dataDir>/mp3/<fileName>"); meanwhile the previous one is kept in the BACKUP_TRANSLATION_*
 * settings with TRANSLATION_IS_PROCESSING_DOWNLOAD set, so that the dashboard's
 * restoreBackupTranslation brings it back if the download never ends. A failed download brings it
 * back at once.
 */
public class SelectBibleTranslationTabActivity extends BaseActivity {

    /**
     * Parallel to the adapter's names, so a row's list position is its index here.
     */
    private final List<BibleTranslation> translations = new ArrayList<>();
    /**
     * Kept so the failure callback can re-check the previous translation.
     */
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bible_translation);
        setTitle(R.string.selectTranslationTitle);

        BibleDataLoader bibleDataLoader = new BibleDataLoader();
        List<String> names = new ArrayList<>();
        // Languages are appended in this fixed order: all pt entries come first, then en, then es.
        for (String language : new String[]{"pt", "en", "es"}) {
            for (BibleTranslation translation : bibleDataLoader.getTranslations(this, language)) {
                translations.add(translation);
                names.add(translation.getName() + " (" + translation.getLanguage() + ")");
            }
        }

        listView = findViewById(R.id.translation_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // If no entry matches, getCurrentTranslation returns null and indexOf gives -1, which
        // matches no row.
        listView.setItemChecked(translations.indexOf(getCurrentTranslation()), true);
        listView.setOnItemClickListener((parent, view, position, id) -> selectTranslation(translations.get(position)));
    }

    /**
     * The catalogue entry of the verse database the reader uses (by default the bundled en_kjv.mp3).
     */
    private BibleTranslation getCurrentTranslation() {
        // Matched by file name only, so the directory part of the stored path does not matter.
        String path = getSPUtil().getString("TRANSLATION_DB_VERSE_FILE_PATH", getApplicationInfo().dataDir + "/mp3/en_kjv.mp3");
        for (BibleTranslation translation : translations) {
            if (translation.getFileName().equals(new File(path).getName())) {
                return translation;
            }
        }
        return null;
    }

    /**
     * The place where the translation's file is expected on the device. The same path is stored as
     * DB_VERSE_FILE_PATH and checked for existence before any download.
     */
    private String getVerseFilePath(BibleTranslation translation) {
        return getApplicationInfo().dataDir + "/mp3/" + translation.getFileName();
    }

    private void selectTranslation(BibleTranslation translation) {
        // A file already present makes the switch immediate, with no backup written and no
        // download.
        if (new File(getVerseFilePath(translation)).exists()) {
            saveTranslation("TRANSLATION_", translation);
            finish();
            return;
        }
        // When offline, nothing is saved; the dialog only asks the user to enable a connection.
        if (!NetworkUtils.hasInternetConnection(this)) {
            ConfigDialogUtils.showEnableInternetConfig(this, getSavedThemeColor(), getString(R.string.enableConnectionUsageString), true);
            return;
        }

        // Read before the TRANSLATION_ keys are overwritten below. The order matters because
        // getCurrentTranslation reads those keys.
        final BibleTranslation previous = getCurrentTranslation();
        if (previous != null) {
            saveTranslation("BACKUP_TRANSLATION_", previous);
            // The dictionary path is copied separately because saveTranslation does not write it.
            getSPUtil().putString("BACKUP_TRANSLATION_DB_DICTIONARY_PATH", getSPUtil().getString("TRANSLATION_DB_DICTIONARY_PATH", null));
        }
        // The flag and the new keys are written before the download starts. An interrupted
        // download then leaves the dashboard able to restore the backup.
        getSPUtil().putBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", true);
        saveTranslation("TRANSLATION_", translation);

        AlertDialog progressDialog = new DialogBuilderFactory.AlertDialogBuilder()
                .setContext(this)
                .setMessage(getString(R.string.translation_download_message))
                .setCancelable(false)
                .build();
        progressDialog.show();

        String url = NetworkUtils.getServerBaseUrl(this) + "/bd/" + translation.getUrl();
        TaskRunner.execute(new DownloadTask(this, url, progressDialog, translation.getUrl()) {
            @Override
            protected void onDownloaded() {
                // Clearing the flag marks the new translation as complete. The backup keys are
                // left as they are.
                getSPUtil().putBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", false);
                finish();
            }

            @Override
            protected void onFailed() {
                // After the base failure handling, the previous translation's keys are written
                // back. When there was none, the new translation's keys stay in place with the
                // flag cleared.
                super.onFailed();
                if (previous != null) {
                    saveTranslation("TRANSLATION_", previous);
                }
                getSPUtil().putBoolean("TRANSLATION_IS_PROCESSING_DOWNLOAD", false);
                // With no previous translation, indexOf(null) is -1 and no row matches.
                listView.setItemChecked(translations.indexOf(previous), true);
            }
        }, new String[]{""});
    }

    /**
     * Writes the translation under the TRANSLATION_ or BACKUP_TRANSLATION_ keys.
     */
    private void saveTranslation(String prefix, BibleTranslation translation) {
        // Both prefixes receive the same nine fields, so the backup and the active keys hold the
        // same set.
        getSPUtil().putString(prefix + "LOCALE_CODE", translation.getLocaleCode());
        getSPUtil().putString(prefix + "INITIALS", translation.getInitials());
        getSPUtil().putString(prefix + "DB_VERSE_FILE_PATH", getVerseFilePath(translation));
        getSPUtil().putBoolean(prefix + "ONLY_OT", translation.isOnlyOT());
        getSPUtil().putBoolean(prefix + "ONLY_NT", translation.isOnlyNT());
        getSPUtil().putString(prefix + "LANGUAGE", translation.getLanguage());
        getSPUtil().putString(prefix + "URL", translation.getUrl());
        getSPUtil().putString(prefix + "NAME", translation.getName());
        getSPUtil().putBoolean(prefix + "MOST_READED", translation.isMostReaded());
    }
}
