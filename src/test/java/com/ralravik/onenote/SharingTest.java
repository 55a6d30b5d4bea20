/*
 * Tests note sharing against the Firebase database that SignInTest.firebase() points at.
 * clearFirebase empties it before each test, so inbox counts start from nothing. Notes are written
 * straight into MyDatabase and shared from Preview's share dialog. The inbox and admin screens are
 * then driven through their buttons and menus. Dialogs.answer, type and pick set in advance how
 * the next dialogs are answered, so each one must be queued before the click that opens its
 * dialog. idle is called after writes and clicks so the results can be read back from the database
 * paths with read.
 */
package com.ralravik.onenote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravik.easytask.Operation;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import static com.ralravik.onenote.SignInTest.idle;
import static com.ralravik.onenote.SignInTest.read;
import static com.ralravik.onenote.SignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Before
    public void clearFirebase() {
        // Removing the root value wipes every path, and the idle lets the removal finish before a
        // test starts writing.
        SignInTest.firebase().removeValue();
        idle();
    }

    /** Job 18: a note goes to an existing user's inbox only, and out as text through the chooser. */
    @Test
    public void shareNoteToInboxAndAsText() {
        FullNoteMainActivity main = App.start();
        // Two accounts are signed in one after the other. The second becomes the current user who
        // sends every share, and the first exists as a registered recipient.
        signIn(main, "Bob", "bob@mail.example");
        signIn(main, "Ann", "ann@mail.example");
        // addNote returns the database id of the new note, which openShare needs in order to open
        // it.
        int shopping = addNote(main, "Shopping", "<b>milk</b> and bread");
        int trip = addNote(main, "Trip", "Paris in May");

        Dialog share = openShare(main, shopping);
        // A registered user name gets "Note Shared!" in the dialog's status line. An unknown name
        // gets "User not exist" there instead of a toast.
        send(share, "Bob");
        assertEquals("Note Shared!", status(share));
        send(share, "carol");
        assertEquals("User not exist", status(share));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, sending shows the "Internet Required!" toast. The saved
        // NetworkInfo is put back afterwards so that later sends can reach the database.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(share, "bob");
        assertEquals("Internet Required!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The OK button shares the note as plain text through a chooser. The text has the title in
        // brackets, the HTML tags dropped and a fixed suffix.
        share.findViewById(R.id.btn_ok).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("[ Shopping ]\nmilk and bread\n\n (from 1Note)", text.getStringExtra(Intent.EXTRA_TEXT));

        // The recipient can also be given by email address. This makes the second inbox entry, so
        // the size check of 2 shows that the unknown-user and offline attempts wrote nothing.
        send(openShare(main, trip), "bob@mail.example");
        Map<?, ?> inbox = (Map<?, ?>) read("inbox/bob");
        assertEquals(2, inbox.size());
        // The entries are collected into a TreeSet of sender>to:title=data strings, so the check
        // doesn't depend on the order of their keys. Reading each entry again at its own id path
        // shows that the stored id matches its key.
        Set<String> got = new TreeSet<>();
        for (Object entry : inbox.values()) {
            Map<?, ?> e = (Map<?, ?>) entry;
            got.add(e.get("sender") + ">" + e.get("to") + ":" + e.get("title") + "=" + e.get("data"));
            assertEquals(e, read("inbox/bob/" + e.get("id")));
        }
        assertEquals("[ann>bob:Shopping=<b>milk</b> and bread, ann>bob:Trip=Paris in May]", got.toString());
        // The unknown user must have no inbox node at all.
        assertNull(read("inbox/carol"));
    }

    /** Job 19: the signed-in user's inbox: add as a new note, merge into a note, search, reply, delete. */
    @Test
    public void inboxAddsMergesSearchesRepliesAndDeletes() {
        FullNoteMainActivity main = App.start();
        signIn(main, "Bob", "bob@mail.example");
        // list1 is the note that the later merge step appends to.
        int list1 = addNote(main, "List", "eggs");
        // The two entries are written straight into the recipient's inbox, so no share dialog is
        // involved in this test.
        sendToBob("1", "Shopping", "<b>milk</b> and bread");
        sendToBob("2", "Trip", "Paris in May");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_inbox));
        // The Inbox is built with the intent the main activity started, so it gets the same extras
        // a real navigation would give it.
        ActivityController<Inbox> screen = Robolectric.buildActivity(Inbox.class, App.started(main, Inbox.class)).setup();
        Inbox inbox = screen.get();
        idle();
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());  // the two shared notes and the welcome

        // "New": a note in the group the user picks.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        pick("Select Group", "Home");
        row(list, "Trip").findViewById(R.id.btn_add).performClick();
        MyDatabase db = new MyDatabase(main);
        Note added = db.getNote(db.getNoteId(new Path("Trip from ann", "Home", Note.Category.NOTE)));
        assertEquals("Paris in May", added.getData());
        assertEquals("ann", added.getNoteInfo().getAuthor());

        // "Merge": the shared note's text is appended to the note the user picks.
        Dialogs.answer(null, DialogInterface.BUTTON_NEUTRAL);
        pick("Select Group", "Home");
        pick("Select Note", "List");
        row(list, "Shopping").findViewById(R.id.btn_add).performClick();
        String merged = db.getNote(list1).getData();
        assertTrue(merged, merged.startsWith("eggs<br><br><hr>Appended on ") && merged.endsWith("<hr>milk and bread"));

        // Search: a miss keeps the list, a hit shows only the matching notes.
        type("Lisbon");
        inbox.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_note_category));
        assertEquals("Data not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        type("Paris");
        inbox.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_note_category));
        assertEquals(1, list.getAdapter().getCount());

        // Reply: the pad opens with the note and its sender.
        list.performItemClick(row(list, "Trip"), 0, 0);
        Intent pad = App.started(inbox, OneNotePad.class);
        assertEquals("Paris in May", pad.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Trip from ann", pad.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("ann", pad.getStringExtra(Inbox.REPLY_TO));

        // Delete: the note leaves the inbox, and the list follows.
        inbox.onBackPressed();
        // The delete asks for confirmation, so the positive answer is queued before the delete
        // button is clicked.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        row(list, "Trip").findViewById(R.id.btn_delete).performClick();
        idle();
        // Only the deleted entry's path is gone, and the other entry keeps its data.
        assertNull(read("inbox/bob/2"));
        assertEquals("Shopping", ((Map<?, ?>) read("inbox/bob/1")).get("title"));
        assertEquals(2, list.getAdapter().getCount());
        // Searching for the deleted note now misses.
        type("Paris");
        inbox.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_note_category));
        assertEquals("Data not found!", ShadowToast.getTextOfLatestToast());

        // Closed, the screen no longer follows the inbox.
        screen.pause().stop().destroy();
        sendToBob("3", "Cake", "flour");
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Job 20: only the admin account opens the admin panel, which adds RSS and Firebase channels. */
    @Test
    public void adminPanelAddsChannels() {
        FullNoteMainActivity main = App.start();
        // A non-admin account gets the "Not Available" toast instead of the panel.
        signIn(main, "Kim", "kim@mail.example");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_publish));
        assertEquals("Not Available in this version", ShadowToast.getTextOfLatestToast());

        signIn(main, "Admin", "admin@example.com");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_publish));
        // App.follow returns the AdminPanel that the publish item started, and it must stay open
        // for the admin account.
        AdminPanel panel = App.follow(main, AdminPanel.class);
        assertFalse(panel.isFinishing());
        assertEquals(panel.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) panel.findViewById(R.id.toolbar).getBackground()).getColor());

        // Four answers go to the RSS channel's input dialogs in order: name, address, summary and
        // an empty author. The stored author then comes out as the admin.
        type("Tech news", "http://127.0.0.1:8080/rss", "Daily tech", "");
        panel.findViewById(R.id.btn_addRssChannel).performClick();
        // The Firebase channel gets its own four answers. Its given author is stored, and its
        // entry is keyed by the channel id rather than by the name.
        type("Team", "team_posts", "Posts of the team", "kim");
        panel.findViewById(R.id.btn_addFirebaseChannel).performClick();
        idle();
        // The maps are copied into TreeMaps so that toString lists the keys in sorted order, which
        // makes the expected strings stable.
        assertEquals("{author=admin, channel=http://127.0.0.1:8080/rss, name=Tech news, password=, subCategory=SUBTYPE_WEB, summary=Daily tech}",
                new TreeMap<>((Map<?, ?>) read("feedChannel_rss/Tech news")).toString());
        assertEquals("{author=kim, channel=team_posts, name=Team, password=, subCategory=SUBTYPE_WEB, summary=Posts of the team}",
                new TreeMap<>((Map<?, ?>) read("feedChannel_rss/team_posts")).toString());
    }

    private static int addNote(Context context, String name, String data) {
        // Every note made here goes into the "Home" group, and its id is looked up again by the
        // same name, group and category.
        Note note = new Note(name, data, Note.Category.NOTE);
        note.setGroupName("Home");
        MyDatabase db = new MyDatabase(context);
        assertTrue(db.addNote(note).isSuccess());
        return db.getNoteId(new Path(name, "Home", Note.Category.NOTE));
    }

    /** Opens the note and its menu's Share item; returns the share dialog. */
    private static Dialog openShare(FullNoteMainActivity main, int id) {
        // The note opens in READ mode through GeneralHandler, and the Share item is then selected
        // on the Preview screen this starts.
        GeneralHandler.noteActivity(main, Operation.Mode.READ, id);
        App.follow(main, Preview.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Dialog share, String user) {
        ((EditText) share.findViewById(R.id.txt_username)).setText(user);
        share.findViewById(R.id.img_send).performClick();
        // The idle lets the send's database lookup and write finish before the status line or the
        // inbox is read.
        idle();
    }

    private static String status(Dialog share) {
        return ((TextView) share.findViewById(R.id.status_message)).getText().toString();
    }

    /** An inbox entry from ann, as a share from her device leaves it. */
    private static void sendToBob(String id, String title, String data) {
        // The fields match those of a share sent from the other account. The id is used both as a
        // field and as the key under the recipient's inbox.
        Map<String, String> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("title", title);
        entry.put("data", data);
        entry.put("tag", "NOTE");
        entry.put("sender", "ann");
        entry.put("to", "bob");
        SignInTest.firebase().child("inbox/bob/" + id).setValue(entry);
    }

    /** A row of the inbox list, as the list shows it, by the title it was shared with. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Inbox rows show "<title> from <sender>", so rows are matched by that prefix. A title
            // with no row fails the test.
            if (((TextView) row.findViewById(R.id.text1)).getText().toString().startsWith(title + " from ")) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Answers the next input dialogs in a row with these texts. */
    private static void type(final String... texts) {
        // Each handler types one text, presses OK and then queues a handler for the rest of the
        // texts. This way consecutive dialogs get the texts in the order given.
        Dialogs.onNext(d -> {
            Dialogs.findEdit(d.getWindow().getDecorView()).setText(texts[0]);
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (texts.length > 1) type(Arrays.copyOfRange(texts, 1, texts.length));
        });
    }

    /** Picks the row named item in the next group or note picker (NOTE category). */
    private static void pick(final String title, final String item) {
        Dialogs.onNext(d -> {
            assertEquals(title, ((TextView) d.findViewById(R.id.lbl_title)).getText().toString());
            ListView list = (ListView) d.findViewById(android.R.id.list);
            Spinner category = (Spinner) d.findViewById(R.id.combo_category);
            // If the picker has no list adapter yet, the category spinner's listener is fired for
            // position 0 so that the list gets loaded first.
            if (list.getAdapter() == null) category.getOnItemSelectedListener().onItemSelected(category, null, 0, 0);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.text1)).getText().toString().equals(item)) {
                    list.performItemClick(row, i, i);
                    return;
                }
            }
            // The failure is thrown inside the dialog handler, so it surfaces when that dialog
            // opens.
            throw new AssertionError("no " + item + " in " + title);
        });
    }
}
