package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;

/**
 * The Bible reader. Screens that open it at a place write the book id and chapter under BOOK_ID
 * and CHAPTER in the settings first.
 */
public class MainActivity extends BaseActivity {
    public static final String BOOK_ID = "READER_BOOK_ID";
    public static final String CHAPTER = "READER_CHAPTER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_reader);
        setTitle(R.string.mainTitle);
    }
}
