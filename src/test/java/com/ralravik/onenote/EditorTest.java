/*
 * Exercises the note reader and the rich editor as a user would, on notes stored through NotesTest
 * helpers. Each test opens the group's cards from the main screen, taps a note to reach the
 * reader, and goes on from there to the editor. Assertions read the database, toasts, started
 * intents and the screens' views. Dialog answers are queued with NotesTest.answers or Dialogs
 * before the menu click that opens the dialog, and waitFor covers work the app finishes off the
 * main thread. A local HTTP server serves the page a note links to.
 */
package com.ralravik.onenote;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.FileManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.richtext.RTEditText;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import static com.ralravik.onenote.NotesTest.answers;
import static com.ralravik.onenote.App.waitFor;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** Job 6: a card opens the reader: title and HTML, link, previous, find, speak, save; marked read and recent. */
    @Test
    public void readNoteInPreview() {
        // Two notes are added in order; below, id 1 is Alpha and id 2 is Beta.
        MyDatabase db = NotesTest.notes("Trip", Note.Category.NOTE, "Alpha", "<b>first</b>", "Beta", "second");
        Note beta = db.getNote(2);
        // Only the link's text is checked below; the started intent is not followed.
        beta.getNoteInfo().setUrl("http://127.0.0.1:9/beta");
        // A reminder one day ahead: 86 400 000 ms is 24 hours.
        beta.getNoteInfo().setRemindDate(new Date(System.currentTimeMillis() + 86400000L));
        db.updateNote(beta);
        Preview preview = read(NotesTest.start(), "Trip", "Beta");
        RichEditor viewer = (RichEditor) preview.findViewById(R.id.viewerRichEditor);
        assertEquals("second", viewer.getHtml());
        // Marking the note read finishes later, so it is polled rather than asserted at once.
        waitFor(() -> db.getNote(2).getNoteInfo().asRead());
        // A swipe to the right over the text hides the note's buttons.
        long swipe = SystemClock.uptimeMillis();
        // A 100 px move to the right within 50 ms, from x 100 to x 200 at the same height.
        viewer.dispatchTouchEvent(MotionEvent.obtain(swipe, swipe, MotionEvent.ACTION_DOWN, 100, 200, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(swipe, swipe + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        assertEquals(View.GONE, preview.findViewById(R.id.snackbar).getVisibility());

        preview.snackClick(preview.findViewById(R.id.btn_comment));
        // The link opens through a chooser, which wraps the view intent under EXTRA_INTENT.
        Intent link = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:9/beta", link.getDataString());
        // Previous moves from Beta to Alpha. The viewer's HTML and the title change once the note
        // is loaded.
        preview.snackClick(preview.findViewById(R.id.btn_previous));
        waitFor(() -> "<b>first</b>".equals(viewer.getHtml()));
        assertEquals("Alpha", preview.getTitle().toString());

        // Queued before the menu click, so the search prompt gets "first" and its positive button.
        answers("first", BUTTON_POSITIVE);
        shadowOf(preview).clickMenuItem(R.id.menu_search_note);
        assertEquals("first", preview.lastSearchData);
        answers("Beta", BUTTON_POSITIVE);
        shadowOf(preview).clickMenuItem(R.id.menu_search_note_category);
        // The category search starts PathActivity with the query in the extra keyed by
        // ACTION_SEARCH.
        assertEquals("Beta", App.started(preview, PathActivity.class).getStringExtra(Intent.ACTION_SEARCH));
        shadowOf(preview).clickMenuItem(R.id.menu_speak);
        // The idle lets the queued speech run. The spoken text is the shown note's text without
        // its markup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        viewer.setHtml("<i>edited</i>");
        shadowOf(preview).clickMenuItem(R.id.action_save);
        // Save writes the viewer's HTML to the shown note, which is Alpha (id 1) after the move
        // back.
        assertEquals("<i>edited</i>", db.getNote(1).getData());

        File recent = new File(FileManager.getRalravikAppCustomDirectory(preview, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_recentNote);
        // Both notes were read, so the recent file reaches two entries. Alpha, read second, is at
        // index 1.
        waitFor(() -> SearchTest.recentCount(recent) == 2);
        assertEquals(1, ((List<ListItemHolder>) FileManager.readObjectStream(recent).getData()).get(1).id);

        // Swiped from the left edge past the threshold, the reader slides away and closes.
        View screen = preview.getSwipeBackLayout();
        long t = SystemClock.uptimeMillis();
        // The touch starts 2 px from the left edge.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        // Moves in 20 px steps to x 300, one step per 20 ms of event time.
        for (int x = 20; x <= 300; x += 20)
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 300, 200, 0));
        // Robolectric draws no frames: each frame's scroll step is run here.
        for (int frame = 0; frame < 100 && !preview.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.computeScroll();
        }
        assertTrue(preview.isFinishing());
    }

    /** Opens the group's note in the reader, as a user taps it in the group's cards. */
    static Preview read(FullNoteMainActivity main, String group, String note) {
        // Waits for the list to show the note before clicking it, then for the reader's title
        // before returning it.
        NoteListActivity list = NotesTest.open(main, group);
        waitFor(() -> NotesTest.shows(list, note));
        NotesTest.click(list, note);
        Preview preview = App.follow(list, Preview.class);
        waitFor(() -> note.equals(String.valueOf(preview.getTitle())));
        return preview;
    }

    /** Job 7: the rich editor: format, insert, source, the note's page, save (also on leaving), save as, share, search, new, delete. */
    @Test
    public void editNoteInPrettyEditor() throws Exception {
        // Port 0 lets the system pick a free port; the address is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", x -> {
            // 15 is the UTF-8 byte length of "<h1>Remote</h1>": 4 + 6 + 5.
            x.sendResponseHeaders(200, 15);
            x.getResponseBody().write("<h1>Remote</h1>".getBytes("UTF-8"));
            x.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        MyDatabase db = NotesTest.notes("Trip", Note.Category.NOTE, "Alpha", "first");
        Note alpha = db.getNote(1);
        alpha.getNoteInfo().setUrl(site + "/page");
        db.updateNote(alpha);
        Preview preview = read(NotesTest.start(), "Trip", "Alpha");
        shadowOf(preview).clickMenuItem(R.id.action_edit);
        // The editor is built from the intent the reader started. The controller is kept so the
        // test can pause and resume it.
        ActivityController<PrettyEditor> screen = Robolectric.buildActivity(PrettyEditor.class, App.started(preview, PrettyEditor.class)).setup();
        PrettyEditor editor = screen.get();
        RTEditText text = (RTEditText) editor.findViewById(R.id.editor);
        assertEquals("first", text.getText().toString());

        // Selects "first" (chars 0 to 5) before the first toolbar button, which the assertion
        // shows bolds it.
        text.setSelection(0, 5);
        ((ViewGroup) editor.findViewById(R.id.rte_toolbar)).getChildAt(0).performClick();
        text.setSelection(text.length());
        shadowOf(editor).clickMenuItem(R.id.insert_date);
        // Pausing saves the note on leaving, so the database is read right after.
        screen.pause();
        String saved = db.getNote(1).getData();
        // The inserted date is the date text followed by a space.
        assertTrue(saved, saved.contains("<b>first</b>") && saved.contains(DateTimeManager.getDateOnly_asText(new Date()) + " "));
        screen.resume();

        // A clip from the history, the author and a box go in as text, not as markup.
        File clips = new File(FileManager.getRalravikAppCustomDirectory(editor, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_clipHistory);
        // Entries are split on ";-;". Row 0 of the list is "newest clip", the file's last entry.
        Files.write(clips.toPath(), "older clip;-;newest clip".getBytes("UTF-8"));
        // Taps row 0 of the clip list once the dialog opens during the menu click below; no row
        // view is passed.
        Dialogs.then(() -> ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0));
        shadowOf(editor).clickMenuItem(R.id.insert_clipHistory);
        shadowOf(editor).clickMenuItem(R.id.insert_authourName);
        shadowOf(editor).clickMenuItem(R.id.insert_box);
        // (?s) lets . match line breaks. The clip, the author line, the box and the old text
        // follow in that order, with no tag left in the text.
        assertTrue(text.getText().toString().matches("(?s)newest clip\\s+By User.*On [^<]*first[^<]*"));
        // a break is a line and a rule, no text
        String before = text.getText().toString().replaceAll("\\s", "");
        shadowOf(editor).clickMenuItem(R.id.insert_break);
        assertEquals(before, text.getText().toString().replaceAll("\\s", ""));

        // Two prompts are answered in order: the source text with its positive button, then a
        // second prompt with no typing and its positive button.
        answers("<p>from source</p>", BUTTON_POSITIVE, null, BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.action_source);
        assertTrue(db.getNote(1).getData().contains("from source"));

        // The page at the note's link: New replaces the text, Append adds it; a missing page changes nothing.
        download(editor, BUTTON_POSITIVE);
        waitFor(() -> "Remote".equals(text.getText().toString()));
        download(editor, BUTTON_NEUTRAL);
        // Append keeps the first "Remote" and adds the second, with whitespace between them.
        waitFor(() -> text.getText().toString().matches("Remote\\s+Remote"));
        ((TextView) editor.findViewById(R.id.txt_note_url)).setText(site + "/missing");
        download(editor, BUTTON_POSITIVE);
        // The server has no handler for this path, so it answers 404, and the toast starts with
        // the status.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("404"));
        // Stopped only after the last download.
        server.stop(0);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(db.getNote(1).getData().matches("(?s).*Remote.*Remote.*"));

        // saveAs returns the folder it wrote to; exactly one file is expected.
        assertEquals(1, NotesTest.saveAs(editor, R.id.action_saveAs).list().length);
        shadowOf(editor).clickMenuItem(R.id.menu_share);
        // The share dialog is not answered ahead: its OK button is clicked after the menu click
        // returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Remote"));
        // The new-note prompt is answered ahead with Beta's title and text; the note is looked up
        // in group Trip.
        answers(NotesTest.note("Beta", "made in the editor", false));
        shadowOf(editor).clickMenuItem(R.id.action_new);
        assertEquals("made in the editor", NotesTest.stored("Beta", "Trip", Note.Category.NOTE).getData());

        // The delete confirmation needs no typing, only its positive button.
        answers(null, BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(R.id.action_delete);
        assertNull(db.getNote(1));
        assertTrue(editor.isFinishing());
        // Back in the reader, the note is gone and it says so.
        Robolectric.buildActivity(Preview.class, preview.getIntent()).setup();
        waitFor(() -> "No Note Here...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /**
     * Opens the download prompt and presses New (positive) or Append (neutral). The button is
     * pressed after the click returns, so this prompt does not wait in a nested loop.
     */
    static void download(PrettyEditor editor, int button) {
        editor.findViewById(R.id.btn_downloadPage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }
}
