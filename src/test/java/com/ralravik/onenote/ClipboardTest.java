/*
 * Checks the clip history end to end. The copy-watching service records texts put on the system
 * clipboard, the editor's menu lists them in a dialog, and tapping a row inserts that text into
 * the note. A note is stored first so the editor can be opened on it. The same dialog is then used
 * to clear the history and to confirm it is empty.
 */
package com.ralravik.onenote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ralravik.easytask.Operation;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric provides the Android framework on the JVM, so the service, clipboard, toasts and
 * dialogs here are its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    /** Opens the editor's clip history and lets {@code answer} act on the list dialog. */
    private static void clipHistory(PrettyEditor editor, java.util.function.Consumer<AlertDialog> answer) {
        // The answer is posted before the menu item is handled. It runs on the main looper inside
        // the dialog's wait, once the list dialog exists. The cast requires the support-library
        // AlertDialog.
        Dialogs.then(() -> answer.accept((AlertDialog) ShadowDialog.getLatestDialog()));
        // getOptionsMenu needs the menu the activity created during setup.
        editor.onOptionsItemSelected(shadowOf(editor).getOptionsMenu().findItem(R.id.insert_clipHistory));
    }

    /** Job 24: copied texts are recorded, newest first, and one is inserted in the editor; clear all. */
    @Test
    public void copiedTextsAreInsertedFromClipHistory() {
        FullNoteMainActivity main = App.start();
        MyDatabase db = new MyDatabase(main);
        Note note = new Note("Shopping", "Milk", Note.Category.NOTE);
        note.setGroupName("Home");
        assertTrue(db.addNote(note).isSuccess());
        // The note's id is looked up by its path, because addNote's result is only checked for
        // success here.
        int id = db.getNoteId(new Path("Shopping", "Home", Note.Category.NOTE));

        // The service is created and started before the copies, so their clipboard changes reach
        // it.
        Robolectric.buildService(CopyClipService.class).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text twice and an empty copy are not recorded.
        for (String text : new String[]{"Bread", "Eggs\nButter", "Eggs\nButter", ""})
            clipboard.setPrimaryClip(ClipData.newPlainText("copy", text));
        // The copies make the app start the mini pad popup. It is looked for among activities
        // started through the application.
        Intent pad = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(OneNotePadMiniPopup.class.getName(), pad.getComponent().getClassName());

        // Opens the stored note in update mode; App.follow then builds the editor from the intent
        // this started.
        GeneralHandler.noteActivity(main, Operation.Mode.UPDATE, id);
        PrettyEditor editor = App.follow(main, PrettyEditor.class);
        // Each lambda runs later on the main looper, so it hands its results back through this
        // array: 0 is the row count, 1 is the first row, and 2 is the count after clearing.
        final String[] shown = new String[3];
        clipHistory(editor, dialog -> {
            ListView list = dialog.getListView();
            shown[0] = String.valueOf(list.getAdapter().getCount());
            shown[1] = (String) list.getAdapter().getItem(0);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        });
        // Four copies, minus the repeat and the empty one, leave 2 rows. Newest first, row 0 is
        // "Eggs\nButter" and row 1 is "Bread".
        assertEquals("2", shown[0]);
        assertEquals("Eggs\nButter", shown[1]);
        EditText text = (EditText) editor.findViewById(R.id.editor);
        // The editor's text is the failure message, so a mismatch shows what was inserted.
        assertTrue(text.getText().toString(), text.getText().toString().contains("Eggs\nButter"));

        // The positive button clears the whole history, which the toast confirms.
        clipHistory(editor, dialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("Clipboard Cleared", ShadowToast.getTextOfLatestToast());
        clipHistory(editor, dialog -> {
            shown[2] = String.valueOf(dialog.getListView().getAdapter().getCount());
            // The negative button only closes the dialog, so the check does not clear anything
            // itself.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        });
        assertEquals("0", shown[2]);
    }
}
