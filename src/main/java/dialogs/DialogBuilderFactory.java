/*
 * Holds the progress dialog builder: setters store the context, message and cancelable flag, and
 * build() lays out a spinner and text in code and returns the dialog without showing it.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the app's dialogs.
 */
public abstract class DialogBuilderFactory {

    /**
     * A progress dialog: a spinning wheel beside the message.
     */
    public static class AlertDialogBuilder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public AlertDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            // setContext must come first; a null context throws here. 20dp: density 1.5 gives 30
            // pixels on every side.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            // setTextSize with a bare number uses sp units.
            text.setTextSize(16);
            // Left padding only, to separate the text from the wheel.
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
            // Cancelable defaults to true, so back dismisses unless the caller turns it off.
            return new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable).create();
        }
    }
}
