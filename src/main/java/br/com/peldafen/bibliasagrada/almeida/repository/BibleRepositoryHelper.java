/*
 * SQLiteOpenHelper base that creates the main database's tables and seeds the book list, leaving
 * subclasses to give the translation language and database name. onCreate can run again on an
 * existing database, which lets onUpgrade simply reuse it. release closes the connection.
 */
package br.com.peldafen.bibliasagrada.almeida.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the repositories that work on the main database ("track.mp3.zip"). A fresh database gets
 * its tables here: the book list (Livro, titles and abbreviations as string-resource names), the
 * per-verse and per-chapter user state (versiculo_compl) and the reading history (historico). The
 * verse, plans and topics files are separate databases that the repositories attach.
 */
public abstract class BibleRepositoryHelper extends SQLiteOpenHelper {

    /**
     * Protestant books: ids 1 to 39 are the Old Testament, 40 to 66 the New Testament.
     */
    private static final int BOOK_COUNT = 66;
    private static final int LAST_OLD_TESTAMENT_BOOK = 39;

    public BibleRepositoryHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Livro (id INTEGER PRIMARY KEY, titulo TEXT, sigla TEXT, testamento TEXT)");
        // One row per verse or chapter with user state. marcado and favorito are TEXT columns,
        // matching BibleVerse's text flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS versiculo_compl (id INTEGER PRIMARY KEY AUTOINCREMENT, id_livro INTEGER, "
                + "capitulo INTEGER, numero INTEGER, marcado TEXT, cor_marcacao INTEGER, favorito TEXT, anotacao TEXT, lido TEXT)");
        // id_versiculo defaults to 1, so an entry inserted with only book and chapter points at
        // the first verse.
        db.execSQL("CREATE TABLE IF NOT EXISTS historico (id INTEGER PRIMARY KEY AUTOINCREMENT, timelong INTEGER, "
                + "id_livro INTEGER, id_capitulo INTEGER, id_versiculo INTEGER DEFAULT 1)");

        // Ids are given explicitly, and INSERT OR IGNORE skips ids already present, so a rerun
        // adds only missing books. For example, book 40 gets titulo "book40_name", sigla
        // "book40_initials" and testamento "NT".
        for (int i = 1; i <= BOOK_COUNT; i++) {
            String testamento = (i <= LAST_OLD_TESTAMENT_BOOK) ? "AT" : "NT";
            // The values are bound as arguments rather than joined into the SQL text.
            db.execSQL("INSERT OR IGNORE INTO Livro (id, titulo, sigla, testamento) VALUES (?,?,?,?)",
                    new Object[]{i, "book" + i + "_name", "book" + i + "_initials", testamento});
        }
    }

    /**
     * Every statement of onCreate keeps what is already there, so an older database only gets the
     * tables and books it lacks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * The language code of the current translation, used to resolve book names and messages.
     */
    public abstract String getTranslationLocale();

    /**
     * Closes the database; a later call opens it again.
     */
    public void release() {
        close();
    }
}
