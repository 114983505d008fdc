/*
 * Reads a three-level topic list from a SQLite file, which a caller walks by passing ids down from
 * one level to the next. getCategories lists the categories, getItems lists one category's items
 * by id_categoria, and getItemVerses lists one item's verse references by id_item. Each read
 * builds its own result list, opens the file read-only, maps rows by column position and releases
 * the cursor and database through close. On a SQLiteException the rows gathered so far are
 * returned; this is an empty list when the file or table cannot be opened.
 */
package br.com.peldafen.bibliasagrada.almeida.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.model.Category;
import br.com.peldafen.bibliasagrada.almeida.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic list "<dataDir>/mp3/<dbName>" (temas.mp3, autoajudabiblia.mp3): categories, their items,
 * and for each item either its text or its verses (book, chapter and verse numbers, whose text
 * VerseRepository.getVerse gives in the current translation). Every call opens the file and closes
 * it again. The shared instance (getInstance) only takes the game type the games set.
 */
public class ListOfListRepository {

    /**
     * Set lazily by getInstance and shared by every caller of it; it is built without a context,
     * so its path is null.
     */
    private static ListOfListRepository instance;

    private final String path;
    private String gameType;

    public ListOfListRepository(Context context, String dbName) {
        // A null context leaves path null, which is how getInstance builds the shared instance.
        this.path = (context != null) ? context.getApplicationInfo().dataDir + "/mp3/" + dbName : null;
    }

    /**
     * synchronized so that two threads calling at the same time still create only one instance.
     */
    public static synchronized ListOfListRepository getInstance() {
        if (instance == null) {
            instance = new ListOfListRepository(null, null);
        }
        return instance;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // Categories come back in id order, giving a stable listing from one call to the next.
            cursor = db.rawQuery("SELECT id, nome FROM categoria ORDER BY id", null);
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setId(cursor.getInt(0));
                category.setName(cursor.getString(1));
                categories.add(category);
            }
        } catch (SQLiteException e) {
        } finally {
            close(db, cursor);
        }
        return categories;
    }

    public List<CategoryItem> getItems(int categoryId) {
        List<CategoryItem> items = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT id, nome, texto FROM categoria_item WHERE id_categoria = ? ORDER BY id",
                    new String[]{String.valueOf(categoryId)});
            while (cursor.moveToNext()) {
                CategoryItem item = new CategoryItem();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                // texto may be NULL for an item whose content is its verses, and getString then
                // gives null.
                item.setText(cursor.getString(2));
                items.add(item);
            }
        } catch (SQLiteException e) {
        } finally {
            close(db, cursor);
        }
        return items;
    }

    /**
     * The item's verse references, with book id, chapter and verse number set.
     */
    public List<BibleVerse> getItemVerses(int itemId) {
        List<BibleVerse> verses = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // Ordered by the link row's id, not by book or chapter, so the verses come in the
            // order they were stored.
            cursor = db.rawQuery("SELECT id_livro, capitulo, numero FROM categoria_item_versiculo WHERE id_item = ? ORDER BY id",
                    new String[]{String.valueOf(itemId)});
            while (cursor.moveToNext()) {
                // Only book, chapter and verse number are filled in; the verse text stays unset
                // here.
                BibleVerse verse = new BibleVerse();
                verse.setBookId(cursor.getInt(0));
                verse.setChapterNumber(cursor.getInt(1));
                verse.setVerseNumber(cursor.getInt(2));
                verses.add(verse);
            }
        } catch (SQLiteException e) {
        } finally {
            close(db, cursor);
        }
        return verses;
    }

    /**
     * The cursor is closed before its database; either one may be null when opening or querying
     * failed.
     */
    private static void close(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
