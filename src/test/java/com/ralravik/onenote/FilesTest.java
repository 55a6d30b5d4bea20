/*
 * Robolectric tests walk the main screen, a group's screens and the note reader through backing
 * up, restoring and deleting everything, and through saving, exporting, importing and opening
 * files. They check the results in the database, in the backup and picked folders, and in the
 * latest toast. Dialog answers are posted first with whenShown or pickCategory, and only then is
 * the drawer item that opens the dialog selected. pick answers the next activity the screen
 * started for a result, so it must follow the action that starts the picker. All MyDatabase
 * objects here are built on the same test application and read the same store.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralravik.easytask.FileManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /** Job 14: back up a category, delete all (once declined), restore it; delete all backing up first. */
    @Test
    public void backUpRestoreAndDeleteAll() throws Exception {
        // Rows are written before App.start, so the first main screen already lists them.
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // There is one BUY note and three NOTE notes in two groups, so a NOTE backup writes
        // exactly two group files.
        addNote(db, "Milk", "Shop", Note.Category.BUY);
        addNote(db, "Plan", "Work", Note.Category.NOTE);
        addNote(db, "Mail", "Work", Note.Category.NOTE);
        addNote(db, "Poem", "Home", Note.Category.NOTE);
        FullNoteMainActivity main = App.start();

        // The category answer is posted before the drawer item opens its dialog; only NOTE is
        // backed up, so "Shop" gets no file.
        pickCategory(R.id.category_note);
        drawer(main, R.id.nav_backupNote);
        // The backup finishes asynchronously, so the test waits until its dialog titled "Backup
        // Information" shows.
        App.waitFor(() -> shown("Backup Information"));
        File dir = GeneralHandler.NoteUtil.DIRECTORY_BACKUP;
        String[] files = dir.list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(files);
        // Group "Work" in NOTE becomes the lower-cased name, then the category, then the
        // extension: work.note.1notegroup.
        assertEquals("[home.note.1notegroup, work.note.1notegroup]", Arrays.toString(files));

        // restored over the groups still there, a deleted note comes back
        db.deleteNote(db.getNoteId(new Path("Mail", "Work", Note.Category.NOTE)));
        pickCategory(R.id.category_note);
        // This posted answer closes the message that shows when the restore ends.
        whenShown("Restore data finished", DialogInterface.BUTTON_POSITIVE);
        drawer(main, R.id.nav_restoreNote);
        App.waitFor(() -> db.isNoteExists(new Path("Mail", "Work", Note.Category.NOTE)));
        // The later drawer calls must reach the screen that is now live, so main is replaced by
        // the FullNoteMainActivity it started.
        main = App.follow(main, FullNoteMainActivity.class);

        // A neutral choice deletes without a backup, and the negative answer declines the
        // confirmation, so both NOTE groups remain.
        main = deleteAll(main, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getNoteGroupList(Note.Category.NOTE, false).size());
        // The same choice with a positive answer deletes, leaving no NOTE group.
        main = deleteAll(main, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getNoteGroupList(Note.Category.NOTE, false).size());

        // This restores from the files written by the first backup: Work gets both its notes back
        // and Home gets Poem.
        pickCategory(R.id.category_note);
        whenShown("Restore data finished", DialogInterface.BUTTON_POSITIVE);
        drawer(main, R.id.nav_restoreNote);
        App.waitFor(() -> db.getNoteList(false, "Work", Note.Category.NOTE).size() == 2 && db.isNoteExists(new Path("Poem", "Home", Note.Category.NOTE)));
        // addNote stores "<b>" + name + "</b> text", so Poem's restored data must be exactly that.
        assertEquals("<b>Poem</b> text", db.getNote(db.getNoteId(new Path("Poem", "Home", Note.Category.NOTE))).getData());
        // restored again over notes and groups that now have other ids: the backup's text comes back
        Note poem = db.getNote(db.getNoteId(new Path("Poem", "Home", Note.Category.NOTE)));
        // The data is changed and a restore runs again; the wait below ends only when the backup's
        // text has overwritten it.
        poem.setData("changed");
        db.updateNote(poem);
        pickCategory(R.id.category_note);
        whenShown("Restore data finished", DialogInterface.BUTTON_POSITIVE);
        drawer(main, R.id.nav_restoreNote);
        App.waitFor(() -> "<b>Poem</b> text".equals(db.getNoteList(false, "Home", Note.Category.NOTE).get(0).getData()));
        // Delete all also removed the BUY group, and the NOTE-only backup does not bring it back.
        assertEquals(0, db.getNoteGroupList(Note.Category.BUY, false).size());

        addNote(db, "Eggs", "Shop", Note.Category.BUY);
        // The screen is taken up again so that its lists include the new Eggs note before delete
        // all runs.
        main = App.follow(main, FullNoteMainActivity.class);
        // A positive choice backs up first, and the positive answer then deletes every category.
        deleteAll(main, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getNoteGroupList(Note.Category.NOTE, false).size() + db.getNoteGroupList(Note.Category.BUY, false).size());
        File shop = new File(dir, "shop.buy.1notegroup");
        // The backup is written off the main flow, so the test waits until the file reads back as
        // a NoteGroup.
        App.waitFor(() -> FileManager.readObjectStream(shop).getData() instanceof NoteGroup);
        // The first backup held no BUY file, so Eggs in this file shows that the backup ran before
        // the deletion.
        assertEquals("Eggs", ((NoteGroup) FileManager.readObjectStream(shop).getData()).getNotes().get(0).getName());
    }

    /** Drawer "Delete all": choice is the button (neutral: delete, positive: back up first), answer the confirm's. */
    static FullNoteMainActivity deleteAll(FullNoteMainActivity main, int choice, int answer) {
        // The first dialog offers delete or back up first; its button is pressed at once.
        drawer(main, R.id.nav_deleteAll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
        // the user reads the question: a backup asked for first has finished (its log shows) by the answer
        AlertDialog[] asked = {null};
        // The lambda is retried until it returns true. The confirmation is only answered once it
        // has been seen, and, when a backup was asked for, only after the backup dialog shows.
        FeedsTest.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog is recognised by its message and kept, so it can still be answered after
            // the backup dialog has become the latest one.
            if (asked[0] == null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("delete all data")) asked[0] = d;
            if (asked[0] == null || choice == DialogInterface.BUTTON_POSITIVE && !shown("Backup Information")) return false;
            asked[0].getButton(answer).performClick();
            return true;
        });
        // Idling the main looper runs the work that the answer posted.
        shadowOf(Looper.getMainLooper()).idle();
        // If the delete closed the screen, the FullNoteMainActivity it started is returned in its
        // place.
        return main.isFinishing() ? App.follow(main, FullNoteMainActivity.class) : main;
    }

    /**
     * This is true only if the latest alert is showing and its title contains the text; a null
     * title becomes "null" through String.valueOf.
     */
    static boolean shown(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && String.valueOf(shadowOf(d).getTitle()).contains(title);
    }

    /**
     * Job 15: save a note as a file (once with no folder picker), export its group, import a text
     * file (refused), the group file and the note file, and open the text file in the pad.
     */
    @Test
    public void exportImportAndOpenFiles() throws Exception {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        addNote(db, "Plan", "Work", Note.Category.NOTE);
        addNote(db, "Mail", "Work", Note.Category.NOTE);
        addNote(db, "Poem", "Home", Note.Category.NOTE);
        FullNoteMainActivity main = App.start();
        // Idling lets the tabs list their groups before "Work" is looked up by its text.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.getWindow().getDecorView(), "Work");
        NoteListActivity work = App.follow(main, NoteListActivity.class);
        App.waitFor(() -> App.find(work.getWindow().getDecorView(), "Plan") != null);

        // This folder stands in for both the folder picked for saving and the location of the
        // picked files.
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        out.mkdirs();
        // save the note as a file from its reader: first with no folder picker installed
        click(work.getWindow().getDecorView(), "Plan");
        Preview plan = App.follow(work, Preview.class);
        App.waitFor(() -> plan.note != null);
        // With no activity for the pick-directory intent, save-as only shows a toast.
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_saveAs));
        assertEquals("No Explorer Found (Install ES explorer)", ShadowToast.getTextOfLatestToast());
        installFolderPicker();
        plan.onOptionsItemSelected(new RoboMenuItem(R.id.action_saveAs));
        // The note file name is the note name, the group, the category and an extension:
        // plan.work.note.1note.
        pick(plan, out);
        assertEquals("Note Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(out, "plan.work.note.1note").exists());

        // export the group from its drawer
        work.onNavigationItemSelected(((NavigationView) work.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_share));
        // Share in the group drawer asks for a folder and writes the group file there.
        pick(work, out);
        File group = new File(out, "work.note.1notegroup");
        assertTrue(group.exists());

        // import the group file into the main screen, after the group was deleted
        db.deleteNoteGroup(db.getNoteGroupId(new Path("Work", Note.Category.NOTE)), false);
        File text = new File(out, "todo.txt");
        FileManager.saveFileStream(text, "Buy bread\nCall Ann");
        drawer(main, R.id.nav_import);
        pick(main, text);
        // A plain text file is not a note or group file, so the import reports that adding failed.
        assertEquals("Adding failed...", ShadowToast.getTextOfLatestToast());
        // the picker cancelled gives no data: nothing is added and no error shows
        drawer(main, R.id.nav_import);
        // A cancelled pick returns null data; the app then asks again for a file instead of
        // reporting an error.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Select File", ShadowToast.getTextOfLatestToast());
        drawer(main, R.id.nav_import);
        // The question about visiting the imported group is answered in advance with the negative
        // button, so the main screen stays in place.
        whenShown("visit group", DialogInterface.BUTTON_NEGATIVE);
        pick(main, group);
        assertEquals(2, db.getNoteGroup(new Path("Work", Note.Category.NOTE), false, true).getNotes().size());

        // import the note file into another group, from that group's drawer
        main = App.follow(main, FullNoteMainActivity.class);
        click(main.getWindow().getDecorView(), "Home");
        NoteListActivity home = App.follow(main, NoteListActivity.class);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_import));
        // The question about opening the imported note is declined in advance.
        whenShown("open note", DialogInterface.BUTTON_NEGATIVE);
        pick(home, new File(out, "plan.work.note.1note"));
        assertEquals("Note Added", ShadowToast.getTextOfLatestToast());
        // The note lands in Home, the group whose drawer imported it, not in Work as its file name
        // says.
        assertTrue(db.isNoteExists(new Path("Plan", "Home", Note.Category.NOTE)));
        // a group file chosen there is offered as a group
        db.deleteNoteGroup(db.getNoteGroupId(new Path("Work", Note.Category.NOTE)), false);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_import));
        // Two answers are posted in order: accept the file as a group, then decline visiting that
        // group.
        whenShown("NoteGroup Selected instead", DialogInterface.BUTTON_POSITIVE);
        whenShown("visit group", DialogInterface.BUTTON_NEGATIVE);
        pick(home, group);
        assertEquals(2, db.getNoteGroup(new Path("Work", Note.Category.NOTE), false, true).getNotes().size());

        // an outside text file opens in the pad
        drawer(main, R.id.nav_externalNote);
        pick(main, text);
        OneNotePad pad = App.follow(main, OneNotePad.class);
        assertEquals("todo.txt", ((TextView) pad.findViewById(R.id.pad_title)).getText().toString());
        // The saved text has no final newline, yet the pad shows one after each line, so the
        // expected text ends with "\n".
        assertEquals("Buy bread\nCall Ann\n", ((TextView) pad.findViewById(R.id.pad_text)).getText().toString());
    }

    /**
     * The activity is registered with a filter for the pick-directory action, the default category
     * and the file scheme, so save-as finds a folder picker where before it found none.
     */
    static void installFolderPicker() {
        ComponentName picker = new ComponentName("org.openintents.filemanager", "org.openintents.filemanager.FileManagerActivity");
        IntentFilter filter = new IntentFilter("org.openintents.action.PICK_DIRECTORY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(picker);
        pm.addIntentFilterForActivity(picker, filter);
    }

    /** The picker the screen started answers with the chosen file or folder. */
    static void pick(Activity screen, File chosen) throws IOException {
        // This takes the next request the screen started for a result, so it must come after the
        // action that started the picker.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // the app's callers pick note and text files, so a file picker must offer any type
        Uri uri = Uri.fromFile(chosen);
        if (Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            assertEquals("*/*", request.intent.getType());
            // and, as the system's picker, gives a content URI
            uri = Uri.parse("content://downloads/document/" + Uri.encode("primary:Download/" + chosen.getName()));
            shadowOf(screen.getContentResolver()).registerInputStream(uri, new FileInputStream(chosen));
        }
        // Other requests, such as a folder pick, get a file URI.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Idling lets the work that the result handling posted run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A title text view often has no listener of its own, so the code climbs its parents to the
     * first view that has one and clicks that.
     */
    static void click(View root, String text) {
        View v = App.find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Posts: once the latest alert shows the text (also inside the app's waiting dialogs), the user presses the button. */
    static void whenShown(String text, int button) {
        // An anonymous Runnable lets the check post itself again. It tries up to 1000 times,
        // sleeping 5 ms each time (about 5 seconds), then stops without pressing anything.
        Dialogs.then(new Runnable() {
            int tries;

            public void run() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // This matches on the alert's message, not on its title as shown does.
                if (d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text)) {
                    d.getButton(button).performClick();
                } else if (tries++ < 1000) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                    Dialogs.then(this);
                }
            }
        });
    }

    /**
     * Data is "<b>" + name + "</b> text"; the test fails if the database does not report success.
     */
    static void addNote(MyDatabase db, String name, String group, Note.Category cat) {
        Note n = new Note(name, "<b>" + name + "</b> text", cat);
        n.setGroupName(group);
        assertTrue(db.addNote(n).isSuccess());
    }

    /**
     * The answer is posted and acts on the latest dialog at once; it does not wait for the dialog
     * to show, as the NoteGroupsTest helper does.
     */
    static void pickCategory(int radio) {
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((RadioGroup) d.findViewById(R.id.category_list)).check(radio);
            d.findViewById(R.id.btn_ok).performClick();
        });
    }

    static void drawer(FullNoteMainActivity main, int id) {
        // The item is handed straight to onNavigationItemSelected, so the drawer never has to be
        // opened.
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
        main.onNavigationItemSelected(item);
    }

}
