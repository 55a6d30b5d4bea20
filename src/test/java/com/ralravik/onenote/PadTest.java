/*
 * Drives the note pad screen end to end under Robolectric. The first test opens the pad from the
 * main menu and from a picked outside file, then reads the saved note back from the database. The
 * second opens the pad from the side panel, from the sidebar service's notification and from an
 * inbox reply, then shares the reply over Firebase and reads the recipient's inbox. Group choices
 * go through pick, which must be called before the save click that shows the picker. Note bodies
 * are checked with each newline stored as <br>.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;
import com.ralravik.onenote.model.ShareNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PadTest {
    /**
     * The Robolectric application context shared by the database, the cache file and the system
     * services the tests read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Job 27: the pad from the menu and from an outside file saves a note into the group picked. */
    @Test
    public void padSavesIntoChosenGroupFromMenuAndFile() throws Exception {
        // One group per category exists before the pad opens, so the two saves below pick
        // different categories and different groups.
        MyDatabase db = new MyDatabase(app);
        db.addNoteGroupInfo(new NoteGroup("Ideas", Note.Category.NOTE));
        db.addNoteGroupInfo(new NoteGroup("Shop", Note.Category.BUY));
        FullNoteMainActivity main = App.start();

        // The category menu is inflated into a RoboMenu, so onOptionsItemSelected gets the pad's
        // real MenuItem as it would from the toolbar.
        RoboMenu menu = new RoboMenu(main);
        main.getMenuInflater().inflate(R.menu.full_note_menu_category, menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_1note_pad));
        OneNotePad pad = App.follow(main, OneNotePad.class);
        // The newest dialog is recorded before the empty save, so the test can prove that a save
        // with no title only toasts and opens no picker.
        Dialog before = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.pad_save).performClick();
        assertEquals("Title required!", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        ((EditText) pad.findViewById(R.id.pad_title)).setText("Call Bob");
        ((EditText) pad.findViewById(R.id.pad_text)).setText("about the trip\non Monday");
        // The picker's answer is queued before the click that opens it: category NOTE, then the
        // Ideas row.
        pick(Note.Category.NOTE, "Ideas");
        pad.findViewById(R.id.pad_save).performClick();
        // A finishing pad shows the save went through. The note is then found by its path of
        // title, group and category.
        assertTrue(pad.isFinishing());
        Note note = db.getNote(db.getNoteId(new Path("Call Bob", "Ideas", Note.Category.NOTE)));
        // The newline typed in the body is stored as <br>, so "about the trip\non Monday" reads
        // back as "about the trip<br>on Monday".
        assertEquals("about the trip<br>on Monday", note.getData());

        // an outside text file, picked from the drawer
        File file = new File(app.getCacheDir(), "list.txt");
        // The file is written and closed before the drawer item is chosen, so its full text is on
        // disk when the pad reads it.
        try (FileWriter w = new FileWriter(file)) {
            w.write("milk\neggs\n");
        }
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_externalNote));
        // Choosing the drawer item starts a content picker for a result. The test answers that
        // same intent with RESULT_OK and a file Uri, as the system picker would.
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pad = App.follow(main, OneNotePad.class);
        // The pad takes its title from the file name.
        assertEquals("list.txt", ((EditText) pad.findViewById(R.id.pad_title)).getText().toString());
        pick(Note.Category.BUY, "Shop");
        pad.findViewById(R.id.pad_save).performClick();
        note = db.getNote(db.getNoteId(new Path("list.txt", "Shop", Note.Category.BUY)));
        // Every line of the file ends in a newline, the last one included, so "milk\neggs\n"
        // becomes "milk<br>eggs<br>".
        assertEquals("milk<br>eggs<br>", note.getData());
    }

    /** Job 27: the side panel's Write, the ongoing notification and an inbox reply open the pad. */
    @Test
    public void padOpensFromSidePanelNotificationAndInboxReply() {
        // setup takes the side panel through create, start and resume, so its items can be opened
        // at once.
        SidePanel panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        SidebarTest.open(panel, "Write");
        App.started(panel, OneNotePad.class);

        // Creating the service posts the notification with id 1. Its content intent is read back
        // and opens the pad the way a tap on the notification would.
        Robolectric.buildService(SidebarTouchDetectService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent fromNotification = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        OneNotePad pad = Robolectric.buildActivity(OneNotePad.class, fromNotification).setup().get();
        // Opened this way the pad hides its send button, unlike the reply case below.
        assertEquals(View.GONE, pad.findViewById(R.id.pad_send).getVisibility());

        // a signed-in user replies to the welcome note in the inbox
        new AccountPref(app).setUserAccountInfo("amy", "amy@mail.example", "", "");
        // The saved account makes a user signed in. The recipient is then written under
        // FIREBASE_USERS, so the share below has a known user to send to.
        GeneralHandler.FirebaseUtil firebase = new GeneralHandler.FirebaseUtil(app);
        HashMap<String, String> user = new HashMap<>();
        user.put("name", "devteam");
        firebase.getFirebase().child(GeneralHandler.FirebaseUtil.FIREBASE_USERS).child("devteam").setValue(user);
        FullNoteMainActivity main = App.start();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_inbox));
        Inbox inbox = App.follow(main, Inbox.class);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        // The last row of the inbox is taken as the welcome note. getView builds that row, so
        // performItemClick gets a real view.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        pad = App.follow(inbox, OneNotePad.class);
        // The reply pad is filled from the note: its title starts with a greeting to the signed-in
        // user, and the send button names the sender to reply to.
        assertTrue(((EditText) pad.findViewById(R.id.pad_title)).getText().toString().startsWith("Hello amy,"));
        TextView reply = (TextView) pad.findViewById(R.id.pad_send);
        assertEquals("Reply to devteam", reply.getText().toString());

        ((EditText) pad.findViewById(R.id.pad_title)).setText("Thanks");
        ((EditText) pad.findViewById(R.id.pad_text)).setText("Glad to be here");
        // The send button opens the share dialog. The recipient is typed there and the send image
        // is clicked.
        reply.performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.txt_username)).setText("devteam");
        share.findViewById(R.id.img_send).performClick();
        // The share finishes on the main looper, so the looper is idled before the status text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Note Shared!", ((TextView) share.findViewById(R.id.status_message)).getText().toString());
        // A one-element array lets the anonymous listener store a result that the test reads after
        // the listener returns.
        final String[] sent = {null};
        // Reads the recipient's inbox once. Each child overwrites sent[0] with its title and
        // sender joined by "/", so the pair from the last child is what gets asserted.
        firebase.getFirebase().child(ShareNote.getUserInboxPath("devteam")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren())
                    sent[0] = ((HashMap<String, String>) child.getValue()).get("title") + "/" + ((HashMap<String, String>) child.getValue()).get("sender");
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        // The listener runs on the main looper, so this idle is what fills sent[0] before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks/amy", sent[0]);
    }

    /** Posts the user's choice in the group picker: the category, then the group's row. */
    static void pick(final Note.Category category, final String group) {
        // The body is handed to Dialogs.then rather than run at once, since the picker only
        // appears after the caller's save click.
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            Spinner spinner = (Spinner) d.findViewById(R.id.combo_category);
            // The spinner's listener is called directly with the category's ordinal as both
            // position and id, so the spinner's rows must follow the enum order.
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, category.ordinal(), category.ordinal());
            ListView list = (ListView) d.findViewById(android.R.id.list);
            // Each row is built with getView and matched on its text1 label. The first match is
            // clicked and the search stops there.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (group.equals(((TextView) row.findViewById(R.id.text1)).getText().toString())) {
                    list.performItemClick(row, i, i);
                    return;
                }
            }
            // If no row has that name, the test fails instead of leaving the picker open.
            throw new AssertionError("no group " + group);
        });
    }
}
