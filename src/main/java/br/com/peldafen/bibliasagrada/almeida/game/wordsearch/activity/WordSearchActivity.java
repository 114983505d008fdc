/*
 * Builds a word-search game from intent extras: the words come either straight from
 * THEME_DATA_WORDS or from a file of that name, are split into a list and passed with the grid
 * size to WordSearchBoard. The grid view reports each drawn line to onLine, which asks the board
 * for a match and plays a sound for the result. After the last word it records the game with its
 * wrong lines and seconds, then opens the game-over screen. startTime and wrongLines exist only to
 * feed that record.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.MyApplication;
import br.com.peldafen.bibliasagrada.almeida.game.common.SoundPlayer;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.GameHistory;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.WordSearchBoard;
import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.view.WordSearchGridView;

import common.ToastUtils;

import model.ViewModelFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;

/**
 * The word-search game (extras ROW, COL, THEME_NAME, THEME_DATA_WORDS). A line over a word marks
 * it; when every word is found the game is recorded and the game-over screen opens.
 */
public class WordSearchActivity extends FullscreenActivity implements WordSearchGridView.LineListener {
    /**
     * Both are filled by the inject call in onCreate, which must run before the first line is
     * drawn, since onLine plays sounds.
     */
    ViewModelFactory viewModelFactory;
    SoundPlayer soundPlayer;
    private WordSearchBoard board;
    private String themeName;
    /**
     * Lines that matched no word; saved in the history record.
     */
    private int wrongLines;
    /**
     * elapsedRealtime keeps counting through changes to the wall clock, so a time change during
     * play does not skew the duration.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_search);
        setTitle(R.string.gallery_word_search);
        ((MyApplication) getApplication()).getAppComponent().inject(this);
        themeName = getIntent().getStringExtra("THEME_NAME");
        String words = getIntent().getStringExtra("THEME_DATA_WORDS");
        // The menu sends the words, comma-separated; the gallery sends the name of the words file
        // it fetched into <dataDir>/mp3/.
        File file = new File(getApplicationInfo().dataDir + "/mp3", words);
        if (file.isFile()) {
            try (Scanner scanner = new Scanner(file, "UTF-8")) {
                // The \A delimiter, start of input, makes next() return the whole file as one
                // token.
                words = scanner.useDelimiter("\\A").next();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing ROW or COL defaults to 0; splitting on runs of commas and whitespace turns
        // "LOVE, FAITH HOPE" into three words.
        board = new WordSearchBoard(getIntent().getIntExtra("ROW", 0), getIntent().getIntExtra("COL", 0),
                Arrays.asList(words.split("[,\\s]+")), new Random());
        if (board.getWords().isEmpty()) {
            // A words file not fetched yet leaves only its name, which fits no grid.
            ToastUtils.showLongBottom(this, getString(R.string.ws_no_words));
            finish();
            return;
        }
        ((TextView) findViewById(R.id.screen_title)).setText(themeName);
        ((WordSearchGridView) findViewById(R.id.ws_grid)).setBoard(board, this);
        // The clock starts only once the board is shown, so the early exit above records no time.
        startTime = SystemClock.elapsedRealtime();
        showWords();
    }

    @Override
    public void onLine(int row1, int col1, int row2, int col2) {
        // A null from select counts as a wrong line: the counter grows, the wrong sound plays and
        // the word list is left as it was.
        if (board.select(row1, col1, row2, col2) == null) {
            wrongLines++;
            soundPlayer.play(R.raw.wrong_effect);
            return;
        }
        showWords();
        // Any other result updates the list; while words remain, only the correct sound plays.
        if (board.getFoundCount() < board.getWords().size()) {
            soundPlayer.play(R.raw.correct_effect);
            return;
        }
        soundPlayer.play(R.raw.finish_game_music);
        // Example: the last word found 95500 ms after the start records 95 seconds, since dividing
        // by 1000 truncates.
        GameHistory.record(this, themeName, board.getRows(), board.getCols(), board.getWords().size(), wrongLines,
                (SystemClock.elapsedRealtime() - startTime) / 1000);
        startActivity(new Intent(this, WordSearchGameOverActivity.class));
        // finish removes this screen, so going back from game-over does not return to the finished
        // board.
        finish();
    }

    /** The count found and the word list, found words struck through. */
    private void showWords() {
        ((TextView) findViewById(R.id.ws_progress)).setText(getString(R.string.ws_found, board.getFoundCount(), board.getWords().size()));
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < board.getWords().size(); i++) {
            // begin marks where this word starts, so the spans cover the word alone and not the
            // spacing after it.
            int begin = text.length();
            text.append(board.getWords().get(i));
            if (board.isFound(i)) {
                text.setSpan(new StrikethroughSpan(), begin, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.GRAY), begin, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append("   ");
        }
        ((TextView) findViewById(R.id.ws_words)).setText(text);
    }
}
