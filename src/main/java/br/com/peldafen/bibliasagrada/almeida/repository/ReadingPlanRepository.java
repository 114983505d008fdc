/*
 * Reads and updates Bible reading plans kept in a separate SQLite file, which each operation
 * attaches to the helper's database under the schema name planos_estudos. Every method that
 * touches the database opens it through the helper base, attaches the plans file, runs one query
 * or update and closes the database in a finally block, so no connection is held between calls.
 * Each row of plano_leitura names a per-plan day table. getPlanTableName looks that name up and
 * caches it before the chapter and day methods build SQL against it. Flags are stored as the text
 * 'true' or 'false'. Corruption errors show a dialog, other SQLite errors are swallowed, and the
 * method then returns its default.
 */
package br.com.peldafen.bibliasagrada.almeida.repository;

import common.ResourceUtils;
import common.SettingsStore;
import config.AppThemeUtils;
import books.BookIndex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.Plan;
import br.com.peldafen.bibliasagrada.almeida.model.ReadingPlan;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the application context weakly, builds preferences lazily, and keeps two caches that live
 * until release clears them.
 */
public class ReadingPlanRepository extends BibleRepositoryHelper {
    private static final Executor executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * After the reference is cleared or release runs, getContext returns null, and the methods
     * that check it return early or fall back to defaults.
     */
    private WeakReference<Context> contextRef;
    private SettingsStore preferences;
    /**
     * Guards the compiling and running of every write statement and ATTACH. It is an instance
     * field, so separate repositories do not share it.
     */
    private final Object lock = new Object();
    /**
     * Maps a plan id to its day-table name. Only ids whose row was found are stored, so an unknown
     * plan is queried again on every call.
     */
    private Map<Integer, String> tableNamesByPlanId = new HashMap<>();
    /**
     * Keyed by locale plus resource key, so changing the translation locale fills new entries
     * instead of reusing names in the old language.
     */
    private Map<String, String> bookNameCache = new HashMap<>();

