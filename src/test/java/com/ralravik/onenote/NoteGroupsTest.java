/*
 * Robolectric tests drive the main screen's group tabs and the two group screens, cards and
 * vertical list. They cover creating, editing, locking, deleting and exporting groups; opening
 * locked groups and notes; the drawer and menu actions; the all-notes lists; revalidation; and the
 * random-note header. Answers to dialogs and popup menus are posted first with Dialogs, choose or
 * pickCategory, and then the click that opens them follows. tabList and row wait for the pager and
 * idle the main looper, so the rows exist before they are read. db() builds a new MyDatabase on
 * the test application on every call, and all of them read the same store.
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
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralravik.easytask.DatabaseHelper;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.fragment.NoteList_AllFragment;
import com.ralravik.onenote.fragment.NoteList_FavoritesFragment;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteGroupsTest {

    /** Job 2: groups made with the FAB and with menu New show in their tabs at once; a nameless one is refused. */
    @Test
    public void createGroupShowsInItsTab() throws Exception {
        // The group is written before start, so the NOTE tab lists it on the first build.
        db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", "work notes"));
        FullNoteMainActivity main = App.start();
        assertEquals(Arrays.asList("Work"), groupsShown(main, Note.Category.NOTE));
        // A one-element array lets the posted lambda record whether the dialog stayed open.
        final boolean[] refused = {false};
        // These answers are posted first, so they act on the dialog that the FAB click below
        // opens.
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // OK is pressed with an empty name; if the dialog is still showing afterwards, the
            // empty name was refused.
            d.findViewById(R.id.btn_ok).performClick();
            refused[0] = d.isShowing();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Home");
            d.findViewById(R.id.btn_ok).performClick();
        });
        main.findViewById(R.id.fab).performClick();
        assertTrue(refused[0]);
        assertTrue(groupsShown(main, Note.Category.NOTE).containsAll(Arrays.asList("Home", "Work")));
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Birthdays");
            ((Spinner) d.findViewById(R.id.combo_category)).setSelection(1);
            d.findViewById(R.id.btn_ok).performClick();
        });
        main.findViewById(R.id.fab).performClick();

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1, false);
        assertEquals(Arrays.asList("Birthdays"), groupsShown(main, Note.Category.EVENT));
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Trip");
            ((EditText) d.findViewById(R.id.txt_summary)).setText("Ann's july");
            ((EditText) d.findViewById(R.id.txt_password)).setText("pw");
            d.findViewById(R.id.btn_ok).performClick();
        });
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_new_category));
        NoteGroup trip = db().getNoteGroup(new Path("Trip", Note.Category.EVENT), false, false);
        assertEquals("Ann's july", trip.getSummary());
        assertEquals("pw", trip.getPassword());
        // the newest first, or in the order made within one second
        List<String> shown = groupsShown(main, Note.Category.EVENT);
        // Both orders are accepted because two groups made within one second can tie on their
        // dates.
        assertTrue(shown.equals(Arrays.asList("Trip", "Birthdays")) || shown.equals(Arrays.asList("Birthdays", "Trip")));
    }

    /** Job 3: a group's options, from a long press and from its manage button. */
    @Test
    public void groupOptions() throws Exception {
        db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", "work notes"));
        db().addNoteGroupInfo(new NoteGroup("Old", Note.Category.NOTE, "", "old notes"));
        FullNoteMainActivity main = App.start();
        ListView list = tabList(main, Note.Category.NOTE);
        // The id is kept so the group can still be read after it is renamed.
        int work = db().getNoteGroupId(new Path("Work", Note.Category.NOTE));

        View row = row(list, "Old");
        // The popup choice and the confirmation are posted before the long press that opens them.
        choose(102); // delete: the row leaves the list
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        row.performLongClick();
        // -1 means that no group row matches the path.
        assertEquals(-1, db().getNoteGroupId(new Path("Old", Note.Category.NOTE)));
        // Idling lets the list's update run before its titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Work"), groupsShown(main, Note.Category.NOTE));

        row = row(list, "Work");
        choose(100); // add note
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Plan");
            ((EditText) d.findViewById(R.id.txt_data)).setText("the plan");
            d.findViewById(R.id.btn_ok).performClick();
        });
        assertTrue(row.performLongClick()); // taken by the options, so letting go opens nothing
        assertTrue(db().getNoteId(new Path("Plan", "Work", Note.Category.NOTE)) > 0);
        // The row is looked up again, because the list's rows are rebuilt after the change.
        assertEquals("1", ((TextView) row(list, "Work").findViewById(R.id.lbl_category_size)).getText().toString());

        // The manage button is taken from the current row each time, for the same reason.
        View manage = row(list, "Work").findViewById(R.id.btn_manage);
        choose(101); // edit: the row shows the new name
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txt_name)).setText("Job");
            ((EditText) d.findViewById(R.id.txt_summary)).setText("my job");
            d.findViewById(R.id.btn_ok).performClick();
        });
        manage.performClick();
        // Edit is checked through the kept id, since the name is now Job.
        assertEquals("my job", db().getNoteGroup(work, false).getSummary());

        manage = row(list, "Job").findViewById(R.id.btn_manage);
        choose(104); // lock
        Dialogs.answer("secret", DialogInterface.BUTTON_POSITIVE);
        manage.performClick();
        assertEquals("secret", db().getNoteGroup(work, false).getPassword());
        // A group with a password shows the lock image on its row.
        assertEquals(View.VISIBLE, row(list, "Job").findViewById(R.id.img_isSecure).getVisibility());

        manage = row(list, "Job").findViewById(R.id.btn_manage);
        choose(103); // export
        manage.performClick();
        // The export file is named by the group's toPath under DIRECTORY_EXPORT.
        assertTrue(new File(GeneralHandler.NoteUtil.DIRECTORY_EXPORT, db().getNoteGroup(work, false).toPath()).exists());

        manage = row(list, "Job").findViewById(R.id.btn_manage);
        choose(105); // details
        manage.performClick();
        // The details message reports that the group is locked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Locked (Yes)"));
    }

    /** Job 4: a locked group opens after its password, in cards; its drawer pins, checks in, exports, imports, goes home. */
    @Test
    public void openGroupAndItsDrawer() throws Exception {
        db().addNoteGroupInfo(new NoteGroup("Safe", Note.Category.NOTE, "pw", "locked"));
        // One is starred and Two is not, so the favourites tab should hold one card and the all
        // tab two.
        addNote("One", "Safe", true);
        addNote("Two", "Safe", false);
        FullNoteMainActivity main = App.start();
        ListView list = tabList(main, Note.Category.NOTE);
        View row = row(list, "Safe");
        // Earlier starts are cleared, so that only the clicks below are seen.
        shadowOf(main).clearNextStartedActivities();
        Dialogs.answer("wrong", DialogInterface.BUTTON_POSITIVE);
        row.performClick();
        // A wrong password starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Dialogs.answer("pw", DialogInterface.BUTTON_POSITIVE);
        row.performClick();
        NoteListActivity group = App.follow(main, NoteListActivity.class);
        // The screen shows two fragments, the all tab and the favourites tab, built
        // asynchronously; the test waits until both exist.
        App.waitFor(() -> group.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals(2, cards(group, NoteList_AllFragment.class));
        assertEquals(1, cards(group, NoteList_FavoritesFragment.class));
        // Turned, the screen is built again from its saved state and its tabs list the same notes.
        NoteListActivity turned = Robolectric.buildActivity(NoteListActivity.class, group.getIntent()).setup().recreate().get();
        App.waitFor(() -> turned.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals(2, cards(turned, NoteList_AllFragment.class));

        Menu drawer = ((NavigationView) group.findViewById(R.id.navigation_view)).getMenu();
        MainScreenTest.assertOpaque(group.findViewById(R.id.navigation_view));
        group.onNavigationItemSelected(drawer.findItem(R.id.nav_pinAsHome));
        // Pinning stores the group's name and the category's name.
        assertArrayEquals(new String[]{"Safe", "NOTE"}, new AccountPref(group).getLastViewedNotegroup());
        NoteGroup before = db().getNoteGroup(new Path("Safe", Note.Category.NOTE), false, false);
        // Waiting just over a second puts the check-in's modified date in a later second than the
        // stored one.
        Thread.sleep(1100);
        group.onNavigationItemSelected(drawer.findItem(R.id.nav_checkedIn));
        assertTrue(db().getNoteGroup(new Path("Safe", Note.Category.NOTE), false, false).getModifiedDate().after(before.getModifiedDate()));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
        dir.mkdirs();
        installFolderPicker();
        group.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        // The folder pick is answered with a file URI; the export is named by before.toPath().
        answerPicker(group, Uri.fromFile(dir));
        assertTrue(new File(dir, before.toPath()).exists());

        db().addNoteGroupInfo(new NoteGroup("Other", Note.Category.NOTE, "", ""));
        addNote("Three", "Other", false);
        Note three = db().getNote(db().getNoteId(new Path("Three", "Other", Note.Category.NOTE)));
        // Three, of group Other, is saved as a file directly, to be imported into Safe.
        new GeneralHandler.NoteUtil(group).saveNote(dir, three.getId());
        group.onNavigationItemSelected(drawer.findItem(R.id.nav_import));
        // The question after the import is answered in advance with the negative button.
        Dialogs.answer(null, DialogInterface.BUTTON_NEGATIVE);
        answerPicker(group, Uri.fromFile(new File(dir, three.toPath())));
        // The imported note lands in Safe, the group whose drawer imported it.
        assertTrue(db().getNoteId(new Path("Three", "Safe", Note.Category.NOTE)) > 0);

        group.onNavigationItemSelected(drawer.findItem(R.id.nav_gotoHome));
        // Going home clears the pinned group and starts the main screen.
        assertEquals(null, new AccountPref(group).getLastViewedNotegroup());
        App.started(group, FullNoteMainActivity.class);
    }

    /**
     * Job 4, vertical view type: a group, even an empty one, opens in the vertical list. A note with a
     * password (as an imported one may have) shows, and asks for it only when opened; one with no name shows too.
     */
    @Test
    public void openGroupInVerticalList() throws Exception {
        db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", ""));
        db().addNoteGroupInfo(new NoteGroup("Empty", Note.Category.NOTE, "", ""));
        addNote("One", "Work", false);
        addNote("Two", "Work", false);
        addNote("", "Work", false);
        // Two is the second note added, so it has id 2.
        Note two = db().getNote(2);
        two.getNoteInfo().setPassword("pw");
        db().updateNote(two);
        // Setting this preference to false makes a group open in NoteListSimpleActivity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_isHorizontalViewType", false).commit();
        FullNoteMainActivity main = App.start();
        ListView list = tabList(main, Note.Category.NOTE);
        row(list, "Work").performClick();
        NoteListSimpleActivity work = App.follow(main, NoteListSimpleActivity.class);
        // The nameless note counts too, giving three items.
        assertEquals(3, shownList(work).getCount());
        ListView notes = (ListView) work.findViewById(android.R.id.list);
        View locked = row(notes, "Two");
        // All three notes have rows on screen, including the nameless one.
        assertEquals(3, notes.getChildCount());
        shadowOf(work).clearNextStartedActivities();
        Dialogs.answer("wrong", DialogInterface.BUTTON_POSITIVE);
        locked.performClick();
        assertEquals(null, shadowOf(work).getNextStartedActivity());
        Dialogs.answer("pw", DialogInterface.BUTTON_POSITIVE);
        locked.performClick();
        // The Preview started after the right password carries Two's id, 2.
        assertEquals(2, App.started(work, Preview.class).getIntExtra(Note.COLUMN_ID, -1));
        row(list, "Empty").performClick();
        // An empty group still opens, and its list shows no items.
        assertEquals(0, shownList(App.follow(main, NoteListSimpleActivity.class)).getCount());
    }

    /** The vertical list's menu: search, import, delete and refresh do what they do on the card screen. */
    @Test
    public void verticalListMenu() throws Exception {
        db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", ""));
        db().addNoteGroupInfo(new NoteGroup("Other", Note.Category.NOTE, "", ""));
        addNote("One", "Work", false);
        addNote("Two", "Other", false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_isHorizontalViewType", false).commit();
        FullNoteMainActivity main = App.start();
        row(tabList(main, Note.Category.NOTE), "Work").performClick();
        NoteListSimpleActivity simple = App.follow(main, NoteListSimpleActivity.class);
        // Waiting for the list ensures that the screen is built before its options menu is read.
        shownList(simple);
        Menu menu = shadowOf(simple).getOptionsMenu();

        // The search text is answered in advance and passed on to PathActivity as the
        // ACTION_SEARCH extra.
        Dialogs.answer("One", DialogInterface.BUTTON_POSITIVE);
        simple.onOptionsItemSelected(menu.findItem(R.id.menu_notelist_search));
        assertEquals("One", App.started(simple, PathActivity.class).getStringExtra(Intent.ACTION_SEARCH));

        Note two = db().getNote(db().getNoteId(new Path("Two", "Other", Note.Category.NOTE)));
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Two is saved from Other and imported into Work, which brings Work's count from 1 to 2.
        new GeneralHandler.NoteUtil(simple).saveNote(dir, two.getId());
        simple.onOptionsItemSelected(menu.findItem(R.id.menu_notelist_import));
        Dialogs.answer(null, DialogInterface.BUTTON_NEGATIVE);
        answerPicker(simple, Uri.fromFile(new File(dir, two.toPath())));
        assertEquals(2, db().getNoteCount("Work", Note.Category.NOTE));

        // Delete removes every note of the group but keeps the group row.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        simple.onOptionsItemSelected(menu.findItem(R.id.menu_notelist_delete));
        assertEquals(0, db().getNoteCount("Work", Note.Category.NOTE));
        assertTrue(db().isNoteGroupExists(new Path("Work", Note.Category.NOTE)));

        // Refresh starts this screen again for Work and finishes the old one.
        simple.onOptionsItemSelected(menu.findItem(R.id.menu_notelist_refresh));
        assertEquals("Work", App.started(simple, NoteListSimpleActivity.class).getStringExtra(NoteGroup.COLUMN_NAME));
        assertTrue(simple.isFinishing());
    }

    /** Job 11: all notes, then all bookmarks, of a chosen category, from the drawer. */
    @Test
    public void allNotesAndBookmarksOfACategory() throws Exception {
        db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", ""));
        db().addNoteGroupInfo(new NoteGroup("Home", Note.Category.NOTE, "", ""));
        addNote("One", "Work", true);
        addNote("Two", "Home", false);
        FullNoteMainActivity main = App.start();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Each drawer item opens the category dialog, so a category answer is posted before each
        // one.
        pickCategory(R.id.category_note);
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_allNote));
        // All notes of NOTE span both groups: One and Two.
        assertEquals(2, shownList(App.follow(main, NoteListSimpleActivity.class)).getCount());
        pickCategory(R.id.category_note);
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_allBookmark));
        // Only One is starred, so it is the first and only bookmark.
        assertEquals("One", ((ListItemHolder) shownList(App.follow(main, NoteListSimpleActivity.class)).getItem(0)).title);
        pickCategory(R.id.category_buy);
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_allBookmark));
        // BUY has no notes yet, so its bookmark list is empty.
        assertEquals(0, shownList(App.follow(main, NoteListSimpleActivity.class)).getCount());
        // long notes, more than one cursor window of them, are all listed
        for (String name : new String[]{"A", "B", "C"}) {
            // Three rows of 900,000 characters each make about 2.7 million characters, so reading
            // them all needs the cursor to move past its first window.
            Note n = new Note(name, "x".repeat(900000), Note.Category.BUY);
            n.setGroupName("Shop");
            db().addNote(n);
        }
        pickCategory(R.id.category_buy);
        main.onNavigationItemSelected(drawer.findItem(R.id.nav_allNote));
        // All three long notes must be listed.
        assertEquals(3, shownList(App.follow(main, NoteListSimpleActivity.class)).getCount());
    }

    /** Job 12: revalidate gives notes without a group row their group back, and the screen restarts showing it. */
    @Test
    public void revalidateAllNotesAndRefresh() throws Exception {
        addNote("Lost", "Gone", false);
        // With every group row removed, Lost keeps its group name "Gone" but has no group, so the
        // tab lists nothing.
        db().getWritableDatabase().delete(DatabaseHelper.TABLE_GROUP_NAME, null, null);
        FullNoteMainActivity main = App.start();
        assertEquals(0, groupsShown(main, Note.Category.NOTE).size());
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_revalidateAllNote));
        // Revalidation restarts the screen, which is why the old screen is finishing.
        assertTrue(main.isFinishing());
        FullNoteMainActivity again = App.follow(main, FullNoteMainActivity.class);
        assertEquals(Arrays.asList("Gone"), groupsShown(again, Note.Category.NOTE));
        again.onOptionsItemSelected(shadowOf(again).getOptionsMenu().findItem(R.id.menu_refresh_category));
        // Refresh also restarts the screen, and the group is still listed.
        assertEquals(Arrays.asList("Gone"), groupsShown(App.follow(again, FullNoteMainActivity.class), Note.Category.NOTE));
    }

    /** Job 13: the random-note header rotates the tab's notes, stars one, opens its group, takes a new delay and category, refreshes. */
    @Test
    public void randomNoteHeader() throws Exception {
        addNote("Alpha", "Work", false);
        // A delay of 1 lets the header rotate to a new note while the test waits.
        new AccountPref(RuntimeEnvironment.getApplication()).setWidgetContentTimeSpent(1);
        FullNoteMainActivity main = App.start();
        // The header is two parents above its refresh button.
        View header = (View) tabList(main, Note.Category.NOTE).findViewById(R.id.btn_refresh).getParent().getParent();
        TextView title = (TextView) header.findViewById(R.id.lbl_title);
        assertEquals("Alpha", title.getText().toString());

        db().deleteNote(db().getNoteId(new Path("Alpha", "Work", Note.Category.NOTE)));
        // The header shows NOTE notes, so it should move to Beta and ignore Milk, which is a BUY
        // note.
        addNote("Beta", "Work", false);
        Note buy = new Note("Milk", "two", Note.Category.BUY);
        buy.setGroupName("Shop");
        db().addNote(buy);
        App.waitFor(() -> title.getText().toString().equals("Beta"));

        header.findViewById(R.id.btn_favourite).performClick();
        assertTrue(db().getNote(db().getNoteId(new Path("Beta", "Work", Note.Category.NOTE))).getNoteInfo().getBookmark());
        shadowOf(main).clearNextStartedActivities();
        header.findViewById(R.id.btn_listGroup).performClick();
        // The group button opens that note's group.
        assertEquals("Work", App.started(main, NoteListActivity.class).getStringExtra(NoteGroup.COLUMN_NAME));

        // The delay dialog is answered with 0. The category answer is posted from inside it, so it
        // acts on the dialog that opens next.
        Dialogs.then(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            Dialogs.findEdit(d.getWindow().getDecorView()).setText("0");
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pickCategory(R.id.category_buy); // the next dialog, once this one has closed
        });
        header.findViewById(R.id.btn_manage).performClick();
        assertEquals(0, new AccountPref(main).getWidgetContentTimeSpent());
        assertEquals(Note.Category.BUY, new AccountPref(main).getWidgetListCategory());
        // Milk is the only BUY note, so the header switches to it at once.
        assertEquals("Milk", title.getText().toString());
        title.setText("");
        header.findViewById(R.id.btn_refresh).performClick();
        // After the title is cleared, refresh fills it again with a note.
        assertTrue(Arrays.asList("Beta", "Milk").contains(title.getText().toString()));
        // a later launch with that delay still shows the header
        assertTrue(tabList(App.start(), Note.Category.NOTE).getHeaderViewsCount() > 0);
        // closed, a screen stops its headers' timers
        long running = timers();
        // A second screen is built; its header starts a timer, raising the count.
        ActivityController<FullNoteMainActivity> closed = Robolectric.buildActivity(FullNoteMainActivity.class, main.getIntent()).setup();
        tabList(closed.get(), Note.Category.NOTE);
        assertTrue(timers() > running);
        // After destroy, the count must fall back to what it was before that screen was built.
        closed.pause().stop().destroy();
        App.waitFor(() -> timers() == running);
    }

    /**
     * This counts live threads whose names start with "Timer-", the default name that
     * java.util.Timer gives its thread.
     */
    static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The group list of a category's tab, once the main screen's pages (built on a thread) show. */
    static ListView tabList(FullNoteMainActivity main, Note.Category category) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        // The pager's adapter is set from a thread, so the test waits for it and then idles the
        // main looper so the pages exist.
        App.waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every fragment is cast to PlaceholderFragment and matched on its category field.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (((FullNoteMainActivity.PlaceholderFragment) f).category == category)
                return (ListView) f.getView().findViewById(android.R.id.list);
        throw new AssertionError("no tab for " + category);
    }

    /** The group titles a category's tab lists. */
    static List<String> groupsShown(FullNoteMainActivity main, Note.Category category) throws Exception {
        ListAdapter a = tabList(main, category).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof ListItemHolder) titles.add(((ListItemHolder) a.getItem(i)).title);
        return titles;
    }

    /** The row of the shown list whose title is {@code title}. */
    static View row(ListView list, String title) {
        // Only rows already laid out are searched, so a row scrolled out of view is reported as
        // missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.text1);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Posts: choose the item with this id in the popup menu that is about to open. */
    static void choose(final int itemId) {
        Dialogs.then(() -> {
            try {
                // WindowManagerGlobal's private mViews field is read through reflection. The last
                // root in it is the newest window, the popup, and its ListView holds the menu.
                Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
                views.setAccessible(true);
                List<View> roots = (List<View>) views.get(WindowManagerGlobal.getInstance());
                ListView menu = (ListView) App.find(roots.get(roots.size() - 1), ListView.class);
                for (int i = 0; i < menu.getAdapter().getCount(); i++)
                    if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                        // The item is clicked by position, once its MenuItem id matches.
                        menu.performItemClick(null, i, i);
                        return;
                    }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            throw new AssertionError("no menu item " + itemId);
        });
    }

    static MyDatabase db() {
        // A new MyDatabase on every call; all of them share the application's store.
        return new MyDatabase(RuntimeEnvironment.getApplication());
    }

    static int cards(FragmentActivity a, Class<?> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f))
                return ((RecyclerView) f.getView().findViewById(R.id.notes_list)).getAdapter().getItemCount();
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static void addNote(String name, String group, boolean star) {
        // Data is "text of " + name; the bookmark flag stars the note.
        Note n = new Note(name, "text of " + name, Note.Category.NOTE);
        n.setGroupName(group);
        n.getNoteInfo().setBookmark(star);
        assertTrue(db().addNote(n).isSuccess());
    }

    static ListAdapter shownList(NoteListSimpleActivity a) throws Exception {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // The adapter is set later, so the test waits until it is there before reading it.
        App.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /** Posts: choose this category in the category dialog, once it shows. */
    static void pickCategory(final int radio) {
        Dialogs.then(new Runnable() {
            @Override
            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Until the latest dialog is showing and holds the category list, the check is
                // posted again after 1 ms.
                if (!d.isShowing() || d.findViewById(R.id.category_list) == null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this, 1);
                    return;
                }
                ((RadioGroup) d.findViewById(R.id.category_list)).check(radio);
                d.findViewById(R.id.btn_ok).performClick();
            }
        });
    }

    /** An outside file manager that answers the folder pick the app asks for. */
    static void installFolderPicker() throws Exception {
        // This has the same pick-directory filter as the FilesTest helper, registered for a
        // different activity class.
        ComponentName picker = new ComponentName("org.openintents.filemanager", "org.openintents.filemanager.Picker");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter("org.openintents.action.PICK_DIRECTORY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        pm.addIntentFilterForActivity(picker, filter);
    }

    static void answerPicker(Activity a, Uri picked) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The picker is answered with the given URI as is; unlike FilesTest.pick, this does not
        // idle the looper afterwards.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
