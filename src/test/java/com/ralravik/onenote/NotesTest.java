/*
 * Robolectric tests drive the note app's screens. They create notes from a group's new-note
 * dialog, use a card's or row's options menu, work through the note details screen, and rename and
 * delete from the vertical list. Helpers seed groups and notes through MyDatabase, start the main
 * activity, and find views by the text they show. Steps that answer a popup or dialog are posted
 * through Dialogs.then and wait for a dialog newer than the one showing when they were queued. So
 * option, hold, more and answers must be called before the click that opens their dialog.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.fragment.NoteList_AllFragment;
import com.ralravik.onenote.fragment.NoteList_FavoritesFragment;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Job 5: notes made in a group's new-note dialog (plain, URL, event) are stored; a plain one opens in the editor. */
    @Test
    public void createNotesInGroups() {
        // The default locale is set before any screen starts, so every dialog and the date picker
        // below are built under German settings.
        Locale.setDefault(Locale.GERMANY); // on a device set to German
        // Each group is created empty in its own category, so opening it brings up the new-note
        // dialog instead of a list.
        MyDatabase db = notes("Trip", Note.Category.NOTE);
        notes("Links", Note.Category.URL);
        notes("Plans", Note.Category.EVENT);
        FullNoteMainActivity main = start();
        // An empty group opens the new-note dialog; OK with no name is refused.
        Dialogs.then(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        // The open flag is true, so saving goes straight on to the editor that App.follow picks
        // up.
        answers(note("Packing", "socks", true));
        PrettyEditor editor = App.follow(open(main, "Trip"), PrettyEditor.class);
        assertEquals("socks", stored("Packing", "Trip", Note.Category.NOTE).getData());
        assertEquals("socks", ((TextView) editor.findViewById(R.id.editor)).getText().toString());

        // A URL note, typed without its scheme: the link is its data, its host its name.
        tab(main, 3);
        answers(note("example.org/page", null, false));
        open(main, "Links");
        assertEquals("http://example.org/page", stored("example.org", "Links", Note.Category.URL).getData());

        // An event note: its date comes from the date-time picker and sets an alarm.
        tab(main, 1);
        // The steps are nested so that each one is posted only after the dialog it needs has been
        // opened by the step before.
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Dentist");
            d.findViewById(R.id.btn_date).performClick();
            Dialogs.then(() -> {
                AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
                ((DatePicker) App.find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2040, 0, 2);
                picker.getButton(BUTTON_POSITIVE).performClick();
                Dialogs.then(() -> d.findViewById(R.id.btn_ok).performClick());
            });
        });
        open(main, "Plans");
        Date when = stored("Dentist", "Plans", Note.Category.EVENT).getNoteInfo().getRemindDate();
        // Date.getYear counts from 1900, so 2040 is stored as 140.
        assertEquals(2040 - 1900, when.getYear());
        assertEquals(2, when.getDate());
        // Two scheduled alarms are expected once the event note has been saved.
        assertEquals(2, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** Job 8: a card's options: bookmark (and the star), manage, merge, move, copy, share, details, edit, delete. */
    @Test
    public void noteOptions() {
        // Names and data alternate. In this fresh store the notes get ids 1, 2 and 3 in order, and
        // Target gets 4; the getNote calls below depend on that.
        MyDatabase db = notes("Trip", Note.Category.NOTE, "Alpha", "a", "Beta", "b", "Gamma", "c");
        notes("Home", Note.Category.NOTE, "Target", "t");
        Note beta = db.getNote(2);
        // 86400000 ms is one day ahead, so Beta has a pending reminder for the manage step to
        // cancel.
        beta.getNoteInfo().setRemindDate(new Date(System.currentTimeMillis() + 86400000L));
        db.updateNote(beta);
        NoteListActivity group = open(start(), "Trip");
        // Waits because the cards are filled in after the screen opens.
        App.waitFor(() -> shows(group, "Gamma"));

        // Option 3 is bookmark, which the database check below confirms.
        assertTrue(hold(group, "Alpha", 3)); // taken by the options, so letting go opens nothing
        assertTrue(db.getNote(1).getNoteInfo().getBookmark());
        // Idling lets the card rebind so its star reflects the new bookmark.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) item(group, "Alpha").findViewById(R.id.chk_star)).isChecked());
        CheckBox star = (CheckBox) item(group, "Gamma").findViewById(R.id.chk_star);
        star.performClick();
        assertTrue(star.isChecked() && db.getNote(3).getNoteInfo().getBookmark());
        ViewPager tabs = (ViewPager) group.findViewById(R.id.viewpager);
        tabs.setCurrentItem(1);
        // The favourites tab then holds Alpha and Gamma, the two starred notes.
        assertEquals(2, NoteGroupsTest.cards(group, NoteList_FavoritesFragment.class));
        tabs.setCurrentItem(0);

        // Manage: the pending alarm is cancelled, then the note renamed.
        answers(null, BUTTON_POSITIVE, note("Beta two", null, false));
        more(group, "Beta", 2);
        assertEquals("Beta two", db.getNote(2).getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(group, "Beta two"));
        // Cancelling sets the reminder date to a time already past.
        assertTrue(db.getNote(2).getNoteInfo().getRemindDate().before(new Date()));
        assertTrue(App.started(group, ReminderActivity.class).getBooleanExtra("cancelID", false));

        // Merge first picks the group, then the note inside it. Target's data becomes its own
        // text, then a rule, then Alpha's.
        answers(pick("Home"), pick("Target"));
        more(group, "Alpha", 5);
        assertTrue(db.getNote(4).getData().matches("t<br>.*<hr>a"));
        answers(pick("Home"));
        more(group, "Alpha", 6);
        assertEquals("Home", db.getNote(1).getGroupName());
        // After the move, only Beta two and Gamma are left as cards in Trip.
        assertEquals(2, NoteGroupsTest.cards(group, NoteList_AllFragment.class));
        // Copy asks for the new name first, then the target group.
        answers("Beta copy", BUTTON_POSITIVE, pick("Home"));
        more(group, "Beta two", 7);
        assertEquals("b", stored("Beta copy", "Home", Note.Category.NOTE).getData());

        // Option 4 opens the share dialog, which is closed without sending.
        more(group, "Beta two", 4);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_send));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        more(group, "Beta two", 8);
        assertEquals("Beta two", App.started(group, NoteDetail.class).getStringExtra(Note.COLUMN_NAME));
        more(group, "Beta two", 0);
        assertEquals(2, App.started(group, PrettyEditor.class).getIntExtra(Note.COLUMN_ID, -1));

        // Delete: the card goes and the app goes on.
        answers(null, BUTTON_POSITIVE);
        more(group, "Gamma", 1);
        assertNull(db.getNote(3));
        // Advancing the clock one second runs the delayed work that removes the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, NoteGroupsTest.cards(group, NoteList_AllFragment.class));
        // The last card's note deleted elsewhere: its star is not said to be saved.
        db.deleteNote(2);
        item(group, "Beta two").findViewById(R.id.chk_star).performClick();
        assertFalse(ShadowToast.getTextOfLatestToast().contains("Bookmarked"));
    }

    /** Job 9: the note's details: rename, author, open as, favourite, merge, save as file, share, move, delete. */
    @Test
    public void noteDetails() throws Exception {
        MyDatabase db = notes("Trip", Note.Category.NOTE, "Alpha", "a");
        notes("Home", Note.Category.NOTE, "Target", "t");
        NoteListActivity group = open(start(), "Trip");
        App.waitFor(() -> shows(group, "Alpha"));
        // Option 8 on a card starts the details screen.
        more(group, "Alpha", 8);
        NoteDetail detail = App.follow(group, NoteDetail.class);
        assertEquals("Alpha", ((TextView) detail.findViewById(R.id.lbl_title)).getText().toString());

        // The first rename submits an empty name and the second submits the real one; only the
        // final name is checked.
        answers("", BUTTON_POSITIVE, "Alpha two", BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_rename).performClick();
        detail.findViewById(R.id.btn_rename).performClick();
        answers("Ann", BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_author).performClick();
        // Open-as offers a list; row 6 is expected to set SUBTYPE_WEB.
        answers((Predicate<Dialog>) d -> ((android.support.v7.app.AlertDialog) d).getListView().performItemClick(null, 6, 6));
        detail.findViewById(R.id.btn_openAs).performClick();
        detail.findViewById(R.id.btn_favourite).performClick();
        Note note = db.getNote(1);
        assertEquals("Alpha two", note.getName());
        assertEquals("Ann", note.getNoteInfo().getAuthor());
        assertEquals(Note.Category.SUBTYPE_WEB, note.getSubCategory());
        assertTrue(note.getNoteInfo().getBookmark());

        answers(pick("Home"), pick("Target"));
        detail.findViewById(R.id.btn_merge).performClick();
        assertTrue(db.getNote(2).getData().endsWith("<hr>a"));
        // Save-as writes one file into the folder handed back by the picker.
        assertEquals(1, saveAs(detail, R.id.btn_saveAs).list().length);
        detail.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The share step starts a chooser, and the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("[ Alpha two ]"));
        answers(pick("Home"));
        detail.findViewById(R.id.btn_move).performClick();
        assertEquals("Home", db.getNote(1).getGroupName());
        // After the move, the path label shows the group in lower case between dots.
        assertTrue(((TextView) detail.findViewById(R.id.lbl_path)).getText().toString().contains(".home."));

        answers(null, BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_delete).performClick();
        assertNull(db.getNote(1));
        // Deleting the note also closes its details screen.
        assertTrue(detail.isFinishing());
    }

    /** A note renamed from the options of a vertical-list row shows its new name; deleted, it leaves the list. */
    @Test
    public void renameAndDeleteFromVerticalList() {
        MyDatabase db = notes("Trip", Note.Category.NOTE, "Alpha", "a", "Beta", "b");
        // commit writes synchronously, so the preference is set before the main screen reads it
        // and opens NoteListSimpleActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_isHorizontalViewType", false).commit();
        FullNoteMainActivity main = start();
        click(main, "Trip");
        NoteListSimpleActivity list = App.follow(main, NoteListSimpleActivity.class);
        App.waitFor(() -> shows(list, "Beta"));
        answers(note("Bravo", null, false));
        // Option 2 on a row is rename, answered by the note step queued just above.
        assertTrue(hold(list, "Beta", 2)); // taken by the options, so letting go opens nothing
        App.waitFor(() -> shows(list, "Bravo"));
        answers(null, BUTTON_POSITIVE);
        more(list, "Bravo", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(db.getNote(2));
        assertFalse(shows(list, "Bravo"));
        assertTrue(shows(list, "Alpha"));
    }

    // Helpers, also used by EditorTest and SearchTest.

    /** A group with its notes (name, data, name, data...). */
    static MyDatabase notes(String group, Note.Category category, String... nameData) {
        // Every call opens MyDatabase on the same application, so groups from several calls share
        // one store within a test.
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        db.addNoteGroupInfo(new NoteGroup(group, category, "", "about " + group));
        // Steps by two, one name and one data per note; an odd count fails at i + 1.
        for (int i = 0; i < nameData.length; i += 2) {
            Note note = new Note(nameData[i], nameData[i + 1], category);
            note.setGroupName(group);
            db.addNote(note);
        }
        return db;
    }

    static FullNoteMainActivity start() {
        FullNoteMainActivity main = App.start();
        // Runs the work posted during startup so the group rows exist before a test looks for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void tab(FullNoteMainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(position);
        // Idling lets the newly selected page build its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the group from its row in the main screen's tab. */
    static NoteListActivity open(FullNoteMainActivity main, String group) {
        click(main, group);
        return App.follow(main, NoteListActivity.class);
    }

    static Note stored(String name, String group, Note.Category category) {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        // The name, group and category resolve to an id first, and that id is then read back as a
        // full Note.
        return db.getNote(db.getNoteId(new Path(name, group, category)));
    }

    static boolean shows(Activity screen, String text) {
        // App.find returns null when no view shows the text.
        return App.find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Clicks what shows the text, or its nearest parent that takes clicks. */
    static void click(Activity screen, String text) {
        View row = App.find(screen.getWindow().getDecorView(), text);
        // Fails with the missing text as the message.
        assertNotNull(text, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /** The list row or card that shows the text. */
    static View item(Activity screen, String text) {
        View v = App.find(screen.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView || v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Opens the options of the note's card or row and chooses the item at the position. */
    static void more(Activity screen, String note, int position) {
        // Queued first, so the step is waiting when the click below opens the popup.
        option(position);
        View more = item(screen, note).findViewById(R.id.img_option);
        (more != null ? more : item(screen, note).findViewById(R.id.btn_manage)).performClick();
    }

    /** Long-presses the note's card or row and chooses the option at the position; true when the press was taken. */
    static boolean hold(Activity screen, String note, int position) {
        option(position);
        // performLongClick reports whether a long-click listener took the press.
        return item(screen, note).performLongClick();
    }

    /** Posts: choose the item at the position in the options popup that is about to open. */
    static void option(int position) {
        Dialogs.then(() -> {
            // Looks for the list inside the app's most recent popup window.
            ListView list = (ListView) App.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
            // A fresh view from the adapter stands in as the clicked row.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        });
    }

    /**
     * Answers the dialogs that open next, in turn. A step is a text for the dialog's field (or null) and
     * the button to press, or a Predicate acting on the dialog, tried again until it gives true.
     */
    static void answers(Object... steps) {
        // The dialog showing now is passed as previous, so only a dialog that opens later is
        // answered.
        answers(ShadowDialog.getLatestDialog(), steps, 0);
    }

    private static void answers(Dialog previous, Object[] steps, int tries) {
        // No steps left ends the chain.
        if (steps.length == 0) return;
        // Each retry is a re-post, so 5000 retries without a new dialog fail with the pending
        // step.
        if (tries > 5000) throw new AssertionError("no dialog for " + steps[0]);
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // used counts steps consumed: 2 for a text and button, 1 for a Predicate that returned
            // true, 0 for none.
            int used = 2;
            // The same dialog as before means the next one has not opened yet, so nothing is used.
            if (d == previous) used = 0;
            else if (steps[0] instanceof Predicate) used = ((Predicate<Dialog>) steps[0]).test(d) ? 1 : 0;
            else {
                // A null text leaves the dialog's field untouched.
                if (steps[0] != null) Dialogs.findEdit(d.getWindow().getDecorView()).setText((String) steps[0]);
                ((AlertDialog) d).getButton((Integer) steps[1]).performClick();
            }
            // Without progress the old dialog and a higher count carry on; otherwise the answered
            // dialog becomes previous and the count restarts. For ("Ann", BUTTON_POSITIVE), the
            // first new dialog gets "Ann", its positive button is pressed, two steps are used, and
            // the chain ends.
            answers(used == 0 ? previous : d, Arrays.copyOfRange(steps, used, steps.length), used == 0 ? tries + 1 : 0);
        });
    }

    /** Fills the note dialog (data only when given) and presses OK. */
    static Predicate<Dialog> note(String name, String data, boolean open) {
        // The result of performClick decides whether answers counts this step as done.
        return d -> {
            ((EditText) d.findViewById(R.id.txt_name)).setText(name);
            // Null data leaves whatever the dialog put in the field.
            if (data != null) ((EditText) d.findViewById(R.id.txt_data)).setText(data);
            ((CheckBox) d.findViewById(R.id.isOpen)).setChecked(open);
            return d.findViewById(R.id.btn_ok).performClick();
        };
    }

    /** Picks the row with the title in a group or note chooser, once its list is filled. */
    static Predicate<Dialog> pick(String title) {
        return d -> {
            // The chooser's list carries the platform id android.R.id.list.
            ListView list = (ListView) d.findViewById(android.R.id.list);
            // An adapter that is null or still empty yields false, and answers then retries.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                if (title.equals(((ListItemHolder) list.getAdapter().getItem(i)).title))
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            return false;
        };
    }

    /** Presses the screen's save-as with a file manager installed, which gives back a new folder. */
    static File saveAs(Activity screen, int button) throws Exception {
        // Registers an activity with a filter for the PICK_DIRECTORY action, the file scheme and
        // the default category, so the screen's folder-picking intent can resolve.
        ComponentName picker = new ComponentName("org.example.files", "org.example.files.Pick");
        IntentFilter pick = new IntentFilter("org.openintents.action.PICK_DIRECTORY");
        pick.addDataScheme("file");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, pick);
        // With no view by that id, the id is taken as a menu item instead.
        if (screen.findViewById(button) != null) screen.findViewById(button).performClick();
        else shadowOf(screen).clickMenuItem(button);
        // The folder is created only after the click and sent back as the picker's result.
        File folder = Files.createTempDirectory("notes").toFile();
        // RESULT_OK with the folder URI is delivered to the intent the screen started for a
        // result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        return folder;
    }
}
