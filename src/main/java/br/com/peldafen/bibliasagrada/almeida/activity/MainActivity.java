/*
 * Keeps the reader's place in the settings store: open writes the book id and chapter, onCreate
 * reads them to set the spinners, and every showChapter writes them back. Picking a book runs
 * showBook, which fills the chapter spinner and calls showChapter; showChapter loads the verses,
 * records the history and saves the place. Verse actions write to the bible repository and then
 * call loadVerses, so marks and favourites show at once. The TextToSpeech engine is made on the
 * first read-aloud tap, reused afterwards and shut down in onDestroy. The reading flag is shared
 * by the button, the engine's init callback and the progress listener.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.VerseRowAdapter;
import app.bible.VerseRepository;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;
import br.com.peldafen.bibliasagrada.almeida.util.AppDialogs;
import br.com.peldafen.bibliasagrada.almeida.util.ThemeUtil;
import common.SettingsStore;
import config.AppThemeUtils;
import model.FullscreenSettings;
import util.ScreenUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Bible reader. Screens that open it at a place write the book id and chapter under BOOK_ID
 * and CHAPTER in the settings first; the reader keeps its place there too. Reading a chapter adds
 * it to the history; a tapped verse can be marked in a colour, made a favourite or given a note.
 * It follows the Setup screen's reader settings, read when it opens; its read-aloud button reads
 * the chapter with TextToSpeech until a second tap.
 */
public class MainActivity extends BaseActivity {
    /**
     * Settings keys shared with callers of open; onCreate reads them once, and every chapter
     * change rewrites them.
     */
    public static final String BOOK_ID = "READER_BOOK_ID";
    public static final String CHAPTER = "READER_CHAPTER";

    /**
     * One BibleVerse row per book, in spinner order; after sorting, its indexes match spinner
     * positions, not book ids.
     */
    private List books;
    /**
     * The spinner listeners compare against the current book id and chapter to skip reloads that
     * change nothing.
     */
    private int bookId;
    private String bookName;
    private int chapter;
    /**
     * The verse last tapped; cleared on each reload, so the note button never edits a verse from
     * another chapter.
     */
    private BibleVerse selected;
    private Spinner chapterSpinner;
    private CheckBox readBox;
    private ListView verseList;
    private Button noteButton;
    /**
     * Adapter of the verses on screen; speakChapter reads its rows, and onWindowFocusChanged
     * refreshes it.
     */
    private VerseRowAdapter adapter;
    private TextView title;
    private Button audioButton;
    private TextToSpeech speech;
    /**
     * True from the tap that starts reading until a second tap or the end of the last verse.
     */
    private boolean reading;

    /**
     * Opens the reader at the chapter.
     */
    public static void open(Activity activity, int bookId, int chapter) {
        // The place is written before the activity starts because onCreate reads it from the
        // settings.
        SettingsStore settings = new SettingsStore(activity);
        settings.putInt(BOOK_ID, bookId);
        settings.putInt(CHAPTER, chapter);
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_reader);
        setTitle(R.string.mainTitle);
        Spinner bookSpinner = findViewById(R.id.readerBookSpinner);
        chapterSpinner = findViewById(R.id.readerChapterSpinner);
        readBox = findViewById(R.id.readerChapterRead);
        verseList = findViewById(R.id.verseList);
        noteButton = findViewById(R.id.readerNoteButton);
        title = findViewById(R.id.readerTitle);
        audioButton = findViewById(R.id.readerAudioButton);
        // Reader settings are read only here, so a change takes effect the next time the reader
        // opens.
        if (getSPUtil().getBoolean("KEEP_SCREEN_ACTIVE", true)) {
            ScreenUtils.keepScreenLightOn(this);
        }
        if (new FullscreenSettings(this).isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getSPUtil().getBoolean("REMOVE_TITLES", false)) {
            title.setVisibility(View.GONE);
        }
        if (getSPUtil().getBoolean("REMOVE_AUDIO_BIBLE_BUTTON", false)) {
            audioButton.setVisibility(View.GONE);
        }
        if (AppThemeUtils.isDarkMode(this)) {
            ThemeUtil.applyScreenMode(0, title);
            ThemeUtil.applyScreenMode(0, verseList);
        }