    public ReadingPlanRepository(Context context) {
        super(context, "track.mp3.zip", null, 2);
        // Only the application context is stored, and it is held weakly.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Created on first use and then reused. It stays null while no context is available;
     * getTranslationLocale calls this only after checking the context.
     */
    private SettingsStore getPreferences() {
        if (this.preferences == null) {
            Context context = getContext();
            if (context != null) {
                this.preferences = new SettingsStore(context);
            }
        }
        return this.preferences;
    }

    /**
     * The exception's details are not shown: title and message come from string resources in the
     * current translation locale.
     */
    private void showError(Exception ex) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String title = ResourceUtils.getStringFromResourceName(context, R.string.english_app_name, getTranslationLocale());
        String message = ResourceUtils.getStringFromResourceName(context, R.string.error_database_subtitle, getTranslationLocale());
        // Any failure while showing the dialog is swallowed, so reporting an error can never throw
        // out of the caller's catch block.
        try {
            AppDialogs.showAlertDialog(context, title, message);
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks the plan active and restarts its progress. For example, planId 3 gets ativo 'true' and
     * data_inicio set to the current epoch milliseconds, while the custom duration and last book
     * and chapter read are reset to NULL.
     */
    private void activatePlan(int planId) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            // The timestamp is taken before the lock, so it records when the call began even if
            // another write holds the lock.
            long startDate = System.currentTimeMillis();
            synchronized (lock) {
                SQLiteStatement stmt = db.compileStatement(
                        "UPDATE planos_estudos.plano_leitura SET ativo = 'true', " +
                                "data_inicio = ?, duracao_dias_customizado = null, ultimo_livro_lido = null, " +
                                "ultimo_capitulo_lido = null WHERE id = ?");
                try {
                    stmt.bindLong(1, startDate);
                    stmt.bindLong(2, planId);
                    stmt.executeUpdateDelete();
                } finally {
                    stmt.close();
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException e) {
        } finally {
            // The database is closed after every write, which is why each method attaches the
            // plans file again on its next open.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The reverse of activatePlan: sets ativo 'false' and clears the start date together with the
     * same progress columns.
     */
    private void deactivatePlan(int planId) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            synchronized (lock) {
                SQLiteStatement stmt = db.compileStatement(
                        "UPDATE planos_estudos.plano_leitura SET ativo = 'false', " +
                                "data_inicio = null, duracao_dias_customizado = null, ultimo_livro_lido = null, " +
                                "ultimo_capitulo_lido = null WHERE id = ?");
                try {
                    stmt.bindLong(1, planId);
                    stmt.executeUpdateDelete();
                } finally {
                    stmt.close();
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Does nothing unless the connection, path and a non-empty alias are all present.
     */
    private void attachDatabase(SQLiteDatabase db, String name, String path) {
        if (db != null && path != null && name != null && !name.isEmpty()) {
            try {
                File f = new File(path);
                // Without this check, SQLite's ATTACH would create a new, empty database file at a
                // missing path.
                if (f.exists() && f.isFile()) {
                    synchronized (lock) {
                        // Both the file path and the schema alias are bound as parameters, which
                        // SQLite accepts for ATTACH.
                        SQLiteStatement stmt = db.compileStatement("ATTACH DATABASE ? AS ?");
                        try {
                            stmt.bindString(1, path);
                            stmt.bindString(2, name);
                            stmt.execute();
                        } finally {
                            stmt.close();
                        }
                    }
                }
            } catch (SQLiteDatabaseCorruptException e) {
                showError(e);
            } catch (Exception ignored) {
            }
        }
    }

    private void attachPlansDatabase(SQLiteDatabase db) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Resolves the plans file inside the app's private data directory, the same path
        // getAllPlans and getActivePlans pass directly.
        String path = context.getApplicationInfo().dataDir + "/mp3/planos_estudos.mp3";
        attachDatabase(db, "planos_estudos", path);
    }

    /**
     * Closes the cursor before its database. Each close is wrapped on its own, so one failure does
     * not skip the other.
     */
    private void closeQuietly(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds one Plan per row of the day table, in the order the table returns them. The result
     * stays empty, or holds only the rows read so far, when a SQLite error stops the loop.
     */
    private List loadPlanDays(int planId, String tableName) {
        List planDays = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            // The table name is not qualified with planos_estudos, so SQLite resolves it by
            // searching the main database first and then the attached ones.
            String query = "SELECT id, id_livro, livro, capitulo, lido, dia, id_plano FROM " + tableName;
            cursor = db.rawQuery(query, null);
            Context context = getContext();
            // Without a context, names are looked up with the non-Catholic key.
            boolean isCatholic = context != null && AppThemeUtils.isCatholic(context);
            String locale = getTranslationLocale();
            while (cursor.moveToNext()) {
                Plan plan = new Plan();
                plan.id = cursor.getInt(cursor.getColumnIndex("id"));
                int rawBookId = cursor.getInt(cursor.getColumnIndex("id_livro"));
                // The stored book id is mapped through BookIndex before the name key is built.
                // That key selects the resource, and with the locale the cache entry.
                plan.bookId = BookIndex.resolveBookId(context, rawBookId);
                // For example, a Catholic build with resolved bookId 5 uses resource key
                // "catholic_book5_name"; with locale "pt" the cache key becomes
                // "ptcatholic_book5_name".
                String key = (isCatholic ? "catholic_book" : "book") + plan.bookId + "_name";
                if (bookNameCache.containsKey(locale + key)) {
                    plan.BookDescription = bookNameCache.get(locale + key);
                } else {
                    plan.BookDescription = ResourceUtils.getStringFromResourceName(context, key, locale);
                    bookNameCache.put(locale + key, plan.BookDescription);
                }
                plan.chapter = cursor.getInt(cursor.getColumnIndex("capitulo"));
                String lido = cursor.getString(cursor.getColumnIndex("lido"));
                // A NULL or any other text in lido reads as unread, because only the exact string
                // "true" matches.
                plan.isRead = "true".equals(lido);
                plan.day = cursor.getInt(cursor.getColumnIndex("dia"));
                plan.planId = cursor.getInt(cursor.getColumnIndex("id_plano"));
                planDays.add(plan);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return planDays;
    }

    private Context getContext() {
        // Null both after release cleared the reference and after the context was collected.
        if (this.contextRef != null) {
            return this.contextRef.get();
        }
        return null;
    }

    @Override
    public String getTranslationLocale() {
        // Uses the saved translation locale, or the default locale for the app when none is saved.
        // Once the context is gone it falls back to "pt" without reading preferences.
        Context context = getContext();
        if (context != null) {
            return getPreferences().getString("TRANSLATION_LOCALE_CODE",
                    AppThemeUtils.getDefaultLocale(context));
        }
        return "pt";
    }

    /**
     * Returns a new ReadingPlan even when no row matches or an error occurs; in that case no
     * column values are copied into it.
     */
    public ReadingPlan getReadingPlan(int planId) {
        ReadingPlan plan = new ReadingPlan();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            String query = "SELECT id, titulo, subtitulo, duracao_dias, duracao_dias_customizado, " +
                    "total_capitulos, capitulos_por_dia, data_inicio, ultimo_livro_lido, " +
                    "ultimo_capitulo_lido, nome_tabela, ativo FROM planos_estudos.plano_leitura WHERE id = ?";
            cursor = db.rawQuery(query, new String[] {String.valueOf(planId)});
            // Only the first matching row is read; id is expected to pick out a single plan.
            if (cursor.moveToNext()) {
                plan.id = cursor.getInt(cursor.getColumnIndex("id"));
                plan.titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                plan.subtitulo = cursor.getString(cursor.getColumnIndex("subtitulo"));
                plan.duracaoDias = cursor.getInt(cursor.getColumnIndex("duracao_dias"));
                plan.duracaoDiasCustomizado = cursor.getInt(cursor.getColumnIndex("duracao_dias_customizado"));
                plan.totalCapitulos = cursor.getInt(cursor.getColumnIndex("total_capitulos"));
                plan.capitulosDia = cursor.getInt(cursor.getColumnIndex("capitulos_por_dia"));
                plan.dataInicio = cursor.getLong(cursor.getColumnIndex("data_inicio"));
                plan.ultimoLivroLido = cursor.getInt(cursor.getColumnIndex("ultimo_livro_lido"));
                plan.ultimoCapituloLido = cursor.getInt(cursor.getColumnIndex("ultimo_capitulo_lido"));
                plan.nomeTabela = cursor.getString(cursor.getColumnIndex("nome_tabela"));
                String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                plan.isAtivo = "true".equals(ativo);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return plan;
    }

    /**
     * Returns false when the plan has no table, no row matches, or a SQLite error occurs.
     */
    public boolean isChapterRead(int planId, int bookId, int chapter) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String tableName = getPlanTableName(planId);
            if (tableName == null) {
                return false;
            }
            db = getWritableDatabase();
            attachPlansDatabase(db);
            // The table name can only be concatenated, because identifiers cannot be bound; the
            // book and chapter values are passed as bound arguments.
            String query = "SELECT es.lido FROM planos_estudos." + tableName +
                    " es WHERE es.id_livro = ? AND es.capitulo = ?";
            cursor = db.rawQuery(query, new String[] {String.valueOf(bookId), String.valueOf(chapter)});
            if (cursor.moveToNext()) {
                String lido = cursor.getString(cursor.getColumnIndex("lido"));
                return "true".equals(lido);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return false;
    }

    /**
     * Returns null when no row matches, as the callers check, and that result is not cached.
     */
    public String getPlanTableName(int planId) {
        // A row whose nome_tabela is NULL is cached as null, because containsKey is then true, so
        // it is not queried again.
        if (tableNamesByPlanId.containsKey(planId)) {
            return tableNamesByPlanId.get(planId);
        }
        String tableName = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            String query = "SELECT pl.nome_tabela FROM planos_estudos.plano_leitura pl WHERE pl.id = ?";
            cursor = db.rawQuery(query, new String[] {String.valueOf(planId)});
            if (cursor.moveToNext()) {
                tableName = cursor.getString(cursor.getColumnIndex("nome_tabela"));
                tableNamesByPlanId.put(planId, tableName);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return tableName;
    }

    public boolean isPlanActive(int planId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            String query = "SELECT ativo FROM planos_estudos.plano_leitura WHERE id = ?";
            cursor = db.rawQuery(query, new String[] {String.valueOf(planId)});
            if (cursor.moveToNext()) {
                String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                return "true".equals(ativo);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return false;
    }

    /**
     * Looks up the table name first. With no table, neither the plan row nor the day rows change.
     * Otherwise the plan is set inactive and every day is marked unread.
     */
    public void deactivatePlanReadings(int planId) {
        try {
            String tableName = getPlanTableName(planId);
            if (tableName != null) {
                deactivatePlan(planId);
                setTableReadStatus(tableName, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same order as deactivatePlanReadings, except the plan is activated with a fresh start date
     * before every day is marked unread.
     */
    public void restartPlan(int planId) {
        try {
            String tableName = getPlanTableName(planId);
            if (tableName != null) {
                activatePlan(planId);
                setTableReadStatus(tableName, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike activatePlan, only the start date moves to now; the active flag and progress columns
     * keep their values.
     */
    public void updateStartDate(int planId) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            long startDate = System.currentTimeMillis();
            synchronized (lock) {
                SQLiteStatement stmt = db.compileStatement(
                        "UPDATE planos_estudos.plano_leitura SET data_inicio = ? WHERE id = ?");
                try {
                    stmt.bindLong(1, startDate);
                    stmt.bindLong(2, planId);
                    stmt.executeUpdateDelete();
                } finally {
                    stmt.close();
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Updates every row matching the stored id_livro and chapter. The bookId is compared as given,
     * without the BookIndex mapping that loadPlanDays applies when reading.
     */
    public void setChapterRead(int planId, int bookId, int chapter, boolean isRead) {
        String tableName = getPlanTableName(planId);
        if (tableName == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            String sql = "UPDATE planos_estudos." + tableName +
                    " SET lido = ? WHERE id_livro = ? AND capitulo = ?";
            synchronized (lock) {
                SQLiteStatement stmt = db.compileStatement(sql);
                try {
                    // The flag is written as the text the readers compare against, so
                    // isChapterRead and loadPlanDays see it.
                    stmt.bindString(1, isRead ? "true" : "false");
                    stmt.bindLong(2, bookId);
                    stmt.bindLong(3, chapter);
                    stmt.executeUpdateDelete();
                } finally {
                    stmt.close();
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Lists every plan row. It returns an empty list when the context is gone, and after a SQLite
     * error it returns only the rows read before it.
     */
    public List getAllPlans() {
        List plans = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            Context context = getContext();
            if (context == null) {
                return plans;
            }
            db = getWritableDatabase();
            attachDatabase(db, "planos_estudos", context.getApplicationInfo().dataDir + "/mp3/planos_estudos.mp3");
            String query = "SELECT id, titulo, subtitulo, duracao_dias, " +
                    "duracao_dias_customizado, total_capitulos, capitulos_por_dia, " +
                    "data_inicio, ultimo_livro_lido, ultimo_capitulo_lido, " +
                    "nome_tabela, ativo, imagem_fundo FROM planos_estudos.plano_leitura";
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ReadingPlan plan = new ReadingPlan();
                plan.id = cursor.getInt(cursor.getColumnIndex("id"));
                plan.titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                plan.subtitulo = cursor.getString(cursor.getColumnIndex("subtitulo"));
                plan.duracaoDias = cursor.getInt(cursor.getColumnIndex("duracao_dias"));
                plan.duracaoDiasCustomizado = cursor.getInt(cursor.getColumnIndex("duracao_dias_customizado"));
                plan.totalCapitulos = cursor.getInt(cursor.getColumnIndex("total_capitulos"));
                plan.capitulosDia = cursor.getInt(cursor.getColumnIndex("capitulos_por_dia"));
                plan.dataInicio = cursor.getLong(cursor.getColumnIndex("data_inicio"));
                plan.ultimoLivroLido = cursor.getInt(cursor.getColumnIndex("ultimo_livro_lido"));
                plan.ultimoCapituloLido = cursor.getInt(cursor.getColumnIndex("ultimo_capitulo_lido"));
                plan.nomeTabela = cursor.getString(cursor.getColumnIndex("nome_tabela"));
                String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                plan.isAtivo = "true".equals(ativo);
                plan.backgroundImage = cursor.getString(cursor.getColumnIndex("imagem_fundo"));
                // Plan 2 is left out of the list in the Catholic edition
                if (!AppThemeUtils.isCatholic(context) || plan.id != 2) {
                    plans.add(plan);
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return plans;
    }

    @Override
    public void release() {
        try {
            super.release();
            if (this.tableNamesByPlanId != null) {
                this.tableNamesByPlanId.clear();
                this.tableNamesByPlanId = null;
            }
            if (this.bookNameCache != null) {
                this.bookNameCache.clear();
                this.bookNameCache = null;
            }
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
            if (this.preferences != null) {
                this.preferences = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same mapping as getAllPlans, but only rows whose ativo text is exactly 'true', the value
     * activatePlan writes. The Catholic-edition filter is not applied here.
     */
    public List getActivePlans() {
        List plans = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            Context context = getContext();
            if (context == null) {
                return plans;
            }
            db = getWritableDatabase();
            attachDatabase(db, "planos_estudos", context.getApplicationInfo().dataDir + "/mp3/planos_estudos.mp3");
            String query = "SELECT id, titulo, subtitulo, duracao_dias, " +
                    "duracao_dias_customizado, total_capitulos, capitulos_por_dia, " +
                    "data_inicio, ultimo_livro_lido, ultimo_capitulo_lido, " +
                    "nome_tabela, ativo, imagem_fundo FROM planos_estudos.plano_leitura WHERE ativo = 'true'";
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ReadingPlan plan = new ReadingPlan();
                plan.id = cursor.getInt(cursor.getColumnIndex("id"));
                plan.titulo = cursor.getString(cursor.getColumnIndex("titulo"));
                plan.subtitulo = cursor.getString(cursor.getColumnIndex("subtitulo"));
                plan.duracaoDias = cursor.getInt(cursor.getColumnIndex("duracao_dias"));
                plan.duracaoDiasCustomizado = cursor.getInt(cursor.getColumnIndex("duracao_dias_customizado"));
                plan.totalCapitulos = cursor.getInt(cursor.getColumnIndex("total_capitulos"));
                plan.capitulosDia = cursor.getInt(cursor.getColumnIndex("capitulos_por_dia"));
                plan.dataInicio = cursor.getLong(cursor.getColumnIndex("data_inicio"));
                plan.ultimoLivroLido = cursor.getInt(cursor.getColumnIndex("ultimo_livro_lido"));
                plan.ultimoCapituloLido = cursor.getInt(cursor.getColumnIndex("ultimo_capitulo_lido"));
                plan.nomeTabela = cursor.getString(cursor.getColumnIndex("nome_tabela"));
                String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                plan.isAtivo = "true".equals(ativo);
                plan.backgroundImage = cursor.getString(cursor.getColumnIndex("imagem_fundo"));
                plans.add(plan);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            closeQuietly(db, cursor);
        }
        return plans;
    }

    /**
     * An unknown plan gives a new empty list rather than null.
     */
    public List getPlanDays(int planId) {
        String tableName = getPlanTableName(planId);
        if (tableName != null) {
            return loadPlanDays(planId, tableName);
        }
        return new ArrayList();
    }

    /**
     * Sets lido on every row of the named table at once; a null name changes nothing.
     */
    public void setTableReadStatus(String tableName, boolean isRead) {
        if (tableName == null) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            attachPlansDatabase(db);
            // The name is used unqualified, so SQLite searches the main database and then the
            // attached ones; attachPlansDatabase runs just before, so the plans file is searched
            // too.
            String sql = "UPDATE " + tableName + " SET lido = ?";
            synchronized (lock) {
                SQLiteStatement stmt = db.compileStatement(sql);
                try {
                    stmt.bindString(1, isRead ? "true" : "false");
                    stmt.executeUpdateDelete();
                } finally {
                    stmt.close();
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            showError(e);
        } catch (SQLiteException ignored) {
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
