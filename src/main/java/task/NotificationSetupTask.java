/*
 * Runs both notification calls on a background thread, the channel first and then the scheduling.
 * It returns nothing and has no completion callback.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;

import br.com.peldafen.bibliasagrada.almeida.util.NotificationUtils;

/**
 * Sets up the notifications once they are allowed: creates the reminders' channel and schedules
 * the daily reminders that the settings switch on.
 */
public class NotificationSetupTask extends AsyncTask<String, Void, Void> {

    private final Context context;

    public NotificationSetupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        NotificationUtils.createChannel(context);
        NotificationUtils.scheduleAll(context);
        return null;
    }
}
