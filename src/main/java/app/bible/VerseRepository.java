/*
 * Reads Bible books, chapter verses and search results, and stores per-user verse state and
 * reading history in SQLite through the helper's writable database. Verse text lives in a separate
 * database file. Each method that reads it first attaches the file under the alias "versiculo" and
 * then queries the schema-qualified table from getVerseTableName; book tables, versiculo_compl and
 * historico are read on the main database. The query and update methods each open the database,
 * close cursor and database in finally, and catch SQLite errors, so callers get empty lists,
 * default values or silent no-ops on failure; corruption usually also raises a localized alert.
 * Verse-state setters call hasVerseState and insertVerseState before updating, addHistory trims
 * through getHistory and deleteHistoryItem before insertHistory, and getReadingProgress chains
 * getBooksByTestament, loadChapterReadCount and fillBookProgress.
 */
package app.bible;

import common.LanguageUtils;
import common.ResourceUtils;
import common.SettingsStore;
import helpers.DateUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.model.BookReadingProgress;
import br.com.peldafen.bibliasagrada.almeida.model.HistoricItem;
import br.com.peldafen.bibliasagrada.almeida.model.ReadingProgress;
import br.com.peldafen.bibliasagrada.almeida.repository.BibleRepositoryHelper;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.DatabaseUtils;
import config.AppThemeUtils;
import constants.Testament;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Classe responsável por controle de dados referentes ao banco de dados da Bíblia (histórico de
 * acesso, capítulos lidos, etc)
 */
public class VerseRepository extends BibleRepositoryHelper{

    /**
     * Built lazily by getPreferences on the first preference read and reused by every later read
     * in this instance; it supplies the locale codes, the verse file path and the OT-only and
     * NT-only filters.
     */
    private SettingsStore preferences;
    /**
     * Kept for the repository's lifetime and used to resolve string resources, build the default
     * verse file path, query the theme helpers and show error dialogs.
     */
    private Context context;

    public VerseRepository(Context context) {
        super(context, "track.mp3.zip", null, 2);
        this.context = context;
    }

    /**
     * Returns the stored TRANSLATION_LOCALE_CODE preference, or AppThemeUtils' default locale for
     * this context when none is stored. Most methods below use it to localize book titles and
     * error texts, and some use it as the fallback for the userlanguage preference.
     */
    @Override
    public String getTranslationLocale() {
        return getPreferences().getString("TRANSLATION_LOCALE_CODE", AppThemeUtils.getDefaultLocale(context));
    }

    /**
     * Every preference read in this class goes through here, so the SettingsStore is created on
     * the first call and the same object serves all later calls.
     */
    private SettingsStore getPreferences() {
        if (preferences == null) {
            preferences = new SettingsStore(context);
        }

        return preferences;
    }

    /**
     * Lists the books of the Livro table as BibleVerse objects that carry only the book id,
     * localized name and localized abbreviation. The titulo and sigla columns hold resource names,
     * which ResourceUtils turns into text for the chosen language. The list is empty when the
     * query fails, and keeps the rows already read when corruption stops it partway.
     */
    public List getBooks() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();

        // Book names follow the userlanguage preference and fall back to the translation locale
        // when that preference is absent.
        String userLanguage = getPreferences().getString("userlanguage", getTranslationLocale());

        try {
            db = this.getWritableDatabase();
            String queryStr = "SELECT l.id, l.sigla, l.titulo from Livro l;";
            // With neither flag set, the unfiltered query over all books stays in place.
            boolean isOnlyOT = getPreferences().getBoolean("TRANSLATION_ONLY_OT", false);
            queryStr = isOnlyOT ? "SELECT l.id, l.sigla, l.titulo from Livro l where testamento = 'AT';" : queryStr;

            // This is applied after the OT filter, so when both preferences are true the NT-only
            // query replaces the OT-only one.
            boolean isOnlyNT = getPreferences().getBoolean("TRANSLATION_ONLY_NT", false);
            queryStr = isOnlyNT ? "SELECT l.id, l.sigla, l.titulo from Livro l where testamento = 'NT';" : queryStr;

            cursor = db.rawQuery(queryStr, null);

            // The null check covers a missing cursor. Each row becomes one BibleVerse, in the
            // table's natural order, because the query has no ORDER BY.
            while (cursor != null && cursor.moveToNext()) {
                BibleVerse bibleVerse = new BibleVerse();
                int idColumn = cursor.getColumnIndex("id");
                int bookId = cursor.getInt(idColumn);
                bibleVerse.setBookId(bookId);
                int titleColumn = cursor.getColumnIndex("titulo");
                String title = cursor.getString(titleColumn);
                // If the resource name cannot be resolved, the result is whatever ResourceUtils
                // returns for it; the same path handles the abbreviation below.
                String bookTitle = ResourceUtils.getStringFromResourceName(context, title, userLanguage);
                bibleVerse.setBookName(bookTitle);
                int siglaColumn = cursor.getColumnIndex("sigla");
                String sigla = cursor.getString(siglaColumn);
                String bookSigla = ResourceUtils.getStringFromResourceName(context, sigla, userLanguage);
                bibleVerse.setBookInitials(bookSigla);
                verses.add(bibleVerse);
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            // On a corrupt database the user sees an alert. Any failure to show it is ignored, and
            // the rows collected so far are still returned.
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, userLanguage);
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } finally {
            // Both closes run on every path, each in its own try, so a failing close can neither
            // replace the result nor skip the other close.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }
        return verses;
    }

