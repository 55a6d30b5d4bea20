/*
 * Drives the settings screen the way a user would, through the main menu, its list rows and its
 * list dialogs, and then checks that the stored values change what the app's readers (AccountPref,
 * SidebarPref) and screens do. openSettings reaches the screen from the main activity's menu.
 * click and choose each tap one row and then idle the main looper, so the dialog or listener that
 * row triggers has run before the next step. walk sets every list preference to its last offered
 * value, so each reader has to parse it. The password test chains a settings write, a new sign-in
 * and two fresh launches, and it relies on the stored password surviving all of them.
 */
package com.ralravik.onenote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 25: settings changed on the screen change what the app does. */
    @Test
    public void settingsScreenChangesWhatTheAppReads() {
        // Two NOTE groups are stored before the main activity starts, so its NOTE page already
        // lists them as rows that openGroup can find and tap.
        new MyDatabase(RuntimeEnvironment.getApplication()).addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE));
        new MyDatabase(RuntimeEnvironment.getApplication()).addNoteGroupInfo(new NoteGroup("Home", Note.Category.NOTE));
        FullNoteMainActivity main = App.start();
        PreferenceActivity settings = openSettings(main);
        // The reader is built on the settings activity as its context, so later assertions read
        // whatever the screen has just stored.
        AccountPref pref = new AccountPref(settings);

        // With the view type left at its default, opening a group starts NoteListActivity and
        // passes the group name in the NoteGroup.COLUMN_NAME extra.
        openGroup(main, "Work");
        assertEquals("Work", App.started(main, NoteListActivity.class).getStringExtra(NoteGroup.COLUMN_NAME));
        // One tap toggles pref_isHorizontalViewType, and after that the same kind of group tap has
        // to start NoteListSimpleActivity instead.
        click(settings, "pref_isHorizontalViewType");
        openGroup(main, "Home");
        assertEquals("Home", App.started(main, NoteListSimpleActivity.class).getStringExtra(NoteGroup.COLUMN_NAME));

        // The column row opens a ListPreference dialog, and choose taps the entry listed as "3".
        // The reader must then return 3 when asked with false.
        click(settings, "pref_notelist_columnAll");
        choose(ShadowDialog.getLatestDialog(), "3");
        assertEquals(3, pref.getNoteListColumnCount(false));

        // every list value the screen offers is one its reader parses
        walk(settings.getPreferenceScreen());
        // SidebarPref is created after walk, so it reads the last-entry values as well.
        SidebarPref sidebar = new SidebarPref(settings);
        // Each expected figure is what a reader derives from the last entry value that walk
        // stored. If an entry array gains or reorders values, these numbers must change to match.
        assertEquals(1000, pref.getNoteSummaryMaxCount());
        assertEquals(9, pref.getListEffect(true));
        assertEquals(9, pref.getListEffect(false));
        assertEquals(3, pref.getCategoryWidgetListCount());
        assertEquals(86400000L, pref.getSyncTime());
        assertEquals(12, pref.getEditorFontSize());
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so this
        // line also proves that the stored editor colour is a valid colour string.
        assertEquals(0xfffce4ec, Color.parseColor(pref.getEditorBackColor()));
        assertEquals(2, sidebar.getVericalGravity());
        assertEquals(220, sidebar.getDectetorPixelSize().height);
        // The expected value is a drawable resource id, so the reader has to map the stored entry
        // to R.drawable.button_withe.
        assertEquals(R.drawable.button_withe, sidebar.getDectetorPicture());
    }

    /** Job 26: the start password set in the settings is asked at start; wrong asks again, empty closes. */
    @Test
    public void startPasswordIsAskedAgainWhenWrongAndEmptyCloses() {
        FullNoteMainActivity main = App.start();
        PreferenceActivity settings = openSettings(main);
        // The enable switch is tapped first, so the start-up check is on before a password is
        // typed.
        click(settings, "isApplicationPasswordEnable");
        click(settings, "user_password");
        // The dialog is captured right after the click, because getLatestDialog returns the most
        // recently shown dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditTextPreference) settings.findPreference("user_password")).getEditText().setText("4321");
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the preference's change handling store "4321" before anything reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // signing in again keeps the start password
        GoogleLogin login = Robolectric.buildActivity(GoogleLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("Ann Lee");
        ((EditText) login.findViewById(R.id.login_email)).setText("ann@mail.example");
        // signIn is called directly with a null view, as a click would call it. The idle that
        // follows lets the sign-in finish before the account is read back.
        login.signIn(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored user name is expected to be the one asserted here, not the typed display
        // name. The password set in the settings must survive the new sign-in.
        assertEquals("ann", new AccountPref(main).getUserAccountInfo().userName);
        assertEquals("4321", new AccountPref(main).getUserAccountInfo().password);

        // Two replies are queued for the next launch's prompts, a wrong one and then the right
        // one. The wrong answer must bring the prompt back, and the right one lets the activity
        // stay open.
        answer("0000");
        answer("4321");
        FullNoteMainActivity again = launch();
        // This counts every shown AlertDialog with the password title so far. The two prompts from
        // the launch above make 2, and the denial toast must also have appeared.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog
                && "Account Password Required!".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))).count());
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.showedToast("Access denied!"));

        // An empty reply to the next launch's prompt has to finish that activity rather than ask
        // again.
        answer("");
        assertTrue(launch().isFinishing());
    }

    /** The group list effect set on the screen turns the rows that scroll into view. */
    @Test
    public void listEffectTurnsRowsScrollingIn() {
        // Thirty groups make the list longer than the screen, so setSelection(20) brings rows that
        // were not shown before into view.
        for (int i = 0; i < 30; i++)
            new MyDatabase(RuntimeEnvironment.getApplication()).addNoteGroupInfo(new NoteGroup("Group" + i, Note.Category.NOTE));
        click(openSettings(App.start()), "fullscreen_jazzy_effects");
        choose(ShadowDialog.getLatestDialog(), "Fan");
        // The main screen is started again so that it picks up the newly chosen "Fan" effect.
        App.start();
        ListView list = (ListView) FullNoteMainActivity.currentPageView.findViewById(android.R.id.list);
        list.setSelection(20);
        // laid out at once, so the rows that came in are seen before their turn animates back
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // The list is laid out again within the same bounds, so the rows added by the scroll are
        // attached as children now.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The last child is a row that has just come into view. Its rotation must be exactly 70
        // degrees, because the delta of 0 allows no difference.
        assertEquals(70f, list.getChildAt(list.getChildCount() - 1).getRotation(), 0);
    }

    static PreferenceActivity openSettings(FullNoteMainActivity main) {
        RoboMenu menu = new RoboMenu(main);
        // The category menu is inflated into a RoboMenu so that a real MenuItem with id
        // menu_settings_category can be handed to onOptionsItemSelected.
        main.getMenuInflater().inflate(R.menu.full_note_menu_category, menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_settings_category));
        // App.follow supplies the FullScreenSetting activity that the menu item started.
        return App.follow(main, FullScreenSetting.class);
    }

    /** Taps the preference's row in the settings list. */
    static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        // The rows come from the adapter, which includes category headers, so the instanceof check
        // skips anything that is not a Preference. Only the first row with the key is clicked, and
        // an unknown key fails the test.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Picks the entry with this value in a ListPreference's dialog. */
    static void choose(Dialog dialog, String value) {
        ListView list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).equals(value)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no entry " + value);
    }

    private static void walk(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Nested groups are walked first, so list preferences inside categories and
            // sub-screens are reached too.
            if (p instanceof PreferenceGroup) walk((PreferenceGroup) p);
            if (p instanceof ListPreference) {
                CharSequence[] values = ((ListPreference) p).getEntryValues();
                ((ListPreference) p).setValue(values[values.length - 1].toString());
            }
        }
    }

    private static void openGroup(FullNoteMainActivity main, String name) {
        // Only the PlaceholderFragment that shows the NOTE category is searched, so groups of
        // other categories on other pages are ignored.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof FullNoteMainActivity.PlaceholderFragment)
                    || ((FullNoteMainActivity.PlaceholderFragment) f).category != Note.Category.NOTE) continue;
            ListView list = (ListView) f.getView().findViewById(android.R.id.list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is built fresh from the adapter with no view to reuse. A row without a
                // text1 view is skipped, and the first title that matches is clicked.
                android.view.View row = list.getAdapter().getView(i, null, list);
                android.widget.TextView title = (android.widget.TextView) row.findViewById(R.id.text1);
                if (title != null && name.equals(title.getText().toString())) {
                    row.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no group " + name);
    }

    /** Types the text in the next dialog that opens and presses OK. */
    static void answer(String text) {
        // BUTTON_POSITIVE makes the queued answer press OK after the text is typed.
        Dialogs.answer(text, DialogInterface.BUTTON_POSITIVE);
    }

    private static FullNoteMainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity is built with the package's launcher intent, as the home screen would start
        // it, so the start-up password check runs just as it does on a real launch.
        return Robolectric.buildActivity(FullNoteMainActivity.class, launcher).setup().get();
    }
}
