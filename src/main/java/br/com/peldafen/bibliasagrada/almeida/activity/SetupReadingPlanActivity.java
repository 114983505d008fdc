/*
 * Binds the shared reminder screen to the reading plan reminder, passing its reminder key and its
 * title string to SetupReminderActivity.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * The reading plan reminder.
 */
public class SetupReadingPlanActivity extends SetupReminderActivity {

    public SetupReadingPlanActivity() {
        super(NotificationUtils.READING_PLAN, R.string.setup_reading_plan_label);
    }
}
