/*
 * A Robolectric test checks the main screen's first launch: five category tabs, each listing only
 * its own groups, the splash, sign-in and intro screens being started, a change log alert, and an
 * opaque drawer. Dialogs is enabled before each test so that the screens' dialogs can be handled.
 */
package com.ralravik.onenote;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        Dialogs.enable();
    }

    /** Job 1: the first start shows a tab per category, each listing its groups, and opens splash, sign-in and intro. */
    @Test
    public void firstStartShowsCategoryTabsAndOnboarding() throws Exception {
        // One NOTE group and one EVENT group are written before setup, so each tab should list
        // exactly one group.
        NoteGroupsTest.db().addNoteGroupInfo(new NoteGroup("Work", Note.Category.NOTE, "", ""));
        NoteGroupsTest.db().addNoteGroupInfo(new NoteGroup("Trip", Note.Category.EVENT, "", ""));
        // setup takes the activity through create, start and resume, which starts the onboarding
        // screens.
        FullNoteMainActivity main = Robolectric.buildActivity(FullNoteMainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Tab labels are trimmed, so any spacing around their text does not matter.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Note", tabs.getTabAt(0).getText().toString().trim());
        assertEquals("Common", tabs.getTabAt(4).getText().toString().trim());

        List<String> started = new ArrayList<>();
        // The loop drains every started intent; implicit ones, with no component, are skipped.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        // Only inclusion is checked, so the order of the screens and any extra screens do not
        // matter.
        assertTrue(started.containsAll(Arrays.asList(SplashScreen.class.getName(), GoogleLogin.class.getName(), MyIntro.class.getName())));
        assertEquals("Change log", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("Work"), NoteGroupsTest.groupsShown(main, Note.Category.NOTE));
        assertEquals(Arrays.asList("Trip"), NoteGroupsTest.groupsShown(main, Note.Category.EVENT));
        assertOpaque(main.findViewById(R.id.nav_view));
    }

    /** A drawer has a background of its own, so its items are not drawn over the screen below. */
    static void assertOpaque(View drawer) {
        // The background must be a ColorDrawable, and its alpha must be 0xff (255), which means
        // fully opaque.
        assertEquals(0xff, Color.alpha(((ColorDrawable) drawer.getBackground()).getColor()));
    }
}
