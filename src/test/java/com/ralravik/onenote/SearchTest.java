/*
 * Drives note search and the quick-read lists over notes seeded through NotesTest.notes. Dialog
 * answers are queued through NotesTest.answers, Dialogs and BUY before the click that shows each
 * dialog. shown reads the names on the visible cards after idling the looper, and select moves the
 * option spinner. recentCount reads the Recent file that the app writes off the test thread. The
 * class-wide spinner property makes selection callbacks arrive at layout, which is why select
 * idles after setSelection.
 */
package com.ralravik.onenote;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static com.ralravik.onenote.NotesTest.answers;
import static com.ralravik.onenote.NotesTest.notes;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** As on a device, a spinner tells of a changed selection at its next layout, not at every setSelection. */
    @BeforeClass
    public static void deviceSpinner() {
        // The property is set for this class only and cleared after it, so other test classes keep
        // Robolectric's default spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void robolectricSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Job 10: the menu search finds notes by name; search and advanced search (name, group or text) again there. */
    @Test
    public void searchNotes() {
        notes("Trip", Note.Category.NOTE, "Packing", "socks", "Tickets", "train");
        notes("Shop", Note.Category.BUY, "Fruit", "apples and socks");
        FullNoteMainActivity main = NotesTest.start();
        answers("Pack", BUTTON_POSITIVE);
        shadowOf(main).clickMenuItem(R.id.menu_search_note_category);
        PathActivity path = App.follow(main, PathActivity.class);
        // A name search for "Pack" matches only Packing.
        assertEquals("[Packing]", shown(path));
        SearchView search = (SearchView) shadowOf(path).getOptionsMenu().findItem(R.id.menu_notelist_search).getActionView();
        search.setQuery("Tick", true);
        assertEquals("[Tickets]", shown(path));
        // Advanced search looks at groups and text too; a plain search for a word no name holds changes nothing.
        answers("socks", BUTTON_POSITIVE);
        // Advanced search finds "socks" in the text of Packing and Fruit, across two categories.
        shadowOf(path).clickMenuItem(R.id.menu_search_note_adv);
        assertEquals("[Packing, Fruit]", shown(path));
        search.setQuery("socks", true);
        assertEquals("[Packing, Fruit]", shown(path));
    }

    /** Job 10: the quick-read lists: recent, unread, read, random, all of a category, recent RSS; delete all listed; reload. */
    @Test
    public void quickReadLists() throws Exception {
        MyDatabase db = notes("News", Note.Category.COMMON, "Old", "o", "Fresh", "f");
        notes("Shop", Note.Category.BUY, "Fruit", "apples", "Bread", "rye");
        FullNoteMainActivity main = NotesTest.start();
        File recent = new File(FileManager.getRalravikAppCustomDirectory(main, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_recentNote);
        // Each mark writes the Recent file off the test thread, so the test waits for the count to
        // grow. before uses the file's existence as the count: 0 for the first mark and 1 for the
        // second.
        for (int id : new int[]{3, 1}) {
            int before = recent.exists() ? 1 : 0;
            GeneralHandler.markNoteViewed(main, db.getNote(id));
            App.waitFor(() -> recentCount(recent) > before);
        }
        // The toast count is taken first, so exactly one more toast proves the list was loaded
        // only once.
        int toasts = ShadowToast.shownToastCount();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_recentNote));
        PathActivity path = App.follow(main, PathActivity.class);
        // The note marked last is listed first.
        assertEquals("[Old, Fruit]", shown(path));
        // loaded once: the spinner set to Recent does not load it again
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Spinner positions 2 and 3 show the unviewed and the viewed notes.
        select(path, 2);
        assertEquals("[Fresh]", shown(path));
        select(path, 3);
        assertEquals("[Old]", shown(path));
        // The random list asks how many notes to show. The answer "2" gives two names.
        answers("2", BUTTON_POSITIVE);
        select(path, 4);
        assertEquals(2, shown(path).split(",").length);
        // Cancelled, the category choice leaves the random list showing.
        Dialogs.onNext(d -> d.findViewById(R.id.btn_cancel).performClick());
        select(path, 5);
        assertEquals(View.VISIBLE, path.findViewById(R.id.list).getVisibility());
        // BUY is queued before the reload, so the reload shows only the Buy notes.
        answers(BUY);
        path.findViewById(R.id.btn_reload).performClick();
        assertEquals("[Fruit, Bread]", shown(path));

        // Milk is added after the list loaded, so delete-all removes only the listed notes 3 and
        // 4. Milk then appears on the next reload.
        Note milk = new Note("Milk", "1l", Note.Category.BUY);
        milk.setGroupName("Shop");
        db.addNote(milk);
        answers(null, BUTTON_POSITIVE);
        path.findViewById(R.id.fab).performClick();
        assertNull(db.getNote(3));
        assertNull(db.getNote(4));
        // the snackbar shows once the one before it has slid away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(App.find(path.getWindow().getDecorView(), "Data Deleted"));
        assertEquals("[]", shown(path));
        answers(BUY);
        path.findViewById(R.id.btn_reload).performClick();
        assertEquals("[Milk]", shown(path));
        // A card's delete asks first: cancelled, the card stays; two cards deleted one after the other both go.
        notes("Shop", Note.Category.BUY, "Eggs", "six");
        answers(BUY);
        path.findViewById(R.id.btn_reload).performClick();
        // The confirm is declined, so after a second of looper time both Buy cards remain.
        answers(null, BUTTON_NEGATIVE);
        NotesTest.item(path, "Milk").findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, shown(path).split(",").length);
        // Each card's delete click gets its own queued positive confirm.
        for (int i = 0; i < 2; i++) {
            answers(null, BUTTON_POSITIVE);
            ((RecyclerView) path.findViewById(R.id.list)).getChildAt(i).findViewById(R.id.btn_delete).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", shown(path));
        // The database agrees with the list: no Buy notes are left in Shop.
        assertEquals(0, db.getNoteCount("Shop", Note.Category.BUY));

        File rss = new File(recent.getParent(), GeneralHandler.NoteUtil.FILENAME_feedRecentRss);
        // A one-entry feed list is written straight into the RSS file next to Recent. Option 1
        // shows it, and delete-all then empties the list and removes the file.
        FileManager.saveObjectStream(rss, new ArrayList<>(Arrays.asList(new ListItemHolder(new Path("Post", "News", Note.Category.COMMON), "text", new Date(), ""))));
        select(path, 1);
        assertEquals("[Post]", shown(path));
        answers(null, BUTTON_POSITIVE);
        path.findViewById(R.id.fab).performClick();
        assertEquals("[]", shown(path));
        assertFalse(rss.exists());
        // a card that showed the feed post (no id) shows a note's delete and options again
        select(path, 2);
        assertEquals(View.VISIBLE, NotesTest.item(path, "Fresh").findViewById(R.id.manager_holder).getVisibility());
    }

    /** The notes in the Recent file; it is read once, as the app may be writing it. */
    static int recentCount(File recent) {
        // Anything other than a List counts as zero, so the caller's waitFor keeps polling.
        Object data = FileManager.readObjectStream(recent).getData();
        return data instanceof List ? ((List<?>) data).size() : 0;
    }

    /**
     * Checks the Buy radio and clicks OK. It returns performClick's result, which is true when a
     * click listener ran.
     */
    static final Predicate<Dialog> BUY = d -> {
        ((RadioButton) d.findViewById(R.id.category_buy)).setChecked(true);
        return d.findViewById(R.id.btn_ok).performClick();
    };

    /** The note names the quick-read screen shows, top down. */
    static String shown(PathActivity path) {
        // Idles first so pending list updates are laid out before the cards are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) path.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().split("\u00a0")[0]);
        return names.toString();
    }

    /**
     * With the device spinner property, the selection listener fires at the next layout, so 100 ms
     * of looper time lets it run.
     */
    static void select(PathActivity path, int position) {
        ((Spinner) path.findViewById(R.id.select_option)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