    /**
     * Returns every verse of one chapter together with its user state. The text comes from the
     * attached verse file, and the left join with versiculo_compl keeps verses that have no state
     * row; for those verses the marcado, favorito, anotacao and cor_marcacao columns are null. The
     * book and chapter ids are written into the SQL as decimal text. The list is empty when the
     * path is null or any exception occurs.
     */
    public List getChapterVerses(int bookId, int chapterId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        try {
            db = this.getWritableDatabase();
            // A stored TRANSLATION_DB_VERSE_FILE_PATH overrides the default path built by
            // getVerseFilePath. A null path skips the query and leaves the list empty.
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                // Attaching under "versiculo" makes the "versiculo.versiculo" name from
                // getVerseTableName point to the file's table. If the file is missing, nothing is
                // attached, the query then names an unknown schema, SQLite rejects it, and the
                // catch blocks return the empty list.
                attachVerseDatabase(db, "versiculo", verseFilePath);
                String queryStr = "SELECT v.id, vc.marcado, vc.cor_marcacao, vc.favorito, "
                        + "vc.anotacao, l.titulo, v.numero, v.texto, v.id_livro from ?verseTable v "
                        + "inner join livro as l on l.id = v.id_livro and v.id_livro = ?1 and v.Capitulo = ?2 "
                        + "left join versiculo_compl as vc on v.id_livro = vc.id_livro and v.capitulo = vc.capitulo and v.numero = vc.numero";
                // The placeholders are replaced in order. For example, book 43 and chapter 3 give
                // "v.id_livro = 43 and v.Capitulo = 3" in the join condition, so only rows of that
                // chapter are joined to Livro.
                queryStr = queryStr.replace("?verseTable", getVerseTableName())
                        .replace("?1", Integer.toString(bookId))
                        .replace("?2", Integer.toString(chapterId));
                cursor = db.rawQuery(queryStr, null);

                // The rows come in whatever order SQLite returns them, because the statement has
                // no ORDER BY.
                while (cursor != null && cursor.moveToNext()) {
                    BibleVerse bibleVerse = new BibleVerse();

                    int idColumn = cursor.getColumnIndex("id");
                    int id = cursor.getInt(idColumn);

                    int markedColumn = cursor.getColumnIndex("marcado");
                    String markedString = cursor.getString(markedColumn);

                    int markColorColumn = cursor.getColumnIndex("cor_marcacao");
                    int markColorInt = cursor.getInt(markColorColumn);

                    int favoriteColumn = cursor.getColumnIndex("favorito");
                    String favoriteString = cursor.getString(favoriteColumn);

                    int annotationColumn = cursor.getColumnIndex("anotacao");
                    String annotationString = cursor.getString(annotationColumn);

                    int bookTitleColumn = cursor.getColumnIndex("titulo");
                    String bookTitle = cursor.getString(bookTitleColumn);

                    int verseNumberColumn = cursor.getColumnIndex("numero");
                    int verseNumber = cursor.getInt(verseNumberColumn);

                    int bookIdColumn = cursor.getColumnIndex("id_livro");
                    int bookIdInt = cursor.getInt(bookIdColumn);

                    // The state values are copied as stored. marcado and favorito are the text
                    // 'true' or 'false' written by the setters below, or null when the verse has
                    // no state row.
                    bibleVerse.setMarked(markedString);
                    bibleVerse.setMarkColor(markColorInt);
                    // The book title is resolved with the translation locale, not with the
                    // userlanguage preference that getBooks uses.
                    bibleVerse.setBookName(ResourceUtils.getStringFromResourceName(context, bookTitle, getTranslationLocale()));
                    bibleVerse.setChapterNumber(chapterId);
                    bibleVerse.setFavorited(favoriteString);
                    bibleVerse.setAnnotation(annotationString);
                    bibleVerse.setId(id);
                    bibleVerse.setVerseNumber(verseNumber);
                    bibleVerse.setBookId(bookIdInt);

                    // The displayed text is prefixed with its verse number. Verse 16 with text T
                    // becomes "16. T", so callers that need the bare text must use getVerse or
                    // searchVerses instead.
                    StringBuilder statBuilder = new StringBuilder();
                    statBuilder.append(verseNumber);
                    statBuilder.append(". ");
                    statBuilder.append(cursor.getString(cursor.getColumnIndex("texto")));
                    bibleVerse.setVerse(statBuilder.toString());
                    verses.add(bibleVerse);
                }
            }

        } catch (SQLiteDatabaseCorruptException exception) {
            // Like every corrupt-database branch, this shows a localized alert and returns what
            // was gathered before the failure.
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());

            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

