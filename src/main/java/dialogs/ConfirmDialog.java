/*
 * Builds its content in code: a vertical layout with the check box above a row of two equal-width
 * buttons, set as the dialog's view. The buttons are plain views, so they do nothing until the
 * caller attaches listeners.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * A dialog with a title, a message, a check box and two buttons. The caller labels the buttons
 * through getNegativeButton/getPositiveButton and sets their click listeners itself.
 */
public class ConfirmDialog extends AlertDialog {

    private final CheckBox checkBox;
    private final Button negativeButton;
    private final Button positiveButton;

    /** The theme is an AlertDialog theme (e.g. 5 = THEME_DEVICE_DEFAULT_LIGHT). */
    public ConfirmDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        setCancelable(cancelable);
        // 16dp in pixels: at density 2.0 this is 32 on the sides and 16 on top.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);
        // The check box gets no label here; set it through getCheckBox.
        checkBox = new CheckBox(context);
        layout.addView(checkBox);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, half);
        buttons.addView(positiveButton, half);
        layout.addView(buttons);
        setView(layout);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Each call relabels the button and returns the same instance.
     */
    public Button getNegativeButton(String text) {
        negativeButton.setText(text);
        return negativeButton;
    }

    public Button getPositiveButton(String text) {
        positiveButton.setText(text);
        return positiveButton;
    }
}
