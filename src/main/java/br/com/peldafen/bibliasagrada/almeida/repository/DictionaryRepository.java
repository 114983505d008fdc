/*
 * Reads dictionary-style entries from a SQLite file and writes their favourite flag. getEntries
 * and getFavoriteEntries each build a SELECT over the table the caller names and pass it to query.
 * query opens the file read-only, turns each row into a DictionaryEntry and closes both cursor and
 * database. setFavorite opens the file read-write for a single UPDATE. No connection is kept
 * between calls, so a flag written by setFavorite shows up in the next read.
 */
package br.com.peldafen.bibliasagrada.almeida.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.peldafen.bibliasagrada.almeida.model.DictionaryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of a downloaded dictionary, hymn book or daily-bread file "<dataDir>/mp3/<dbName>". Each
 * file holds a table named after the dictionary (DictionaryDefinition.getTableName(), "pao_diario"
 * for the daily bread) with the columns id, titulo, texto and favorito ('true'/'false'); entries
 * come in id order. Every call opens the file and closes it again.
 */
public class DictionaryRepository {

    private final String path;

    public DictionaryRepository(Context context, String dbName) {
        // The path is fixed here and the file is not checked, so a missing file only shows when a
        // later call opens it.
        this.path = context.getApplicationInfo().dataDir + "/mp3/" + dbName;
    }

    public List<DictionaryEntry> getEntries(String tableName) {
        return query("SELECT id, titulo, texto, favorito FROM " + tableName + " ORDER BY id", null);
    }

    public List<DictionaryEntry> getFavoriteEntries(String tableName) {
        // Favourites are stored as the text 'true', so that string is bound rather than a number;
        // rows holding anything else, NULL included, are left out.
        return query("SELECT id, titulo, texto, favorito FROM " + tableName + " WHERE favorito = ? ORDER BY id", new String[]{"true"});
    }

    public void setFavorite(String tableName, int entryId, boolean favorite) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            // The flag is written as the same 'true'/'false' text that query reads back; an id
            // with no matching row changes nothing.
            db.execSQL("UPDATE " + tableName + " SET favorito = ? WHERE id = ?", new Object[]{favorite ? "true" : "false", entryId});
        } catch (SQLiteException e) {
        } finally {
            // db stays null when opening fails, so only a database that was actually opened is
            // closed.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empty when the file or the table is missing.
     */
    private List<DictionaryEntry> query(String sql, String[] args) {
        List<DictionaryEntry> entries = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                DictionaryEntry entry = new DictionaryEntry();
                // Columns are read by position, so both SELECT statements must keep the order id,
                // titulo, texto, favorito.
                entry.setId(cursor.getInt(0));
                entry.setTitle(cursor.getString(1));
                entry.setText(cursor.getString(2));
                // Only the exact text "true" counts as a favourite; NULL or any other value reads
                // as false.
                entry.setFavorite("true".equals(cursor.getString(3)));
                entries.add(entry);
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return entries;
    }
}