        return verses;
    }

    /**
     * Gets the qualified name of the verse table inside the attached verse database.
     */
    public String getVerseTableName() {
        // The schema part must equal the alias that every caller passes to attachVerseDatabase
        // ("versiculo"). Changing only one of them makes all verse queries fail with an unknown
        // table, and the callers then return empty results.
        String verseDb = "versiculo";
        String verseTable = "versiculo";

        StringBuilder builder = new StringBuilder(verseDb);
        builder.append(".");
        builder.append(verseTable);
        return builder.toString();
    }

    /**
     * Gets the id of a verse in the verse table.
     *
     * @return the verse id, 0 when no verse was found, or 1 when the verse database is not
     *         available or an error occurred
     */
    public int getVerseId(int bookId, int chapterNumber, int verseNumber) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The variable starts at 1 and keeps that value whenever the query does not run, either
        // because the path is null or because an SQLite error occurs before the assignment below.
        int verseId = 1;
        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                // The verse table is attached again on every call, because each method closes the
                // database handle it used.
                attachVerseDatabase(db, "versiculo", verseFilePath);

                // The table alias versiculo inside the statement shadows nothing; the columns are
                // qualified with it and the table comes from getVerseTableName.
                String queryStr = "SELECT versiculo.id FROM ?verseTable versiculo where versiculo.id_livro =?1 and versiculo.capitulo = ?2 and versiculo.numero = ?3";
                queryStr = queryStr.replace("?verseTable", getVerseTableName().trim());
                queryStr = queryStr.replace("?1", Integer.toString(bookId).trim());
                queryStr = queryStr.replace("?2", Integer.toString(chapterNumber).trim());
                queryStr = queryStr.replace("?3", Integer.toString(verseNumber).trim());

                cursor = db.rawQuery(queryStr, null);
                // The first matching row's id is taken. When nothing matches, the value is 0. For
                // example, book 1, chapter 1, verse 1 gives "versiculo.id_livro =1 and
                // versiculo.capitulo = 1 and versiculo.numero = 1".
                verseId = cursor != null && cursor.moveToNext()
                        ? cursor.getInt(cursor.getColumnIndex("id")) : 0;
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
        return verseId;
    }

    /**
     * Registers the verse in versiculo_compl.
     */
    public void insertVerseState(int bookId, int chapterId, int verseId) {

        SQLiteDatabase db = null;
        try {

            db = this.getWritableDatabase();
            // Creates the state row with marcado and favorito stored as the text 'false' and with
            // a null annotation; lido and cor_marcacao are not set here. The queries below compare
            // these columns with the text 'true', so string values must be kept. No duplicate
            // check is made, which is why the setters call hasVerseState first.
            String queryStr = "insert into versiculo_compl (id_livro, capitulo, numero, marcado, favorito, anotacao) values (?1,?2,?3, 'false', 'false', null);";

            // The verseId argument is written to numero, the verse number, matching how
            // setVerseMarked and setVerseFavorite pass verseNumber.
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterId));
            queryStr = queryStr.replace("?3", Integer.toString(verseId));
            db.execSQL(queryStr);

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }

        } catch (SQLiteException exception) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Deletes one historico row by its id. If the delete fails with any SQLite error, the handle
     * is closed and clearHistory empties the whole table, so a failed single delete loses every
     * history entry.
     */
    public void deleteHistoryItem(int historicItemId) {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            String sql = "delete from historico where id = ?1";
            sql = sql.replace("?1", Integer.toString(historicItemId));
            db.execSQL(sql);

        } catch (SQLiteDatabaseCorruptException exception) {
            // The handle is closed before clearHistory, which opens the database on its own; the
            // finally block below closes it again, guarded.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }

            clearHistory();
        } catch (SQLiteException exception) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception error) {

                }
            }
            clearHistory();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Insere um evento histórico na bíblia
     */
    private void insertHistory(int bookId, int chapterId, int verseId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Databases created without id_versiculo get the column on demand, with INTEGER and
            // "1" passed to DatabaseUtils.addColumn, before the insert writes to it. getHistory
            // runs the same check.
            if (!DatabaseUtils.columnExists(db, "historico", "id_versiculo")) {
                db = this.getWritableDatabase();
                DatabaseUtils.addColumn(db, "historico", "id_versiculo", "INTEGER", "1");
            }

            db = this.getWritableDatabase();
            // Each row is stamped with the current time in epoch milliseconds; getHistory sorts on
            // this value, newest first.
            long timeStamp = System.currentTimeMillis();
            // Book, chapter and verse go in as quoted literals, while the timestamp is unquoted.
            String sql = "insert into historico (timeLong, id_livro, id_capitulo, id_versiculo) values (?1, '?2', '?3', '?4');";
            sql = sql.replace("?1", Long.toString(timeStamp));
            sql = sql.replace("?2", Integer.toString(bookId));
            sql = sql.replace("?3", Integer.toString(chapterId));
            sql = sql.replace("?4", Integer.toString(verseId));

            db.execSQL(sql);

        } catch (SQLiteDatabaseCorruptException exception) {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {

                }
            }

            // On corruption the history is wiped through clearHistory. Any other SQLite error
            // drops the new entry silently.
            clearHistory();
        } catch (SQLiteException exception) {
        } finally {
            if (db != null) {

                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * @param searchType
     *            - 0 for whole bible, 1 for OT, 2 for NT and 3 for especific book.
     */
    public List searchVerses(String[] terms, int searchType, int bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                attachVerseDatabase(db, "versiculo", verseFilePath);

                StringBuilder queryBuilder = new StringBuilder();
                // Holds one LIKE pattern per term. They are passed to rawQuery as selection
                // arguments, so the search text itself is never written into the SQL.
                String[] likeArgs = new String[terms.length];
                queryBuilder.append("SELECT V.id_livro, L.titulo, V.id, V.capitulo, V.numero, V.texto FROM ?verseTable V, Livro L where ");
                // Each term adds "V.texto like ? AND", so a verse must contain every term. For
                // terms {"luz", "mundo"} the clause reads "V.texto like ? AND V.texto like ? AND
                // L.id = V.id_livro ..." with the arguments "%luz%" and "%mundo%". With no terms,
                // only the join condition remains and every verse in scope matches.
                for (int termPosition = 0; termPosition < terms.length; termPosition++) {
                    // SQLite's LIKE ignores case only for ASCII letters, so accented letters must
                    // match in the same case.
                    queryBuilder.append(" V.texto like ? ");
                    queryBuilder.append("AND ");
                    likeArgs[termPosition] = "%" + terms[termPosition] + "%";
                }

                // Every case starts with the book join, which also closes the trailing AND left by
                // the term loop. Any searchType other than 0 to 3 appends nothing, so the
                // statement ends in "AND" or "where"; SQLite rejects it and the empty list is
                // returned.
                switch (searchType) {

                case 0:

                    // The 'AT' and 'NT' codes in cases 1 and 2 compare against Livro.testamento,
                    // the same values getBooks filters on.
                    queryBuilder.append(" L.id = V.id_livro ORDER BY V.id, V.capitulo, V.numero;");
                    break;
                case 1:

                    queryBuilder.append(" L.id = V.id_livro AND L.testamento = 'AT' ORDER BY V.id, V.capitulo, V.numero;");
                    break;

                case 2:

                    queryBuilder.append(" L.id = V.id_livro AND L.testamento = 'NT' ORDER BY V.id, V.capitulo, V.numero;");
                    break;

                // The single-book case filters by the bookId argument and, unlike the other cases,
                // adds no ORDER BY.
                case 3:

                    queryBuilder.append(" L.id = V.id_livro AND V.id_livro = ");
                    queryBuilder.append(bookId);
                    queryBuilder.append(";");
                    break;
                }

                String queryStr = queryBuilder.toString();
                queryStr = queryStr.replace("?verseTable", getVerseTableName());
                // The number of selection arguments equals the number of ? markers, one per term,
                // which rawQuery needs in order to bind them.
                cursor = db.rawQuery(queryStr, likeArgs);
                // Loop through all Rows in the table
                while (cursor != null && cursor.moveToNext()) {
                    BibleVerse bibleVerse = new BibleVerse();

                    int bookIdColumn = cursor.getColumnIndex("id_livro");
                    int bookIdInt = cursor.getInt(bookIdColumn);

                    int columnIndex = cursor.getColumnIndex("titulo");
                    String bookTitle = cursor.getString(columnIndex);

                    int idColumn = cursor.getColumnIndex("id");
                    int id = cursor.getInt(idColumn);

                    int chapterColumn = cursor.getColumnIndex("capitulo");
                    int chapterId = cursor.getInt(chapterColumn);

                    int verseNumberColumn = cursor.getColumnIndex("numero");
                    int verseId = cursor.getInt(verseNumberColumn);

                    int textColumn = cursor.getColumnIndex("texto");
                    String text = cursor.getString(textColumn);

                    // Unlike getChapterVerses, the verse text is stored without the verse-number
                    // prefix, and no user state is copied.
                    bibleVerse.setBookName( ResourceUtils.getStringFromResourceName(context, bookTitle, getTranslationLocale()) );
                    bibleVerse.setId(id);
                    bibleVerse.setBookId(bookIdInt);
                    bibleVerse.setChapterNumber(chapterId);
                    // verseId here holds the numero column, the verse's number within its chapter,
                    // not the row id set just above.
                    bibleVerse.setVerseNumber(verseId);
                    bibleVerse.setVerse(text);
                    verses.add(bibleVerse);
                }
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } catch (Exception exception) {
        }finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }
        return verses;
    }

    /**
     * Retrieves the verses that have an annotation.
     */
    public List getAnnotatedVerses(int textSource, int bookId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                // This uses the same attach-then-query pattern as getChapterVerses. A null path or
                // a missing file leaves the list empty.
                attachVerseDatabase(db, "versiculo", verseFilePath);

                StringBuilder builder = new StringBuilder();
                builder.append("SELECT v.id, vc.marcado, vc.anotacao, vc.cor_marcacao, vc.favorito, vc.anotacao, l.titulo, v.numero, v.texto, v.id_livro, v.capitulo ");
                builder.append("from ?verseTable v, livro l, versiculo_compl vc where l.id = v.id_livro");

                // textSource uses the codes of searchVerses' searchType: 0 for all, 1 for 'AT', 2
                // for 'NT', 3 for one book. Any other value adds no scope filter, and the
                // statement stays valid.
                switch (textSource) {
                case 0:
                    break;
                case 1:
                    builder.append(" and l.testamento = 'AT' ");
                    break;
                case 2:
                    builder.append(" and l.testamento = 'NT' ");
                    break;
                case 3:
                    builder.append(" and v.id_livro = " + bookId);
                    break;
                }

                // Listing versiculo_compl in FROM with these equalities works as an inner join, so
                // only verses with a state row can appear. In SQL a null anotacao fails the != ''
                // test as well, so verses whose annotation was never set, or was cleared to "" by
                // setVerseAnnotation, are excluded.
                builder.append(" and v.id_livro = vc.id_livro and v.capitulo = vc.capitulo and v.numero = vc.numero and vc.anotacao != ''");
                builder.append(" ORDER BY V.id, V.capitulo, V.numero;");

                // The table placeholder is replaced only once the whole statement has been built,
                // because the scope clause is appended in between.
                String queryStr = builder.toString().replace("?verseTable", getVerseTableName());
                cursor = db.rawQuery(queryStr, null);

                while (cursor != null && cursor.moveToNext()) {
                    BibleVerse bibleVerse = new BibleVerse();

                    int bookIdColumn = cursor.getColumnIndex("id_livro");
                    int bookIdInt = cursor.getInt(bookIdColumn);

                    int columnIndex = cursor.getColumnIndex("titulo");
                    String bookTitle = cursor.getString(columnIndex);

                    int idColumn = cursor.getColumnIndex("id");
                    int id = cursor.getInt(idColumn);

                    int chapterColumn = cursor.getColumnIndex("capitulo");
                    int chapterId = cursor.getInt(chapterColumn);

                    int verseNumberColumn = cursor.getColumnIndex("numero");
                    int verseId = cursor.getInt(verseNumberColumn);

                    int textColumn = cursor.getColumnIndex("texto");
                    String text = cursor.getString(textColumn);

                    int annotationColumn = cursor.getColumnIndex("anotacao");
                    String annotation = cursor.getString(annotationColumn);

                    bibleVerse.setBookName( ResourceUtils.getStringFromResourceName(context, bookTitle, getTranslationLocale()) );
                    bibleVerse.setId(id);
                    bibleVerse.setBookId(bookIdInt);
                    bibleVerse.setChapterNumber(chapterId);
                    bibleVerse.setVerseNumber(verseId);
                    bibleVerse.setVerse(text);
                    bibleVerse.setAnnotation(annotation);

                    verses.add(bibleVerse);
                }
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }

            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

        return verses;

    }

    /**
     * Metodo para retornar livros católicos
     */
    public List getCatholicBooks() {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        String userLanguage = getPreferences().getString("userlanguage", getTranslationLocale());
        try {
            db = this.getWritableDatabase();
            boolean isOnlyOT = getPreferences().getBoolean("TRANSLATION_ONLY_OT", false);
            boolean isOnlyNT = getPreferences().getBoolean("TRANSLATION_ONLY_NT", false);

            // This applies the same OT and NT filters and the same language choice as getBooks,
            // but over livro_catolico; the NT-only query wins when both flags are set.
            String queryStr = "SELECT l.id, l.sigla, l.titulo from livro_catolico l;";
            queryStr = isOnlyOT ? "SELECT l.id, l.sigla, l.titulo from livro_catolico l where testamento = 'AT';" : queryStr;
            queryStr = isOnlyNT ? "SELECT l.id, l.sigla, l.titulo from livro_catolico l where testamento = 'NT';" : queryStr;
            cursor = db.rawQuery(queryStr, null);

            while (cursor != null && cursor.moveToNext()) {
                BibleVerse bibleVerse = new BibleVerse();

                int idColumn = cursor.getColumnIndex("id");
                int bookId = cursor.getInt(idColumn);
                bibleVerse.setBookId(bookId);

                int columnIndex = cursor.getColumnIndex("titulo");
                String bookTitle = cursor.getString(columnIndex);
                String translatedBookTitle = ResourceUtils.getStringFromResourceName(context, bookTitle, userLanguage);
                bibleVerse.setBookName(translatedBookTitle);

                int siglaColumn = cursor.getColumnIndex("sigla");
                String sigla = cursor.getString(siglaColumn);
                String bookSigla = ResourceUtils.getStringFromResourceName(context, sigla, userLanguage);
                bibleVerse.setBookInitials(bookSigla);

                verses.add(bibleVerse);

            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, userLanguage);
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }

            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

        return verses;

    }

    /**
     * Lists verses whose state row has favorito equal to the text 'true', as written by
     * setVerseFavorite, limited by textSource the same way as getAnnotatedVerses. Only location,
     * title and text are copied into each BibleVerse; the mark and annotation columns are selected
     * but left unset.
     */
    public List getFavoriteVerses(int textSource, int bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                attachVerseDatabase(db, "versiculo", verseFilePath);

                StringBuilder builder = new StringBuilder();
                builder.append("SELECT v.id, vc.marcado, vc.cor_marcacao, vc.favorito, vc.anotacao, l.titulo, v.numero, v.texto, v.id_livro, v.capitulo ");
                // The comma join with versiculo_compl acts as an inner join, so a verse with no
                // state row can never be listed as a favorite.
                builder.append("from ?verseTable v, livro l, versiculo_compl vc where l.id = v.id_livro");

                switch (textSource) {
                case 0:
                    break;
                case 1:
                    builder.append(" and l.testamento = 'AT' ");
                    break;
                case 2:
                    builder.append(" and l.testamento = 'NT' ");
                    break;
                case 3:
                    builder.append(" and v.id_livro = " + bookId);
                    break;
                }

                // The comparison is with the text 'true', so a verse unfavorited through
                // setVerseFavorite ('false') drops out while keeping its state row.
                builder.append(" and v.id_livro = vc.id_livro and v.capitulo = vc.capitulo and v.numero = vc.numero and vc.favorito = 'true'");
                builder.append(" ORDER BY V.id, V.capitulo, V.numero;");

                String queryStr = builder.toString().replace("?verseTable", getVerseTableName());

                cursor = db.rawQuery(queryStr, null);

                while (cursor != null && cursor.moveToNext()) {
                    BibleVerse bibleVerse = new BibleVerse();

                    int bookIdColumn = cursor.getColumnIndex("id_livro");
                    int bookIdInt = cursor.getInt(bookIdColumn);

                    int columnIndex = cursor.getColumnIndex("titulo");
                    String bookTitle = cursor.getString(columnIndex);

                    int idColumn = cursor.getColumnIndex("id");
                    int id = cursor.getInt(idColumn);

                    int chapterColumn = cursor.getColumnIndex("capitulo");
                    int chapterId = cursor.getInt(chapterColumn);

                    int verseNumberColumn = cursor.getColumnIndex("numero");
                    int verseId = cursor.getInt(verseNumberColumn);

                    int textColumn = cursor.getColumnIndex("texto");
                    String text = cursor.getString(textColumn);

                    bibleVerse.setBookName(ResourceUtils.getStringFromResourceName(context, bookTitle, getTranslationLocale()));
                    bibleVerse.setId(id);
                    bibleVerse.setBookId(bookIdInt);
                    bibleVerse.setChapterNumber(chapterId);
                    bibleVerse.setVerseNumber(verseId);
                    bibleVerse.setVerse(text);

                    verses.add(bibleVerse);
                }
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message,getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

        return verses;
    }

    /**
     * Lists verses whose marcado is the text 'true', optionally limited to one mark color and by
     * textSource as in getAnnotatedVerses. Each result carries its mark color and marked flag as
     * well as location and text.
     */
    public List getMarkedVerses(int colorMark, int textSource, int bookId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List verses = new ArrayList();
        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString("TRANSLATION_DB_VERSE_FILE_PATH", getVerseFilePath(context));
            if (verseFilePath != null) {
                attachVerseDatabase(db, "versiculo", verseFilePath);

                StringBuilder builder = new StringBuilder();
                builder.append("SELECT v.id, vc.marcado, vc.cor_marcacao, vc.favorito, ");
                builder.append("vc.anotacao, l.titulo, v.numero, v.texto, v.id_livro, v.capitulo ");
                builder.append("from ?verseTable v, livro l, versiculo_compl vc where l.id = v.id_livro ");
                // Only a colorMark above 1 restricts the color. With 0 or 1, marked verses of
                // every color are returned. Colors are compared as quoted text, the way
                // setVerseMarked stores them.
                if (colorMark > 1) {
                    builder.append(" and vc.cor_marcacao = '?1'");
                }

                // An unknown textSource adds no filter, leaving all books in scope.
                switch (textSource) {
                case 0:
                    break;
                case 1:
                    builder.append(" and l.testamento = 'AT' ");
                    break;
                case 2:
                    builder.append(" and l.testamento = 'NT' ");
                    break;
                case 3:
                    builder.append(" and v.id_livro = " + bookId);
                    break;
                }

                // setVerseMarked writes marcado with Boolean.toString, so unmarked verses
                // ('false') are excluded even when they still hold a color.
                builder.append(" and v.id_livro = vc.id_livro and v.capitulo = vc.capitulo and v.numero = vc.numero and vc.marcado = 'true'");
                builder.append(" ORDER BY V.id, V.capitulo, V.numero;");

                String queryStr = builder.toString();
                // ?1 is replaced after the table name. For example, colorMark 3 turns the filter
                // into "vc.cor_marcacao = '3'"; without the filter, the replace finds nothing.
                queryStr = queryStr.replace("?verseTable", getVerseTableName()).replace("?1", Integer.toString(colorMark));
                cursor = db.rawQuery(queryStr, null);
                // Loop through all Rows in the table
                while (cursor != null && cursor.moveToNext()) {
                    BibleVerse bibleVerse = new BibleVerse();

                    int bookIdColumn = cursor.getColumnIndex("id_livro");
                    int bookIdInt = cursor.getInt(bookIdColumn);

                    int columnIndex = cursor.getColumnIndex("titulo");
                    String bookTitle = cursor.getString(columnIndex);

                    int idColumn = cursor.getColumnIndex("id");
                    int id = cursor.getInt(idColumn);

                    int chapterColumn = cursor.getColumnIndex("capitulo");
                    int chapterId = cursor.getInt(chapterColumn);

                    int verseNumberColumn = cursor.getColumnIndex("numero");
                    int verseId = cursor.getInt(verseNumberColumn);

                    int textColumn = cursor.getColumnIndex("texto");
                    String text = cursor.getString(textColumn);

                    int markColorColumn = cursor.getColumnIndex("cor_marcacao");
                    int markColorInt = cursor.getInt(markColorColumn);

                    int markedColumn = cursor.getColumnIndex("marcado");
                    String markedString = cursor.getString(markedColumn);

                    bibleVerse.setBookName(ResourceUtils.getStringFromResourceName(context, bookTitle, getTranslationLocale()));
                    bibleVerse.setId(id);
                    bibleVerse.setBookId(bookIdInt);
                    bibleVerse.setChapterNumber(chapterId);
                    bibleVerse.setVerseNumber(verseId);
                    bibleVerse.setVerse(text);
                    // getInt is applied to cor_marcacao even though setVerseMarked stores it as
                    // quoted text; SQLite converts numeric text when an integer is requested.
                    bibleVerse.setMarkColor(markColorInt);
                    bibleVerse.setMarked(markedString);

                    verses.add(bibleVerse);
                }
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message,getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

        return verses;
    }

    /**
     * Gets an List with the history items.
     */
    public List getHistory() {
        SQLiteDatabase db = null;
        boolean hasVerseIdColumn = false;
        Cursor cursor = null;
        List history = new ArrayList();

        // Dates are formatted with the userlanguage preference, which here defaults to "pt"
        // instead of the translation locale used elsewhere.
        String userLanguage = getPreferences().getString("userlanguage", "pt");
        try {

            db = this.getWritableDatabase();
            // Adds id_versiculo when it is missing, as insertHistory does, so the join below can
            // refer to h.id_versiculo on older databases.
            hasVerseIdColumn = DatabaseUtils.columnExists(db, "historico", "id_versiculo");
            if (!hasVerseIdColumn) {
                db = this.getWritableDatabase();
                DatabaseUtils.addColumn(db, "historico", "id_versiculo", "INTEGER", "1");
            }

            db = this.getWritableDatabase();
            StringBuilder builder = new StringBuilder();

            String verseFilePath = getPreferences().getString("TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {
                attachVerseDatabase(db, "versiculo", verseFilePath);
                // Each history row is joined to its verse through book, chapter and id_versiculo,
                // newest first by timelong. History rows whose verse is not found in the attached
                // table drop out of the result, and addHistory relies on this ordering to find the
                // oldest entries at the end of the list.
                String queryStr = builder.append("SELECT h.id as historicId, h.timelong, v.capitulo, l.titulo, v.numero, v.texto, v.id_livro from ?verseTable v, livro l, historico h where l.id = h.id_livro and v.id_livro = l.id and v.capitulo = h.id_capitulo and v.numero = h.id_versiculo and v.id_livro = h.id_livro order by timelong desc").toString();
                queryStr = queryStr.replace("?verseTable", getVerseTableName());
                cursor = db.rawQuery(queryStr, null);

                // A null cursor leaves the history empty, and so does a query with zero rows.
                if (cursor == null) {

                } else {
                    int count = cursor.getCount();
                    if (count > 0) {

                        // Each row becomes a HistoricItem with its historico id, raw timestamp,
                        // formatted date, location and verse text.
                        while (cursor.moveToNext()) {
                            HistoricItem item = new HistoricItem();

                            int historicId = cursor.getInt(cursor.getColumnIndex("historicId"));

                            long timeLong = cursor.getLong(cursor.getColumnIndex("timelong"));
                            String dateFormated = DateUtils
                                    .getLocalizedDateTimeFromTimeLong(timeLong, userLanguage);
                            int chapterColumn = cursor.getColumnIndex("capitulo");
                            int chapterId = cursor.getInt(chapterColumn);

                            int bookNameColumn = cursor.getColumnIndex("titulo");
                            String bookName = cursor.getString(bookNameColumn);

                            int verseColumn = cursor.getColumnIndex("numero");
                            int verseId = cursor.getInt(verseColumn);

                            int bookIdColumn = cursor.getColumnIndex("id_livro");
                            int bookId = cursor.getInt(bookIdColumn);

                            item.setId(historicId);
                            item.setTimelong(timeLong);
                            item.setDate(dateFormated);
                            // Book names here use LanguageUtils' current language code, while the
                            // date uses the userlanguage preference read above.
                            String currentLanguageCode = LanguageUtils.getCurrentLanguageCode(context);
                            item.setBookName(ResourceUtils.getStringFromResourceName(context,
                                    bookName, currentLanguageCode));
                            item.setChapterNumber(chapterId);
                            item.setVerseNumber(verseId);
                            item.setBookId(bookId);

                            int verseContentColumn = cursor.getColumnIndex("texto");
                            item.setVerse(cursor.getString(verseContentColumn));
                            history.add(item);
                        }
                    }
                }
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } catch (IllegalStateException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }
        return history;
    }

    /**
     * Set the annotation of the verse.
     */
    public void setVerseAnnotation(int bookId, int chapterId, int verseId, String annotation) {
        SQLiteDatabase db = null;
        try {
            // The state row must exist before the update, or the update changes nothing.
            // hasVerseState and insertVerseState each open and close their own handle, and they
            // run before this method opens its own.
            if (!hasVerseState(bookId, chapterId, verseId)) {
                insertVerseState(bookId, chapterId, verseId);
            }

            db = this.getWritableDatabase();
            String queryStr = "update versiculo_compl set anotacao = ? where id_livro = ?1 and capitulo = ?2 and numero = ?3";

            // A null annotation is stored as the empty string, which getAnnotatedVerses treats as
            // no annotation.
            String annotationValue = (annotation == null) ? "" : annotation;
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterId));
            queryStr = queryStr.replace("?3", Integer.toString(verseId));

            // the annotation is bound as an argument so that quotes in the text keep the statement valid
            db.execSQL(queryStr, new Object[] { annotationValue });

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }

        } catch (SQLiteException exception) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }

        }
    }

    /**
     * Retrieves a single verse by book, chapter and verse number.
     */
    public BibleVerse getVerse(int bookId, int chapterNumber, int verseNumber) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // This object is returned as is, with its fields unset, when the path is null, no row
        // matches, or any exception is caught.
        BibleVerse bibleVerse = new BibleVerse();

        try {
            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString(
                    "TRANSLATION_DB_VERSE_FILE_PATH",
                    getVerseFilePath(context));
            if (verseFilePath != null) {

                attachVerseDatabase(db, "versiculo", verseFilePath);

                String queryStr = "SELECT v.id, v.capitulo, l.titulo, v.numero, v.texto, v.id_livro from ?verseTable v, ";
                queryStr += "livro l where l.id = v.id_livro and v.id_livro = ?1 and v.capitulo = ?2 and v.numero = ?3;";
                queryStr = queryStr.replace("?verseTable", getVerseTableName().trim());
                queryStr = queryStr.replace("?1", Integer.toString(bookId).trim());
                queryStr = queryStr.replace("?2", Integer.toString(chapterNumber).trim());
                queryStr = queryStr.replace("?3", Integer.toString(verseNumber).trim());

                cursor = db.rawQuery(queryStr, null);

                if (cursor != null) {

                    if (cursor.getCount() > 0) {
                        // Only the first matching row is used; the break stops the loop after it.
                        while (cursor.moveToNext()) {
                            bibleVerse = new BibleVerse();

                            int idColumn = cursor.getColumnIndex("id");
                            int id = cursor.getInt(idColumn);

                            int columnIndex = cursor.getColumnIndex("capitulo");
                            int chapterId = cursor.getInt(columnIndex);

                            int bookTitleColumn = cursor.getColumnIndex("titulo");
                            String bookTitle = cursor.getString(bookTitleColumn);

                            int verseNumberColumn = cursor.getColumnIndex("numero");
                            int verseId = cursor.getInt(verseNumberColumn);

                            int bookIdColumn = cursor.getColumnIndex("id_livro");
                            int bookIdInt = cursor.getInt(bookIdColumn);

                            // The book name follows the userlanguage preference and falls back to
                            // the device's default language, not to the translation locale.
                            String userLanguage = getPreferences().getString("userlanguage", Locale.getDefault().getLanguage());

                            bibleVerse.setBookName(ResourceUtils.getStringFromResourceName(context, bookTitle, userLanguage));
                            bibleVerse.setChapterNumber(chapterId);
                            bibleVerse.setId(id);
                            bibleVerse.setVerseNumber(verseId);
                            bibleVerse.setBookId(bookIdInt);

                            int textColumn = cursor.getColumnIndex("texto");
                            bibleVerse.setVerse(cursor.getString(textColumn));
                            break;
                        }
                    }
                }
            } else {
                // The path is null here, and the result is a fresh empty BibleVerse.
                bibleVerse = new BibleVerse();

            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {

        } catch (Exception exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
        return bibleVerse;
    }

    /**
     * Checks if the verse already has a register on versiculo_compl.
     */
    public boolean hasVerseState(int bookId, int chapterNumber, int verseNumber) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

            db = this.getWritableDatabase();
            // Chapter read-state rows inserted by setChapterRead have a null numero, so "numero =
            // n" never matches them; only rows for a verse count.
            String queryStr = "SELECT id from versiculo_compl where id_livro = ?1 and capitulo = ?2 and numero = ?3";
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterNumber));
            queryStr = queryStr.replace("?3", Integer.toString(verseNumber));

            cursor = db.rawQuery(queryStr, null);

            // Only the first row is examined: an id above 0 gives true, and no row, an id of 0 or
            // below, or any SQLite error gives false.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int idColumn = cursor.getColumnIndex("id");
                    int result = cursor.getInt(idColumn);

                    if (result > 0) {
                        return true;
                    }
                    break;
                }

            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }

        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
        return false;
    }

    /**
     * Registers the read state of a chapter.
     */
    public void setChapterRead(int bookId, int chapterNumber, boolean read) {
        // The check runs before the statement is built and uses its own database handle. Its read
        // argument is not used by hasChapterState's query.
        boolean hasChapterState = hasChapterState(bookId, chapterNumber, read);

        SQLiteDatabase db = null;
        String storedData = null;
        if (hasChapterState) {
            // With an existing state, lido is rewritten on every versiculo_compl row of the
            // chapter, including verse rows created by insertVerseState. For example, book 2,
            // chapter 5, read true gives "set lido = 'true' where id_livro = 2 and capitulo = 5".
            storedData = "update versiculo_compl set lido = '?lido' where id_livro = ?1 and capitulo = ?2";
            storedData = storedData.replace("?lido", (read ? "true" : "false"));
            storedData = storedData.replace("?1", Integer.toString(bookId));
            storedData = storedData.replace("?2", Integer.toString(chapterNumber));

        } else {
            // Without a state, a chapter-level row is inserted with only book, chapter and lido,
            // so its numero stays null and hasVerseState never treats it as a verse row.
            storedData = "insert into versiculo_compl (id_livro, capitulo, lido) values (?1, ?2, '?3');";
            storedData = storedData.replace("?1", Integer.toString(bookId));
            storedData = storedData.replace("?2", Integer.toString(chapterNumber));
            storedData = storedData.replace("?3", (read ? "true" : "false"));
        }

        try {

            db = this.getWritableDatabase();
            db.execSQL(storedData);

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {
            exception.printStackTrace();

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }

            }
        }

    }

    /**
     * Checks if the chapter alread has a state (read=true or read=false).
     *
     * @return - true if a record of the chapter has a read state.
     */
    public boolean hasChapterState(int bookId, int chapterNumber, boolean read) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean stateFound = false;
        try {

            db = this.getWritableDatabase();
            // Every row of the chapter is scanned, because verse rows and the chapter row share
            // book and chapter; one row with a state is enough.
            String queryStr = "select lido from versiculo_compl where id_livro = ?1 and capitulo = ?2;";
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterNumber));

            cursor = db.rawQuery(queryStr, null);

            if (cursor != null) {
                // stateFound is never reset, so a later row with a null lido cannot undo a state
                // found earlier.
                while (cursor.moveToNext()) {
                    int readColumn = cursor.getColumnIndex("lido");
                    String lido = cursor.getString(readColumn);

                    // A state exists when any row's lido is exactly "true" or "false"; verse rows
                    // with a null lido count as no state.
                    if ("true".equals(lido) || "false".equals(lido)) {
                        stateFound = true;
                    }
                }

            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }

        } catch (SQLiteException exception) {
            exception.printStackTrace();

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }

            }
        }
        return stateFound;
    }

    /**
     * Registers a verse to be marked
     */
    public void setVerseMarked(int bookId, int chapterNumber, int verseNumber, boolean isChecked,
            int markColor) {

        // The check is made before this method opens its own handle. A missing row is created with
        // marcado 'false' and is then updated below.
        boolean hasVerseState = hasVerseState(bookId, chapterNumber, verseNumber);

        SQLiteDatabase db = null;
        try {
            if (!hasVerseState) {
                insertVerseState(bookId, chapterNumber, verseNumber);
            }

            db = this.getWritableDatabase();
            // marcado and cor_marcacao are both written as quoted text. Unmarking keeps whatever
            // color is passed, and getMarkedVerses filters on marcado 'true', so those rows stop
            // showing. For example, book 1, chapter 2, verse 3, checked, color 4 gives marcado =
            // 'true' and cor_marcacao = '4'.
            String queryStr = "update versiculo_compl set marcado = '?status', cor_marcacao = '?corMarcacao' where id_livro = ?1 and capitulo = ?2 and numero = ?3;";
            queryStr = queryStr.replace("?status", Boolean.toString(isChecked));
            queryStr = queryStr.replace("?corMarcacao", Integer.toString(markColor));
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterNumber));
            queryStr = queryStr.replace("?3", Integer.toString(verseNumber));

            db.execSQL(queryStr);

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }
            }

        }

    }

    /**
     * Registers whether a verse is a favorite.
     */
    public void setVerseFavorite(int bookId, int chapterNumber, int verseNumber,
            boolean isFavorite) {

        // The same ensure-then-update sequence as setVerseMarked, so favorito is never updated on
        // a row that does not exist.
        boolean hasVerseState = hasVerseState(bookId, chapterNumber, verseNumber);

        SQLiteDatabase db = null;
        try {
            if (!hasVerseState) {
                insertVerseState(bookId, chapterNumber, verseNumber);
            }

            db = this.getWritableDatabase();
            // favorito becomes the text 'true' or 'false' from Boolean.toString, the form
            // getFavoriteVerses and getChapterVerses read back.
            String queryStr = "update versiculo_compl set favorito = '?status' where id_livro = ?1 and capitulo = ?2 and numero = ?3";
            queryStr = queryStr.replace("?status", Boolean.toString(isFavorite));
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterNumber));
            queryStr = queryStr.replace("?3", Integer.toString(verseNumber));

            db.execSQL(queryStr);

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Method to delete all the history on bible;
     */
    public void clearHistory() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes every historico row. deleteHistoryItem, insertHistory and addHistory fall
            // back to this when they fail.
            String sql = "delete from historico;";
            db.execSQL(sql);
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }
            }

        }
    }

    /**
     * Add a historic item on the list.
     */
    public void addHistory(int bookId, int chapterId, int verseId) {
        try {

            // getHistory returns only entries that join to a verse, newest first, so both the size
            // test and the ids deleted below come from that filtered list.
            List<HistoricItem> history = getHistory();
            // removes entries so that at most 199 remain before the new one is inserted
            if (history.size() >= 200) {
                // Example: with 205 entries the difference is 6, so the last 6 items of the list
                // (newest first, so the oldest) are deleted, 199 remain, and the insert below
                // brings the total to 200.
                int difference = (history.size() - 199);
                for (int i = 0; i < difference; i++) {
                    int historicId = history.get(history.size() - 1 - i).getId();
                    deleteHistoryItem(historicId);
                }

            }

            insertHistory(bookId, chapterId, verseId);
        } catch (Exception e) {
            // An exception while reading or trimming the history wipes all of it, and the new
            // entry is not inserted either. insertHistory handles its own SQLite errors and does
            // not reach here.
            clearHistory();
        }
    }

    /**
     * Check if a chapter is already marked as read.
     */
    public boolean isChapterRead(int bookId, int chapterId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isRead = false;
        try {
            db = this.getWritableDatabase();
            // Reads the lido column that setChapterRead writes. insertVerseState does not set
            // lido, so verse rows have no value there unless a chapter update has set it.
            String queryStr = "SELECT lido from versiculo_compl where id_livro = ?1 and capitulo = ?2";
            queryStr = queryStr.replace("?1", Integer.toString(bookId));
            queryStr = queryStr.replace("?2", Integer.toString(chapterId));
            cursor = db.rawQuery(queryStr, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int readColumn = cursor.getColumnIndex("lido");
                    String readString = cursor.getString(readColumn);
                    // The first row with a state decides; rows with a null lido (verse rows) are
                    // skipped. Any value other than "true" means unread, and so does a chapter
                    // with no state.
                    if ("true".equals(readString)) {
                        isRead = true;
                    } else {
                        isRead = false;
                    }

                    if (readString != null) break;
                }

            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }

        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }
        return isRead;
    }

    /**
     * Sets the book's chapterRead to the number of chapters of that book with a versiculo_compl
     * row whose lido is 'true'. Mutates and returns the object passed in. On an SQLite error chapterRead keeps
     * its previous value.
     */
    public BookReadingProgress loadChapterReadCount(BookReadingProgress bookReadingProgress) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = this.getWritableDatabase();
            // count(distinct capitulo) counts a chapter once even when several of its rows hold
            // lido 'true', as happens after setChapterRead updates verse rows. For example, rows
            // for chapters 1, 1 and 4 give 2.
            String query = "SELECT count(distinct vc.capitulo) as counter ";
            query += "from versiculo_compl vc, Livro l ";
            // The join with Livro means a book id missing from Livro always counts 0.
            query += "where vc.id_livro = ?1 and vc.lido = 'true' and l.id = vc.id_livro";
            query = query.replace("?1", Integer.toString(bookReadingProgress.getBookId()));
            cursor = db.rawQuery(query, null);

            if (cursor != null) {
                // An aggregate query returns one row, and only that row is read.
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("counter");
                    int value = cursor.getInt(columnIndex);
                    bookReadingProgress.setChapterRead(value);
                    break;
                }
            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());
            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }

            }
        }

        return bookReadingProgress;

    }

    /**
     * Gives the highest chapter number found in the attached verse table for the book, and
     * fillBookProgress uses it as the book's chapter total. The value is 1 when the path is null
     * or the query fails.
     */
    public int getLastChapter(int bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // This default is returned unchanged when the verse file cannot be queried.
        int totalChapters = 1;
        try {

            db = this.getWritableDatabase();
            String verseFilePath = getPreferences().getString("TRANSLATION_DB_VERSE_FILE_PATH", getVerseFilePath(context));
            if (verseFilePath != null) {
                attachVerseDatabase(db, "versiculo", verseFilePath);
                // The alias Last_Chapter is the name the column lookup below depends on.
                String query = "SELECT MAX(capitulo) as Last_Chapter from ?verseTable ";
                query += "where id_livro = " + bookId;
                query = query.replace("?verseTable", getVerseTableName());
                cursor = db.rawQuery(query, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex("Last_Chapter");
                        totalChapters = cursor.getInt(columnIndex);
                        break;
                    }
                }
            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }

        return totalChapters;
    }

    /**
     * Returns the raw titulo value from Livro, which is a resource name and not localized text;
     * callers must resolve it themselves. The empty string is returned when no row matches or the
     * query fails.
     */
    public String getBookTitle(int bookId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String bookName = "";

        try {
            db = this.getWritableDatabase();
            // bookId is appended as a decimal number, so the query matches by exact id.
            String queryStr = "SELECT titulo from Livro where id = " + bookId;

            cursor = db.rawQuery(queryStr, null);
            if (cursor != null && cursor.moveToNext()) {

                int columnIndex = cursor.getColumnIndex("titulo");
                bookName = cursor.getString(columnIndex);
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {
            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }

        return bookName;

    }

    /**
     * Fills both testaments through loadTestamentProgress, then turns the chapters-read and
     * total-chapters counts into percentages.
     */
    public ReadingProgress getReadingProgress() {
        ReadingProgress readingProgress = new ReadingProgress();
        loadTestamentProgress(readingProgress, Testament.OLD);
        loadTestamentProgress(readingProgress, Testament.NEW);
        // The cast to double keeps the fraction; integer division would give 0 for anything below
        // the total. For example, 100 read of 800 gives 12.5.
        double otRatio = ((double) readingProgress.getTotalOldChaptersRead() / readingProgress
                .getTotalOldChapters()) * 100;
        double ntRatio = ((double) readingProgress.getTotalNewChaptersRead() / readingProgress
                .getTotalNewChapters()) * 100;

        // Two decimals are formatted in the default locale, so 12.5 becomes "12.50%", or "12,50%"
        // in locales that use a decimal comma.
        String otPercentageString = String.format("%.2f", otRatio).concat("%");
        String ntPercentageString = String.format("%.2f", ntRatio).concat("%");

        readingProgress.setOtPercentage(otPercentageString);
        readingProgress.setNtPercentage(ntPercentageString);

        return readingProgress;
    }

    /**
     * Stores the testament's book list on readingProgress first; the loops then change those same
     * BookReadingProgress objects, so the stored list ends up holding counts and percentages. Any
     * testament value other than Testament.OLD is written to the NT fields.
     */
    private void loadTestamentProgress(ReadingProgress readingProgress, String testamento) {
        List<BookReadingProgress> books = getBooksByTestament(testamento);

        if (testamento.equals(Testament.OLD)) {
            readingProgress.setOtList(books);
        } else {
            readingProgress.setNtList(books);
        }

        // This loop must finish for every book before fillBookProgress runs, because that method
        // computes the percentage from the chapter-read count set here.
        int chapterRead = 0;
        for (BookReadingProgress readingBibleBook : books) {
            readingBibleBook = loadChapterReadCount(readingBibleBook);
            chapterRead += readingBibleBook.getChapterRead();
        }

        if (testamento.equals(Testament.OLD)) {
            readingProgress.setTotalOldChaptersRead(chapterRead);
        } else {
            readingProgress.setTotalNewChaptersRead(chapterRead);
        }

        // Each book's total comes from getLastChapter, which opens the database and attaches the
        // verse file once per book.
        int totalChapters = 0;
        for (BookReadingProgress book : books) {
            book = fillBookProgress(book);
            totalChapters += book.getTotalChapters();
        }

        if (testamento.equals(Testament.OLD)) {
            readingProgress.setTotalOldChapters(totalChapters);
        } else {
            readingProgress.setTotalNewChapters(totalChapters);
        }

    }

    /**
     * Returns one BookReadingProgress per book of the requested testament, with id, localized
     * name, raw resource name and testament set. Books are split by id: for Testament.OLD, ids up
     * to the cutoff; for any other value, ids above it. The list is empty when the query fails.
     */
    public List getBooksByTestament(String testament) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List listOfBooks = new ArrayList();

        try {
            db = this.getWritableDatabase();
            String queryStr = "SELECT id, titulo from Livro where @condition ;";

            // The Catholic book table uses cutoff 46 and Livro uses 39. For example, with Livro,
            // id 40 falls in the second list.
            if (AppThemeUtils.isCatholic(context)) {
                queryStr = "SELECT id, titulo from livro_catolico where @condition ;";

                if (testament.equals(Testament.OLD)) {
                    queryStr = queryStr.replace("@condition", " id <= 46");
                } else {
                    queryStr = queryStr.replace("@condition", " id > 46");
                }
            } else {
                if (testament.equals(Testament.OLD)) {
                    queryStr = queryStr.replace("@condition", " id <= 39");
                } else {
                    queryStr = queryStr.replace("@condition", " id > 39");
                }
            }

            cursor = db.rawQuery(queryStr, null);
            // Loop through all Rows in the table
            while (cursor != null && cursor.moveToNext()) {

                int columnIndex = cursor.getColumnIndex("id");
                int idInt = cursor.getInt(columnIndex);

                int columnIndexTitle = cursor.getColumnIndex("titulo");
                String stringResourceName = cursor.getString(columnIndexTitle);
                BookReadingProgress progress = new BookReadingProgress();
                progress.setBookId(idInt);
                // The userlanguage preference is read once for each row, falling back to the
                // translation locale.
                String userLanguage = getPreferences().getString("userlanguage", getTranslationLocale());

                String bookName = ResourceUtils.getStringFromResourceName(context, stringResourceName, userLanguage);
                // The raw resource name is kept next to the localized name, so it can be resolved
                // again later.
                progress.setBookNameResource(stringResourceName);
                progress.setBookName(bookName);
                progress.setTestment(testament);
                listOfBooks.add(progress);
            }
        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());
            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }

            }
        }

        return listOfBooks;
    }

    /**
     * Sets the book's total chapters from getLastChapter and its read percentage, then returns the
     * same object. The chapter-read count must already be loaded.
     */
    public BookReadingProgress fillBookProgress(BookReadingProgress bookReadingProgress) {
        int lastChapter = getLastChapter(bookReadingProgress.getBookId());
        bookReadingProgress.setTotalChapters(lastChapter);
        double chapterRead = bookReadingProgress.getChapterRead();
        // Double division before truncation. For example, 7 read of 22 gives 31.8.
        double ratio = (chapterRead / lastChapter) * 100;

        // The cast truncates, so 31.8 is written as "31%".
        bookReadingProgress.setPercentageRead((int) ratio + "%");
        return bookReadingProgress;
    }

    /**
     * Attaches the verse database file to the currently opened database under the given schema.
     */
    private void attachVerseDatabase(SQLiteDatabase db, String schema, String path) {
        // A null path does nothing, and callers then fail on the schema-qualified table.
        if (path != null) {
            try {
                // checks if the file exists.
                final File bibleFile = new File(path);

                boolean fileExists = bibleFile.exists();
                boolean isRegularFile = bibleFile.isFile();
                // Attaches only when the path names an existing regular file and the alias is not
                // empty; otherwise it returns silently, and the caller's query later finds no such
                // schema.
                if (fileExists && isRegularFile) {
                    if (schema != null && !"".equals(schema)) {
                        // The path is written inside single quotes and the alias is written bare,
                        // so the alias must be a plain identifier such as "versiculo".
                        String sqlAttach = "attach database '?path' as ?dbAlias";
                        sqlAttach = sqlAttach.replace("?path", path);
                        sqlAttach = sqlAttach.replace("?dbAlias", schema);
                        db.execSQL(sqlAttach);

                    }
                }
            } catch (SQLiteDatabaseCorruptException exception) {
                String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
                String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

                // On any failure the caller's handle is closed here, so the caller's next query on
                // it fails instead of running without the verse table.
                try{
                    if(db != null){
                        db.close();
                    }
                }catch (Exception error){

                }
                try {
                    AppDialogs.showAlertDialog(context, title, message);
                } catch (Exception e) {

                }
            } catch (SQLiteException exception) {

                try{
                    if(db != null){
                        db.close();
                    }
                }catch (Exception error){

                }

            } catch(Exception exception){
                try{
                    if(db != null){
                        db.close();
                    }
                }catch (Exception error){

                }

            }
        }
    }

    /**
     * Gets the file path of the verse database.
     */
    private String getVerseFilePath(Context context) {
        // Null is returned only when context is null or reading the application info throws.
        String databasePath = null;
        if (context != null) {
            try {
                // The default verse file sits under the application's data directory with a fixed
                // relative name; a stored TRANSLATION_DB_VERSE_FILE_PATH preference overrides it
                // in every caller.
                databasePath = context.getApplicationInfo().dataDir + "/mp3//en_kjv.mp3";
            } catch (Exception exception) {

            }

        }
        return databasePath;
    }

    /**
     * Metodo utilizado para retornar os livros Católicos
     */
    public String[] getCatholicBookTitles() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A zero-length array is returned when the query fails before the cursor exists.
        String[] listOfBooks = new String[0];
        int i = 0;
        try {
            db = this.getWritableDatabase();
            String queryStr = "SELECT titulo from livro_catolico;";

            cursor = db.rawQuery(queryStr, null);
            // Loop through all Rows in the table
            if (cursor != null) {
                // The array is sized from the row count, so each row fills one slot in query
                // order, with titles resolved through the translation locale. An error during the
                // loop leaves later slots null.
                listOfBooks = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("titulo");
                    String title = cursor.getString(columnIndex);
                    title = ResourceUtils.getStringFromResourceName(context, title, getTranslationLocale());
                    listOfBooks[i] = title;
                    i++;
                }
            }

        } catch (SQLiteDatabaseCorruptException exception) {

            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {

                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {

                }
            }
        }

        return listOfBooks;
    }

    /**
     * Returns the localized titles of every Livro row in query order. The array has zero length on
     * failure, or is partly filled when an error interrupts the loop.
     */
    public String[] getBookTitles() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] listOfBooks = new String[0];
        int i = 0;
        try {
            db = this.getWritableDatabase();
            String queryStr = "SELECT titulo from Livro;";

            cursor = db.rawQuery(queryStr, null);
            // Loop through all Rows in the table
            if (cursor != null) {
                // The array is sized from the row count before the loop, so the index i always
                // stays within its bounds.
                listOfBooks = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("titulo");
                    String title = cursor.getString(columnIndex);
                    title = ResourceUtils.getStringFromResourceName(context, title, getTranslationLocale());
                    listOfBooks[i] = title;
                    i++;
                }
            }

        } catch (SQLiteDatabaseCorruptException exception) {
            String title = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_title, getTranslationLocale());
            String message = ResourceUtils.getStringFromResourceName(context, R.string.bible_error_message, getTranslationLocale());

            try {
                AppDialogs.showAlertDialog(context, title, message);
            } catch (Exception e) {

            }
        } catch (SQLiteException exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception exception) {
                }
            }
        }

        return listOfBooks;
    }
}
