package com.ralravik.onenote;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravik.easytask.FileManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import com.ralravik.easytask.DateTimeManager;
import com.ralravik.richtext.RTEditText;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    static MyDatabase notes(String group, Note.Category category, String... nameData) {
        MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
        db.addNoteGroupInfo(new NoteGroup(group, category, "", "about " + group));
        for (int i = 0; i < nameData.length; i += 2) {
            Note note = new Note(nameData[i], nameData[i + 1], category);
            note.setGroupName(group);
            db.addNote(note);
        }
        return db;
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Job 6: a card opens the reader: title and HTML, link, previous, find, speak, save; marked read and recent. */
    @Test
    public void readNoteInPreview() {
        MyDatabase db = notes("Trip", Note.Category.NOTE, "Alpha", "<b>first</b>", "Beta", "second");
        Note beta = db.getNote(2);
        beta.getNoteInfo().setUrl("http://127.0.0.1:9/beta");
        beta.getNoteInfo().setRemindDate(new Date(System.currentTimeMillis() + 86400000L));
        db.updateNote(beta);
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        NotesTest.click(main, "Trip");
        NoteListActivity group = App.follow(main, NoteListActivity.class);
        waitFor(() -> NotesTest.find(group.getWindow().getDecorView(), "Beta") != null);
        NotesTest.click(group, "Beta");
        Preview preview = App.follow(group, Preview.class);
        RichEditor viewer = (RichEditor) preview.findViewById(R.id.viewerRichEditor);
        waitFor(() -> "second".equals(viewer.getHtml()));
        assertEquals("Beta", preview.getTitle().toString());
        waitFor(() -> db.getNote(2).getNoteInfo().asRead());

        preview.snackClick(preview.findViewById(R.id.btn_comment));
        Intent link = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:9/beta", link.getDataString());

        preview.snackClick(preview.findViewById(R.id.btn_previous));
        waitFor(() -> "<b>first</b>".equals(viewer.getHtml()));
        assertEquals("Alpha", preview.getTitle().toString());

        Dialogs.answer("first", DialogInterface.BUTTON_POSITIVE);
        shadowOf(preview).clickMenuItem(R.id.menu_search_note);
        assertEquals("first", preview.lastSearchData);

        NotesTest.answers("Beta", DialogInterface.BUTTON_POSITIVE);
        shadowOf(preview).clickMenuItem(R.id.menu_search_note_category);
        assertEquals("Beta", App.started(preview, PathActivity.class).getStringExtra(Intent.ACTION_SEARCH));

        shadowOf(preview).clickMenuItem(R.id.menu_speak);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        viewer.setHtml("<i>edited</i>");
        shadowOf(preview).clickMenuItem(R.id.action_save);
        assertEquals("<i>edited</i>", db.getNote(1).getData());

        File recent = new File(FileManager.getRalravikAppCustomDirectory(main, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_recentNote);
        waitFor(() -> recent.exists() && ((List<ListItemHolder>) FileManager.readObjectStream(recent).getData()).size() == 2);
        List<ListItemHolder> read = (List<ListItemHolder>) FileManager.readObjectStream(recent).getData();
        assertEquals(2, read.get(0).id);
        assertEquals(1, read.get(1).id);
    }

    /** Installs a folder picker, as a file manager app would. */
    static void folderPicker() throws Exception {
        ComponentName picker = new ComponentName("org.example.files", "org.example.files.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter("org.openintents.action.PICK_DIRECTORY");
        pick.addDataScheme("file");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, pick);
    }

    /** The picker asked for by the screen gives back a new empty folder. */
    static File pickFolder(Activity screen) throws Exception {
        File folder = Files.createTempDirectory("notes").toFile();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        return folder;
    }

    /** Opens the group's note in the reader, as a user taps it in the group's cards. */
    static Preview read(FullNoteMainActivity main, String group, String note) {
        NotesTest.click(main, group);
        NoteListActivity list = App.follow(main, NoteListActivity.class);
        waitFor(() -> NotesTest.find(list.getWindow().getDecorView(), note) != null);
        NotesTest.click(list, note);
        Preview preview = App.follow(list, Preview.class);
        waitFor(() -> note.equals(String.valueOf(preview.getTitle())));
        return preview;
    }

    /** Job 7: the rich editor formats, inserts, edits the source, downloads the note's page, saves (also on leaving), saves as file, shares, makes a new note and deletes. */
    @Test
    public void editNoteInPrettyEditor() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", x -> {
            byte[] body = "<h1>Remote</h1>".getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        MyDatabase db = notes("Trip", Note.Category.NOTE, "Alpha", "first");
        Note alpha = db.getNote(1);
        alpha.getNoteInfo().setUrl(site + "/page");
        db.updateNote(alpha);
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        Preview preview = read(main, "Trip", "Alpha");
        shadowOf(preview).clickMenuItem(R.id.action_edit);
        ActivityController<PrettyEditor> screen = Robolectric.buildActivity(PrettyEditor.class, App.started(preview, PrettyEditor.class)).setup();
        PrettyEditor editor = screen.get();
        RTEditText text = (RTEditText) editor.findViewById(R.id.editor);
        assertEquals("first", text.getText().toString());

        text.setSelection(0, 5);
        ((ViewGroup) editor.findViewById(R.id.rte_toolbar)).getChildAt(0).performClick();
        text.setSelection(text.length());
        shadowOf(editor).clickMenuItem(R.id.insert_date);
        screen.pause();
        String saved = db.getNote(1).getData();
        assertTrue(saved, saved.contains("<b>first</b>") && saved.contains(DateTimeManager.getDateOnly_asText(new Date())));
        screen.resume();

        // Author, box and a clip from the history go in as text, not as markup.
        File clips = new File(FileManager.getRalravikAppCustomDirectory(editor, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_clipHistory);
        Files.write(clips.toPath(), "older clip;-;newest clip".getBytes("UTF-8"));
        Dialogs.then(() -> ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0));
        shadowOf(editor).clickMenuItem(R.id.insert_clipHistory);
        shadowOf(editor).clickMenuItem(R.id.insert_authourName);
        shadowOf(editor).clickMenuItem(R.id.insert_box);
        assertTrue(text.getText().toString().matches("(?s)newest clip\\s+By User.*On [^<]*first[^<]*"));

        // The source is shown and the edited source replaces the note once confirmed.
        NotesTest.answers("<p>from source</p>", DialogInterface.BUTTON_POSITIVE, null, DialogInterface.BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.action_source);
        assertTrue(db.getNote(1).getData().contains("from source"));

        // The page at the note's link: New replaces the text, Append adds it; a missing page changes nothing.
        editor.findViewById(R.id.btn_downloadPage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Remote".equals(text.getText().toString()));
        editor.findViewById(R.id.btn_downloadPage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> text.getText().toString().matches("Remote\\s+Remote"));
        ((TextView) editor.findViewById(R.id.txt_note_url)).setText(site + "/missing");
        editor.findViewById(R.id.btn_downloadPage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("404"));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(db.getNote(1).getData().matches("(?s).*Remote.*Remote.*"));
        server.stop(0);

        // Save as file: the note is written into the folder the picker gives back.
        folderPicker();
        shadowOf(editor).clickMenuItem(R.id.action_saveAs);
        assertEquals(1, pickFolder(editor).list().length);

        shadowOf(editor).clickMenuItem(R.id.menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Remote"));

        NotesTest.answers("Alpha", DialogInterface.BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.menu_search_note_category);
        assertEquals("Alpha", App.started(editor, PathActivity.class).getStringExtra(Intent.ACTION_SEARCH));

        NotesTest.newNote("Beta", "made in the editor", false);
        shadowOf(editor).clickMenuItem(R.id.action_new);
        assertEquals("made in the editor", db.getNote(db.getNoteId(new Path("Beta", "Trip", Note.Category.NOTE))).getData());

        NotesTest.answers(null, DialogInterface.BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.action_delete);
        assertEquals(null, db.getNote(1));
        // Back in the reader, the note is gone and it says so.
        Robolectric.buildActivity(Preview.class, preview.getIntent()).setup();
        waitFor(() -> "No Note Here...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
