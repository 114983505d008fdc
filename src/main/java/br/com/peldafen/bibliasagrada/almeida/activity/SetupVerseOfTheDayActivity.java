/*
 * Binds the shared reminder screen to the verse of the day reminder, passing its reminder key and
 * its title string to SetupReminderActivity.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * The verse of the day reminder.
 */
public class SetupVerseOfTheDayActivity extends SetupReminderActivity {

    public SetupVerseOfTheDayActivity() {
        super(NotificationUtils.VERSE_OF_THE_DAY, R.string.setup_verse_of_day_label);
    }
}
