/*
 * Binds the shared reminder screen to the daily bread reminder, passing its reminder key and its
 * title string to SetupReminderActivity.
 */
package br.com.peldafen.bibliasagrada.almeida.activity;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * The daily bread reminder.
 */
public class SetupDailyBreadActivity extends SetupReminderActivity {

    public SetupDailyBreadActivity() {
        super(NotificationUtils.DAILY_BREAD, R.string.setup_daily_bread_label);
    }
}
