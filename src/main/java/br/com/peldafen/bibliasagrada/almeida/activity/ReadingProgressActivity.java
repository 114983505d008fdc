/*
 * Shows reading progress: onCreate opens a loading dialog and, on a single-thread executor, reads
 * ReadingProgress from the repository and flattens it into an Old Testament summary row, the OT
 * book rows, a New Testament summary row and the NT book rows. The list is posted to the main
 * thread through a Handler and copied into progressList, the list the adapter was built on, and
 * then the dialog closes. A weak reference and a volatile destroyed flag are checked on both
 * threads, so late work does nothing after onDestroy, which stops the executor, drops pending
 * posts and closes the dialog. onResume reapplies the background colour and the footer theme.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import listener.ProgressItemClickListener;

import common.SettingsStore;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BookReadingProgress;
import br.com.peldafen.bibliasagrada.almeida.model.ReadingProgress;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapter.ReadingProgressAdapter;

import dialogs.DialogBuilderFactory;

public class ReadingProgressActivity extends BaseActivity {

    /**
     * The adapter is built on this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<BookReadingProgress> progressList = new ArrayList<>();
    private ReadingProgressAdapter adapter;

    private Handler mainHandler;
    private WeakReference<ReadingProgressActivity> activityRef;
    /**
     * Volatile because the executor thread reads it.
     */
    private volatile boolean destroyed = false;

    private AlertDialog loadingDialog;
    private SettingsStore spUtil;
    private ExecutorService executor;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_progress);

        // Initialize safety fields
        activityRef = new WeakReference<>(this);
        mainHandler = new Handler(Looper.getMainLooper());
        // One worker thread, so loads run one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();

        setupListView();
        // The list view and adapter are set up first so the adapter exists when the posted result
        // arrives.
        loadProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout mainRoot = findViewById(R.id.mainRootLayoutId);

        // A saved colour of 0 means none is stored, so material_background is used instead.
        int bg = getSavedThemeColor();
        if (bg == 0) {
            bg = ContextCompat.getColor(this, R.color.material_background);
        }
        if (bg != 0)  mainRoot.setBackgroundColor(bg);

        TextView config_title = (TextView) findViewById(R.id.config_title);
        config_title.setText(getString(R.string.reading_progress_title));
        boolean isDarkMode = ThemeUtil.isDarkMode(getSPUtil());
        LinearLayout footerLayout = findViewById(R.id.indexadaFooterId);
        ThemeUtil.applyFooterTheme(isDarkMode, footerLayout);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a slide to the right.
        overridePendingTransition(R.anim.no_op_animation, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        try {
            // Shutdown executor
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts a running load; the worker also rechecks destroyed before
                // posting.
                executor.shutdownNow();
            }

            // Clean up Handler
            if (mainHandler != null) {
                // Passing null removes every pending runnable, including queued updateList and
                // reportError posts.
                mainHandler.removeCallbacksAndMessages(null);
            }

            // Clean up dialog
            closeLoadingDialog();

            // Clean up collections
            if (progressList != null) {
                progressList.clear();
            }

            // Clear Adapter references
            adapter = null;
            listView = null;
            spUtil = null;

            // Clear WeakReference
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        } catch (Exception ignored) {}
    }

    private void loadProgress() {
        showLoadingDialog();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The weak reference yields null once the activity is collected, and the load
                    // then stops.
                    ReadingProgressActivity activity = activityRef.get();
                    if (activity == null || activity.destroyed) return;

                    // Get progress from repository
                    ReadingProgress progress = activity.getBibleRepository().getReadingProgress();

                    // Build list off UI thread
                    final List<BookReadingProgress> progressList = buildProgressList(progress);

                    // Post result to UI
                    activity.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reference is read again because onDestroy may have cleared it
                            // while this runnable waited in the queue.
                            ReadingProgressActivity activity = activityRef != null ? activityRef.get() : null;
                            if (activity == null || activity.destroyed) return;
                            activity.updateList(progressList);
                        }
                    });

                } catch (Exception e) {
                    // On failure only the dialog is closed; the list stays as it was.
                    reportError(e);
                }
            }
        });
    }

    /**
     * Returns an empty list for null progress. Percentages are truncated, for example 100 of 929
     * chapters gives 10.76, shown as "10%"; with 0 of 0 the division is NaN, which casts to 0 and
     * shows "0%". Both summary rows get bookId 0.
     */
    private List<BookReadingProgress> buildProgressList(ReadingProgress progress) {
        List<BookReadingProgress> list = new ArrayList<>();

        if (progress == null) return list;

        BookReadingProgress oldTestament = new BookReadingProgress();
        oldTestament.setBookName(getString(R.string.old_testament));
        oldTestament.setChapterRead(progress.getTotalOldChaptersRead());
        oldTestament.setTotalChapters(progress.getTotalOldChapters());
        oldTestament.setBookId(0);

        double percentOld = (double) oldTestament.getChapterRead() /
                oldTestament.getTotalChapters() * 100;
        oldTestament.setPercentageRead((int) percentOld + "%");
        list.add(oldTestament);

        List<BookReadingProgress> otList = progress.getOtList();
        // Book rows follow their summary row in the repository's order, and a null list adds
        // nothing.
        if (otList != null) list.addAll(otList);

        BookReadingProgress newTestament = new BookReadingProgress();
        newTestament.setBookName(getString(R.string.new_testament));
        newTestament.setChapterRead(progress.getTotalNewChaptersRead());
        newTestament.setTotalChapters(progress.getTotalNewChapters());
        newTestament.setBookId(0);

        double percentNew = (double) newTestament.getChapterRead() /
                newTestament.getTotalChapters() * 100;
        newTestament.setPercentageRead((int) percentNew + "%");
        list.add(newTestament);

        List<BookReadingProgress> ntList = progress.getNtList();
        if (ntList != null) list.addAll(ntList);

        return list;
    }

    /**
     * Runs on the main thread; the adapter is notified after the in-place copy, then the screen
     * mode is applied and the dialog closes.
     */
    private void updateList(List<BookReadingProgress> newList) {
        if (destroyed) return;

        try {
            progressList.clear();
            progressList.addAll(newList);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            applyScreenMode();
            closeLoadingDialog();

        } catch (Exception e) {
            reportError(e);
        }
    }

    private void showLoadingDialog() {
        if (destroyed) return;
        try {
            // Cancelable, so the user can dismiss it early; closeLoadingDialog checks isShowing
            // before dismissing.
            loadingDialog = new DialogBuilderFactory.AlertDialogBuilder()
                    .setContext(this)
                    .setMessage(getString(R.string.please_wait))
                    .setCancelable(true)
                    .build();
            loadingDialog.show();

        } catch (Exception ignored) {}
    }

    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Cleared so later calls do nothing.
                loadingDialog = null;
            } catch (Exception ignored) {}
        }
    }

    private void setupListView() {
        listView = findViewById(R.id.listView);
        adapter = new ReadingProgressAdapter(this, R.layout.progress_list_item, R.id.bookName, progressList);
        listView.setAdapter(adapter);
        // The click listener gets this activity.
        listView.setOnItemClickListener(new ProgressItemClickListener(this));
    }

    private void applyScreenMode() {
        SettingsStore settings = getSPUtil();
        // Default 1 gives white and 0 gives dark grey; any other value leaves the background
        // unchanged.
        int screenMode = settings.getInt("SCREEN_MODE", 1);
        LinearLayout root = (LinearLayout) findViewById(R.id.listReadingProgressID);
        if (root == null) return;
        switch (screenMode) {
            case 0:
                root.setBackgroundColor(Color.DKGRAY);
                break;
            case 1:
                root.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    /**
     * Posted to the main thread because it is called from the executor; it only closes the dialog,
     * and does nothing once the activity is destroyed or the handler is absent.
     */
    private void reportError(Exception e) {
        if (mainHandler == null) return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ReadingProgressActivity activity = activityRef != null ? activityRef.get() : null;
                if (activity == null || activity.destroyed) return;
                activity.closeLoadingDialog();
            }
        });
    }
}
