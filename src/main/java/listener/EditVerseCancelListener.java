/*
 * Dialog click listener that hides the soft keyboard for the note field and dismisses the dialog;
 * the save listener reuses it to close the editor.
 */
package listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Cancel button of the note editor: closes it and leaves the saved note as it was.
 */
public class EditVerseCancelListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final EditText input;

    public EditVerseCancelListener(Activity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        // The keyboard is hidden first, using the field's window token, before the dialog is
        // dismissed.
        dialog.dismiss();
    }
}
