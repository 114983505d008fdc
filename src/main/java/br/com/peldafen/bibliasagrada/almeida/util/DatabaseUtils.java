/*
 * Schema helpers used around upgrades of the main database. tableExists and columnExists query
 * SQLite's catalog, so that createCatholicBooksTable and addColumn run only where they are needed.
 * Each check closes its cursor in a finally block, including when it returns early. None of the
 * helpers opens or closes the database; the caller owns db and any transaction around these calls.
 */
package br.com.peldafen.bibliasagrada.almeida.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema helpers for the main database. Values are bound as parameters; table and column names
 * cannot be bound and are written into the statement as given.
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            // True when at least one row matches; the comparison is exact, so a table created as
            // foo is not found when asked for as Foo.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The Catholic book list: ids 1 to 73, titles and abbreviations as string-resource names.
     */
    public static void createCatholicBooksTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call do nothing, even if the existing table has other
        // columns. Only the table is created here; no rows are inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS livro_catolico (id INTEGER PRIMARY KEY, titulo TEXT, sigla TEXT, testamento TEXT)");
    }

    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            int nameColumn = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Case-insensitive, unlike tableExists, matching the way SQLite treats column
                // names.
                if (column.equalsIgnoreCase(cursor.getString(nameColumn))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds the column with the given type; the default value, when given, is written as a quoted
     * literal, which the column's type converts.
     */
    public static void addColumn(SQLiteDatabase db, String table, String column, String type, String defaultValue) {
        String sql = "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type;
        if (defaultValue != null) {
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
            // O'x becomes 'O''x'. For an INTEGER column, '0' is stored as 0.
            sql += " DEFAULT " + android.database.DatabaseUtils.sqlEscapeString(defaultValue);
        }
        // ALTER TABLE ADD COLUMN fails if the column already exists, which is why a columnExists
        // check comes before this call.
        db.execSQL(sql);
    }
}