        VerseRepository repository = getBibleRepository();
        // Catholic mode takes a different book list from the same repository.
        books = AppThemeUtils.isCatholic(this) ? repository.getCatholicBooks() : repository.getBooks();
        // Sorting compares book names with a Collator for the default locale instead of plain
        // string order.
        if (getSPUtil().getBoolean("SORT_BOOK_ORDER", false)) {
            Collator collator = Collator.getInstance();
            Collections.sort(books, (a, b) -> collator.compare(((BibleVerse) a).getBookName(), ((BibleVerse) b).getBookName()));
        }
        // With initials on, a book appears as its name followed by its initials in brackets, such
        // as "Gênesis (Gn)".
        boolean initials = getSPUtil().getBoolean("SHOW_BOOK_INITIALS", true);
        List<String> names = new ArrayList<>();
        int position = 0;
        // If the saved book id is not in the list, position stays 0 and the first listed book
        // opens.
        int savedBookId = getSPUtil().getInt(BOOK_ID, 1);
        for (int i = 0; i < books.size(); i++) {
            BibleVerse book = (BibleVerse) books.get(i);
            names.add(initials ? book.getBookName() + " (" + book.getBookInitials() + ")" : book.getBookName());
            if (book.getBookId() == savedBookId) {
                position = i;
            }
        }
        bookSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // The selection is set before the listeners are attached, and the listeners compare ids,
        // so reporting the initial selection does not reload the book.
        bookSpinner.setSelection(position, false);
        // An empty book list leaves the reader blank, since showBook indexes into the list.
        if (!books.isEmpty()) {
            showBook(position, getSPUtil().getInt(CHAPTER, 1));
        }
        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only a different book reloads, and it always opens at chapter 1.
                if (((BibleVerse) books.get(pos)).getBookId() != bookId) {
                    showBook(pos, 1);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Spinner positions start at 0 and chapters at 1, so position 4 is chapter 5. The
                // selection that showChapter sets itself arrives here with the same chapter and is
                // skipped.
                if (pos + 1 != chapter) {
                    showChapter(pos + 1);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The state stored is the checkbox's state after the click.
        readBox.setOnClickListener(v -> getBibleRepository().setChapterRead(bookId, chapter, readBox.isChecked()));
        verseList.setOnItemClickListener((parent, view, pos, id) -> onVerseClicked((BibleVerse) parent.getItemAtPosition(pos)));
        noteButton.setOnClickListener(v -> {
            if (selected != null) {
                AppDialogs.showEditVerseDialog(this, selected, noteButton, verseList);
            }
        });
        audioButton.setOnClickListener(v -> onAudioClicked());
    }

    private void showBook(int position, int chapterNumber) {
        bookId = ((BibleVerse) books.get(position)).getBookId();
        bookName = ((BibleVerse) books.get(position)).getBookName();
        List<Integer> chapters = new ArrayList<>();
        // Chapters 1 up to the book's last chapter become the spinner rows.
        for (int i = 1, last = getBibleRepository().getLastChapter(bookId); i <= last; i++) {
            chapters.add(i);
        }
        chapterSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, chapters));
        // A saved chapter past the book's end falls back to 1: chapter 40 in a 4-chapter book
        // opens chapter 1.
        showChapter(chapterNumber <= chapters.size() ? chapterNumber : 1);
    }

    private void showChapter(int chapterNumber) {
        chapter = chapterNumber;
        // Keeps the spinner in step when the chapter is chosen in code; the chapter listener then
        // sees no change.
        chapterSpinner.setSelection(chapterNumber - 1, false);
        VerseRepository repository = getBibleRepository();
        readBox.setChecked(repository.isChapterRead(bookId, chapter));
        title.setText(bookName + " " + chapter);
        loadVerses();
        // Every chapter shown is added to the history, including the one restored on open.
        repository.addHistory(bookId, chapter, 1);
        // Saved here so the reader reopens at this chapter.
        getSPUtil().putInt(BOOK_ID, bookId);
        getSPUtil().putInt(CHAPTER, chapter);
    }

    private void loadVerses() {
        // A reload replaces the row objects, so the old selection and its note label are dropped.
        selected = null;
        noteButton.setText(R.string.note);
        adapter = VerseRowAdapter.show(this, verseList, getBibleRepository().getChapterVerses(bookId, chapter), true);
    }

    private void onVerseClicked(final BibleVerse verse) {
        selected = verse;
        String note = verse.getAnnotation();
        // The note button shows the verse's own note, or the plain label when there is none.
        noteButton.setText(note == null || note.isEmpty() ? getString(R.string.note) : note);
        // The menu lists the colour names, then remove mark, the favourite toggle and note; the
        // handler tells them apart by index against the number of mark colours.
        List<String> actions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.mark_color_names)));
        actions.add(getString(R.string.reader_remove_mark));
        actions.add(getString(verse.isFavorited() ? R.string.reader_remove_favorite : R.string.reader_add_favorite));
        actions.add(getString(R.string.note));
        new AlertDialog.Builder(this)
                .setTitle(verse.getBookName() + " " + chapter + ":" + verse.getVerseNumber())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    // With four colours, items 0 to 3 mark, 4 removes the mark, 5 toggles the
                    // favourite and 6 opens the note editor.
                    int colors = VerseRowAdapter.MARK_COLORS.length;
                    int number = verse.getVerseNumber();
                    if (which < colors) {
                        // The colour's position plus two is stored, so the first colour stores 2.
                        getBibleRepository().setVerseMarked(bookId, chapter, number, true, which + 2);
                    } else if (which == colors) {
                        // Removing passes false along with the verse's current colour.
                        getBibleRepository().setVerseMarked(bookId, chapter, number, false, verse.getMarkColor());
                    } else if (which == colors + 1) {
                        getBibleRepository().setVerseFavorite(bookId, chapter, number, !verse.isFavorited());
                    } else {
                        // Returns without the reload below; onWindowFocusChanged refreshes the
                        // rows once the editor closes.
                        AppDialogs.showEditVerseDialog(this, verse, noteButton, verseList);
                        return;
                    }
                    // The reload picks up the new mark or favourite state from the repository.
                    loadVerses();
                })
                .show();
    }

    /**
     * Reads the chapter's verses aloud at the saved speech rate; a tap while reading stops.
     */
    private void onAudioClicked() {
        // The flag flips first, so the label and the branches below see the new state.
        reading = !reading;
        audioButton.setText(reading ? R.string.reader_stop_reading : R.string.reader_read_aloud);
        if (!reading) {
            speech.stop();
        } else if (speech == null) {
            // The engine starts asynchronously; its callback speaks only if it started
            // successfully and no stop tap came in the meantime.
            speech = new TextToSpeech(this, status -> {
                if (status == TextToSpeech.SUCCESS && reading) {
                    speakChapter();
                }
            });
        } else {
            // An engine that already exists can speak at once.
            speakChapter();
        }
    }

    private void speakChapter() {
        // The last verse's id is the verse count: once it is done, the chapter has been read.
        final String last = String.valueOf(adapter.getCount());
        // The rate is read on every start and defaults to 0.9.
        speech.setSpeechRate(getSPUtil().getFloat("AUDIO_BIBLE_SPEECH_RATE", 0.9f));
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String utteranceId) {
            }

            public void onDone(String utteranceId) {
                // Progress callbacks do not run on the UI thread, so the flag and the label are
                // reset there when the last utterance ends.
                if (last.equals(utteranceId)) {
                    runOnUiThread(() -> {
                        reading = false;
                        audioButton.setText(R.string.reader_read_aloud);
                    });
                }
            }

            public void onError(String utteranceId) {
            }
        });
        // Verses are queued in order with QUEUE_ADD; each utterance id is the verse's one-based
        // position, so the final row's id equals last.
        for (int i = 0; i < adapter.getCount(); i++) {
            speech.speak(((BibleVerse) adapter.getItem(i)).getVerse(), TextToSpeech.QUEUE_ADD, null, String.valueOf(i + 1));
        }
    }

    @Override
    protected void onDestroy() {
        // The engine exists only after a first read-aloud tap.
        if (speech != null) {
            speech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * A note saved in the editor is shown in its row once the editor has closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on any return of focus, such as a dialog closing; the adapter is null until the
        // first chapter loads.
        if (hasFocus && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
