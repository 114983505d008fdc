/*
 * Opens the verse of the day screen several times under shifted default time zones and compares
 * the reference and text it shows. This checks that the choice depends only on the local date. The
 * zone is restored in finally so later tests see the device's own zone.
 */
package br.com.peldafen.bibliasagrada.almeida.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.VerseOfTheDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The verse of the day: one verse of the translation, the same all day, another the next day. */
@RunWith(RobolectricTestRunner.class)
public class VerseOfTheDayTest {

    /**
     * Builds a fresh screen on each call and joins its reference and text with a space, so two
     * calls can be compared as one string.
     */
    private static String verseOfTheDay() {
        Activity activity = Robolectric.buildActivity(VerseOfTheDayActivity.class).setup().get();
        return ((TextView) activity.findViewById(R.id.votdReference)).getText() + " "
                + ((TextView) activity.findViewById(R.id.votdText)).getText();
    }

    @Test
    public void sameVerseAllDayAndAnotherTheNextDay() {
        ReaderTest.installData();
        // The device's zone is set so that its clock reads about noon, then noon of the next day.
        TimeZone zone = TimeZone.getDefault();
        long day = TimeUnit.DAYS.toMillis(1);
        // The offset moves the local clock to noon: at 03:00 UTC it is 12 h − 3 h = +9 h, giving
        // 12:00. It stays within one day, so it fits an int.
        int noon = (int) (day / 2 - System.currentTimeMillis() % day);
        try {
            TimeZone.setDefault(new SimpleTimeZone(noon, "noon"));
            String today = verseOfTheDay();
            assertTrue(today, today.matches(".+ \\d:\\d+ \\d+\\. .+"));
            assertEquals(today, verseOfTheDay());
            // Adding one day to the offset makes the same instant read as noon of the next day,
            // with no waiting.
            TimeZone.setDefault(new SimpleTimeZone((int) (noon + day), "noon of the next day"));
            assertNotEquals(today, verseOfTheDay());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
