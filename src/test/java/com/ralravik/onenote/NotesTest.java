package com.ralravik.onenote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Job 5: notes made in a group's new-note dialog (plain, URL, event) are stored; a plain one opens in the editor. */
    @Test
    public void createNotesInGroups() {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        db.addNoteGroupInfo(new NoteGroup("Trip", Note.Category.NOTE, "", "plans"));
        db.addNoteGroupInfo(new NoteGroup("Links", Note.Category.URL, "", "web"));
        db.addNoteGroupInfo(new NoteGroup("Plans", Note.Category.EVENT, "", "dates"));
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty group opens the new-note dialog; OK with no name is refused, the dialog stays.
        Dialogs.then(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick());
        newNote("Packing", "socks", true);
        click(main, "Trip");
        NoteListActivity group = App.follow(main, NoteListActivity.class);
        assertEquals("socks", db.getNote(db.getNoteId(new Path("Packing", "Trip", Note.Category.NOTE))).getData());
        PrettyEditor editor = App.follow(group, PrettyEditor.class);
        assertEquals("socks", ((TextView) editor.findViewById(R.id.editor)).getText().toString());

        // A URL note: the link is its data, its host its name.
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        newNote("http://example.org/page", null, false);
        click(main, "Links");
        App.follow(main, NoteListActivity.class);
        assertEquals("http://example.org/page", db.getNote(db.getNoteId(new Path("example.org", "Links", Note.Category.URL))).getData());

        // An event note: its date comes from the date-time picker and sets an alarm.
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Dentist");
            d.findViewById(R.id.btn_date).performClick();
            Dialogs.then(() -> {
                AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
                ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2040, 0, 2);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Dialogs.then(() -> d.findViewById(R.id.btn_ok).performClick());
            });
        });
        click(main, "Plans");
        App.follow(main, NoteListActivity.class);
        Note event = db.getNote(db.getNoteId(new Path("Dentist", "Plans", Note.Category.EVENT)));
        Calendar when = Calendar.getInstance();
        when.setTime(event.getNoteInfo().getRemindDate());
        assertEquals(2040, when.get(Calendar.YEAR));
        assertEquals(2, when.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** Job 8: the note options of a card: bookmark, manage (rename), share, merge, move, copy, details, edit, delete. */
    @Test
    public void noteOptions() {
        MyDatabase db = EditorTest.notes("Trip", Note.Category.NOTE, "Alpha", "a", "Beta", "b", "Gamma", "c");
        EditorTest.notes("Home", Note.Category.NOTE, "Target", "t");
        Note beta = db.getNote(2);
        beta.getNoteInfo().setRemindDate(new Date(System.currentTimeMillis() + 86400000L));
        db.updateNote(beta);
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, "Trip");
        NoteListActivity group = App.follow(main, NoteListActivity.class);
        EditorTest.waitFor(() -> find(group.getWindow().getDecorView(), "Gamma") != null);

        option(3);
        more(group, "Alpha");
        assertTrue(db.getNote(1).getNoteInfo().getBookmark());
        // The card's star saves and shows the same state.
        CheckBox star = (CheckBox) card(group, "Gamma").findViewById(R.id.chk_star);
        star.performClick();
        assertTrue(star.isChecked() && db.getNote(3).getNoteInfo().getBookmark());

        // Manage: a pending alarm is cancelled first, then the note is renamed.
        option(2);
        answers(null, DialogInterface.BUTTON_POSITIVE, note("Beta two", null));
        more(group, "Beta");
        assertEquals("Beta two", db.getNote(2).getName());
        assertTrue(db.getNote(2).getNoteInfo().getRemindDate().before(new Date()));
        assertTrue(App.started(group, ReminderActivity.class).getBooleanExtra("cancelID", false));

        // Merge Alpha into Home's Target, move Alpha to Home, copy Beta there as Beta copy.
        option(5);
        answers(pick("Home"), pick("Target"));
        more(group, "Alpha");
        assertTrue(db.getNote(4).getData().matches("t<br>.*<hr>a"));
        option(6);
        answers(pick("Home"));
        more(group, "Alpha");
        assertEquals("Home", db.getNote(1).getGroupName());
        option(7);
        answers("Beta copy", DialogInterface.BUTTON_POSITIVE, pick("Home"));
        more(group, "Beta");
        assertEquals("b", db.getNote(db.getNoteId(new Path("Beta copy", "Home", Note.Category.NOTE))).getData());

        option(4);
        more(group, "Beta");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_send));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        option(8);
        more(group, "Beta");
        assertEquals("Beta two", App.started(group, NoteDetail.class).getStringExtra(Note.COLUMN_NAME));
        option(0);
        more(group, "Beta");
        assertEquals(2, App.started(group, PrettyEditor.class).getIntExtra(Note.COLUMN_ID, -1));

        // Delete: the card goes and the app goes on (a second popup still works).
        option(1);
        answers(null, DialogInterface.BUTTON_POSITIVE);
        more(group, "Gamma");
        assertEquals(null, db.getNote(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, find(group.getWindow().getDecorView(), "Gamma"));
    }

    /** Job 9: the note's details: rename, author, open as, favourite, merge, save as file, share, move, delete. */
    @Test
    public void noteDetails() throws Exception {
        MyDatabase db = EditorTest.notes("Trip", Note.Category.NOTE, "Alpha", "a");
        EditorTest.notes("Home", Note.Category.NOTE, "Target", "t");
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, "Trip");
        NoteListActivity group = App.follow(main, NoteListActivity.class);
        EditorTest.waitFor(() -> find(group.getWindow().getDecorView(), "Alpha") != null);
        option(8);
        more(group, "Alpha");
        NoteDetail detail = App.follow(group, NoteDetail.class);
        assertEquals("Alpha", ((TextView) detail.findViewById(R.id.lbl_title)).getText().toString());

        answers("", DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_rename).performClick();
        answers("Alpha two", DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_rename).performClick();
        answers("Ann", DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_author).performClick();
        answers((Predicate<Dialog>) d -> ((android.support.v7.app.AlertDialog) d).getListView().performItemClick(null, 6, 6));
        detail.findViewById(R.id.btn_openAs).performClick();
        detail.findViewById(R.id.btn_favourite).performClick();
        Note note = db.getNote(1);
        assertEquals("Alpha two", note.getName());
        assertEquals("Ann", note.getNoteInfo().getAuthor());
        assertEquals(Note.Category.SUBTYPE_WEB, note.getSubCategory());
        assertTrue(note.getNoteInfo().getBookmark());
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.lbl_author)).getText().toString());

        answers(pick("Home"), pick("Target"));
        detail.findViewById(R.id.btn_merge).performClick();
        assertTrue(db.getNote(2).getData().endsWith("<hr>a"));
        EditorTest.folderPicker();
        detail.findViewById(R.id.btn_saveAs).performClick();
        assertEquals(1, EditorTest.pickFolder(detail).list().length);
        detail.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("[ Alpha two ]"));
        answers(pick("Home"));
        detail.findViewById(R.id.btn_move).performClick();
        assertEquals("Home", db.getNote(1).getGroupName());
        assertTrue(((TextView) detail.findViewById(R.id.lbl_path)).getText().toString().contains(".home."));

        answers(null, DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.btn_delete).performClick();
        assertEquals(null, db.getNote(1));
        assertTrue(detail.isFinishing());
    }

    /** A note deleted from the options of a vertical-list row leaves the list. */
    @Test
    public void deleteFromVerticalListRemovesRow() {
        MyDatabase db = EditorTest.notes("Trip", Note.Category.NOTE, "Alpha", "a", "Beta", "b");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_isHorizontalViewType", false).commit();
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        click(main, "Trip");
        NoteListSimpleActivity list = App.follow(main, NoteListSimpleActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        option(3); // a first choice rebinds the rows
        row(list, "Beta").findViewById(R.id.btn_manage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        option(1);
        answers(null, DialogInterface.BUTTON_POSITIVE);
        row(list, "Beta").findViewById(R.id.btn_manage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, db.getNote(2));
        assertEquals(null, find(list.getWindow().getDecorView(), "Beta"));
        assertNotNull(find(list.getWindow().getDecorView(), "Alpha"));
    }

    static View row(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }

    /** Opens the options of the note's card. */
    static void more(Activity screen, String note) {
        card(screen, note).findViewById(R.id.img_option).performClick();
    }

    static View card(Activity screen, String note) {
        View card = find(screen.getWindow().getDecorView(), note);
        while (!(card instanceof CardView)) card = (View) card.getParent();
        return card;
    }

    /** Chooses the item at the position in the options menu that opens next. */
    static void option(int position) {
        Dialogs.then(() -> {
            ListView list = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        });
    }

    static void newNote(final String name, final String data, final boolean open) {
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText(name);
            if (data != null) ((EditText) d.findViewById(R.id.txt_data)).setText(data);
            ((CheckBox) d.findViewById(R.id.isOpen)).setChecked(open);
            d.findViewById(R.id.btn_ok).performClick();
        });
    }

    /**
     * Answers the dialogs that open next, in turn. A step is either a text for the dialog's field (or null)
     * followed by the button to press, or a Predicate that acts on the dialog and is tried again until it
     * returns true.
     */
    static void answers(Object... steps) {
        answers(ShadowDialog.getLatestDialog(), steps);
    }

    private static void answers(Dialog previous, Object[] steps) {
        if (steps.length == 0) return;
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            int used = 2;
            if (d == previous) used = 0;
            else if (steps[0] instanceof Predicate) used = ((Predicate<Dialog>) steps[0]).test(d) ? 1 : 0;
            else {
                if (steps[0] != null) Dialogs.findEdit(d.getWindow().getDecorView()).setText((String) steps[0]);
                ((AlertDialog) d).getButton((Integer) steps[1]).performClick();
            }
            answers(used == 0 ? previous : d, Arrays.copyOfRange(steps, used, steps.length));
        });
    }

    /** A step that fills the note dialog's name (and data when given) and presses its OK. */
    static Predicate<Dialog> note(String name, String data) {
        return d -> {
            ((EditText) d.findViewById(R.id.txt_name)).setText(name);
            if (data != null) ((EditText) d.findViewById(R.id.txt_data)).setText(data);
            d.findViewById(R.id.btn_ok).performClick();
            return true;
        };
    }

    /** A step that picks the row with the title in a group or note chooser, once its list is filled. */
    static Predicate<Dialog> pick(String title) {
        return d -> {
            ListView list = (ListView) d.findViewById(android.R.id.list);
            if (list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (title.equals(((ListItemHolder) list.getAdapter().getItem(i)).title))
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, i) || true;
            throw new AssertionError(title + " not offered");
        };
    }

    /** Clicks the row of the current main-screen tab that shows the text. */
    static void click(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
