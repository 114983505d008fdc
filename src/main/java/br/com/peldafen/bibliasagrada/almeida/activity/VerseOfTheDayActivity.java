/*
 * Lists every book and chapter of the current translation, picks one chapter and then one verse
 * from the local day number, and shows the reference and text.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.bible.VerseRepository;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The verse of the day, taken from the current translation by the local date: the same all day,
 * another the next day (consecutive days step 7919 chapters on, a prime, through all chapters).
 */
public class VerseOfTheDayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse_of_the_day);
        setTitle(R.string.verseOfTheDayTitle);
        VerseRepository repository = getBibleRepository();
        // Each entry is {bookId, chapter}, with chapters counted from 1 to the book's last
        // chapter, in the repository's book order.
        List<int[]> chapters = new ArrayList<>();
        for (Object book : repository.getBooks()) {
            int bookId = ((BibleVerse) book).getBookId();
            for (int i = 1, last = repository.getLastChapter(bookId); i <= last; i++) {
                chapters.add(new int[]{bookId, i});
            }
        }
        long now = System.currentTimeMillis();
        // Adding the zone offset before dividing makes the day number change at local midnight,
        // not at UTC midnight.
        long day = TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
        // With no chapters the screen stays blank; the check also keeps the modulo below from
        // dividing by zero.
        if (chapters.isEmpty()) {
            return;
        }
        // Example: day 20000 with 1189 chapters gives 158380000 % 1189 = 444; the product is a
        // long, so it cannot overflow an int.
        int[] chapter = chapters.get((int) (day * 7919 % chapters.size()));
        List verses = repository.getChapterVerses(chapter[0], chapter[1]);
        if (!verses.isEmpty()) {
            // Example: day 20000 in a 30-verse chapter gives 620000 % 30 = 20, the 21st verse.
            BibleVerse verse = (BibleVerse) verses.get((int) (day * 31 % verses.size()));
            ((TextView) findViewById(R.id.votdReference)).setText(verse.getBookName() + " " + chapter[1] + ":" + verse.getVerseNumber());
            ((TextView) findViewById(R.id.votdText)).setText(verse.getVerse());
        }
    }
}
