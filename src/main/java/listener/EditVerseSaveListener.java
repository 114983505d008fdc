/*
 * Saves the note through VerseRepository, updates the in-memory verse and the note button, then
 * reuses the cancel listener to hide the keyboard and dismiss.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import app.bible.VerseRepository;

import br.com.peldafen.bibliasagrada.almeida.model.BibleVerse;

/**
 * Save button of the note editor: stores the typed note as the verse's annotation, shows it on
 * the note button and closes the editor as Cancel does.
 */
public class EditVerseSaveListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Button outputNote;
    private final BibleVerse verse;
    private final EditText input;

    public EditVerseSaveListener(Activity activity, Button outputNote, BibleVerse verse, EditText input) {
        this.activity = activity;
        this.outputNote = outputNote;
        this.verse = verse;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty field is still passed on as the note.
        String note = input.getText().toString();
        new VerseRepository(activity).setVerseAnnotation(verse.getBookId(), verse.getChapterNumber(), verse.getVerseNumber(), note);
        // Keeps the in-memory verse matching what was stored.
        verse.setAnnotation(note);
        // The button is optional; with none, only the stored and in-memory notes change.
        if (outputNote != null) {
            outputNote.setText(note);
        }
        new EditVerseCancelListener(activity, input).onClick(dialog, which);
    }
}
