package com.ralravik.onenote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralravik.easytask.FileManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** As on a device, a spinner tells of a changed selection at its next layout, not at every setSelection. */
    @BeforeClass
    public static void deviceSpinner() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void robolectricSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The note names the quick-read screen shows, top down. */
    static List<String> shown(PathActivity path) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) path.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** Job 10: the menu search finds notes by name, group or text; in the results, search and advanced search again. */
    @Test
    public void searchNotes() {
        EditorTest.notes("Trip", Note.Category.NOTE, "Packing", "socks", "Tickets", "train");
        EditorTest.notes("Shop", Note.Category.BUY, "Fruit", "apples and socks");
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        NotesTest.answers("socks", DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).clickMenuItem(R.id.menu_search_note_category);
        PathActivity path = App.follow(main, PathActivity.class);
        assertEquals(Arrays.asList("Packing", "Fruit"), shown(path));

        SearchView search = (SearchView) shadowOf(path).getOptionsMenu().findItem(R.id.menu_notelist_search).getActionView();
        search.setQuery("train", true);
        assertEquals(Arrays.asList("Tickets"), shown(path));
        // Advanced search looks at names only; a word no name holds changes nothing.
        NotesTest.answers("Fru", DialogInterface.BUTTON_POSITIVE);
        shadowOf(path).clickMenuItem(R.id.menu_search_note_adv);
        assertEquals(Arrays.asList("Fruit"), shown(path));
        NotesTest.answers("socks", DialogInterface.BUTTON_POSITIVE);
        shadowOf(path).clickMenuItem(R.id.menu_search_note_adv);
        assertEquals(Arrays.asList("Fruit"), shown(path));
    }

    /** Job 10: the quick-read lists: recent, recent RSS, unread, read, random, all of a category; reload; delete all listed. */
    @Test
    public void quickReadLists() throws Exception {
        MyDatabase db = EditorTest.notes("News", Note.Category.COMMON, "Old", "o", "Fresh", "f");
        EditorTest.notes("Shop", Note.Category.BUY, "Fruit", "apples", "Bread", "rye");
        Context app = RuntimeEnvironment.getApplication();
        File recent = new File(FileManager.getRalravikAppCustomDirectory(app, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_recentNote);
        for (int id : new int[]{3, 1}) {
            int before = recent.exists() ? 1 : 0;
            GeneralHandler.markNoteViewed(app, db.getNote(id));
            EditorTest.waitFor(() -> FileManager.readObjectStream(recent).getData() instanceof List
                    && ((List<?>) FileManager.readObjectStream(recent).getData()).size() > before);
        }
        FullNoteMainActivity main = App.start();
        shadowOf(Looper.getMainLooper()).idle();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_recentNote));
        PathActivity path = App.follow(main, PathActivity.class);
        assertEquals(Arrays.asList("Old", "Fruit"), names(shown(path)));
        select(path, 2);
        assertEquals(Arrays.asList("Fresh"), shown(path));
        select(path, 3);
        assertEquals(Arrays.asList("Old"), shown(path));
        NotesTest.answers("2", DialogInterface.BUTTON_POSITIVE);
        select(path, 4);
        assertEquals(2, shown(path).size());
        NotesTest.answers(BUY);
        select(path, 5);
        assertEquals(Arrays.asList("Fruit", "Bread"), shown(path));

        // Delete all listed: the notes go; reload shows the rest of the category.
        Note milk = new Note("Milk", "1l", Note.Category.BUY);
        milk.setGroupName("Shop");
        db.addNote(milk);
        NotesTest.answers(null, DialogInterface.BUTTON_POSITIVE);
        path.findViewById(R.id.fab).performClick();
        assertEquals(null, db.getNote(3));
        assertEquals(null, db.getNote(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(NotesTest.find(path.getWindow().getDecorView(), "Data Deleted"));
        NotesTest.answers(BUY);
        path.findViewById(R.id.btn_reload).performClick();
        assertEquals(Arrays.asList("Milk"), shown(path));

        // Recent RSS is read from its file; deleting all listed there empties the file.
        File rss = new File(recent.getParent(), GeneralHandler.NoteUtil.FILENAME_feedRecentRss);
        FileManager.saveObjectStream(rss, new ArrayList<>(Arrays.asList(new ListItemHolder(new Path("Post", "News", Note.Category.COMMON), "text", new Date(), "http://127.0.0.1/p"))));
        select(path, 1);
        assertEquals(Arrays.asList("Post"), names(shown(path)));
        NotesTest.answers(null, DialogInterface.BUTTON_POSITIVE);
        path.findViewById(R.id.fab).performClick();
        assertEquals(Arrays.asList(), shown(path));
        assertTrue(!rss.exists());
    }

    /** Chooses Buy in the category dialog. */
    static final Predicate<Dialog> BUY = d -> {
        ((RadioButton) d.findViewById(R.id.category_buy)).setChecked(true);
        return d.findViewById(R.id.btn_ok).performClick();
    };

    static List<String> names(List<String> titles) {
        List<String> names = new ArrayList<>();
        for (String t : titles) names.add(t.split("\u00a0")[0]);
        return names;
    }

    /** Picks the list in the quick-read spinner, as a user does. */
    static void select(PathActivity path, int position) {
        ((Spinner) path.findViewById(R.id.select_option)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
