/*
 * Walks the app's secondary screens. It covers the splash, Help with its intro slides and camera
 * permission, and Feedback's mail and rate actions with a countdown kept in preferences. It also
 * covers the About pages, the share-app chooser and a start that skips the splash. A second test
 * serves native ads through the ad SDK and checks the market list, that a tap reaches the ad, and
 * the empty message. nav drives the drawer and feedbackCountDown reads the stored countdown.
 */
package com.ralravik.onenote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Passes the drawer menu's item to the activity's navigation handler, as a tap in the drawer
     * would.
     */
    private static void nav(FullNoteMainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /**
     * Reads the countdown from the preferences file named AccountPref.COLUMN_NAME; -1 means the
     * value was never written.
     */
    private static int feedbackCountDown(Context c) {
        return c.getSharedPreferences(AccountPref.COLUMN_NAME, Context.MODE_PRIVATE).getInt("feedbackCountDown", -1);
    }

    /** Job 28: splash, Help with the intro slides and Feedback, About, About Ralravik, share the app. */
    @Test
    public void splashHelpIntroFeedbackAboutAndShareApp() {
        FullNoteMainActivity main = App.start();
        // Starting the main screen opens the splash. The splash stays open until the main looper
        // has run for 2 seconds, then finishes.
        SplashScreen splash = App.follow(main, SplashScreen.class);
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        nav(main, R.id.nav_help);
        Help help = App.follow(main, Help.class);
        ((ViewGroup) help.findViewById(R.id.help_show).getParent()).getChildAt(0).performClick();
        MyIntro intro = App.follow(help, MyIntro.class);
        assertEquals(5, intro.getSlides().size());
        // Four clicks on next move from the first slide to the fifth, which asks for the camera.
        for (int i = 0; i < 4; i++) intro.findViewById(R.id.next).performClick();
        // the slide that asks for the camera: the user allows it and goes on
        ShadowActivity.PermissionsRequest camera = shadowOf(intro).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        // Answering the request with a grant keeps the pager on index 4, the last of the five
        // slides, where done closes the intro.
        intro.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, intro.getPager().getCurrentItem());
        intro.findViewById(R.id.done).performClick();
        assertTrue(intro.isFinishing());

        help.findViewById(R.id.fab).performClick();
        Feedback feedback = App.follow(help, Feedback.class);
        feedback.findViewById(R.id.feedback_mail).performClick();
        assertEquals("mailto:feedback@onenote.example", shadowOf(feedback).getNextStartedActivity().getDataString());
        // "Never", then not sure after all: asked again later
        Dialogs.answer(null, DialogInterface.BUTTON_NEGATIVE);
        Dialogs.answer(null, DialogInterface.BUTTON_NEGATIVE);
        feedback.findViewById(R.id.feedback_rate).performClick();
        assertEquals(14, feedbackCountDown(feedback));
        // This time the dialog's first list option is chosen. The countdown becomes 24, and the
        // store page is opened through a chooser whose EXTRA_INTENT holds it.
        Dialogs.then(() -> {
            ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            options.performItemClick(null, 0, 0);
        });
        feedback.findViewById(R.id.feedback_rate).performClick();
        assertEquals(24, feedbackCountDown(feedback));
        Intent store = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.ralravik.onenote", store.getDataString());

        nav(main, R.id.nav_about);
        About about = App.follow(main, About.class);
        assertEquals("Version 1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        nav(main, R.id.nav_ralravik);
        App.follow(main, AboutRalravik.class);

        nav(main, R.id.nav_shareApp);
        // Sharing the app starts a chooser that wraps an ACTION_SEND whose text ends with the
        // app's store id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ralravik.onenote"));

        // started again without the splash
        FullNoteMainActivity again = Robolectric.buildActivity(FullNoteMainActivity.class,
                new Intent(main, FullNoteMainActivity.class).putExtra(FullNoteMainActivity.SHOW_SPLASH, false)).setup().get();
        // Started with SHOW_SPLASH false, none of the drained intents may name the splash.
        // String.valueOf keeps an intent with no component from throwing.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains(SplashScreen.class.getName()));
    }

    /** Job 29: the market lists the native ads the ad SDK gives, a tap reaching the ad; when it gives none, it says so. */
    @Test
    public void marketListsAdsOrSaysNone() {
        FullNoteMainActivity main = App.start();
        List<String> clicked = new ArrayList<>();
        // Two ads are served before the market opens. After 100 ms of looper time the list holds
        // both, in the order served, and the empty view is hidden.
        StartAppNativeAd.serve(Arrays.asList(ad("Chess", clicked), ad("Maps", clicked)));
        nav(main, R.id.nav_common_market);
        CommonMarket market = App.follow(main, CommonMarket.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) market.findViewById(R.id.market_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Maps", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, market.findViewById(R.id.market_empty).getVisibility());
        // Tapping the first row reaches that ad's sendClick, which records its title in clicked.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Chess"), clicked);

        // An empty list is served. The market, this time opened from the side panel, shows its
        // empty view once the looper idles.
        StartAppNativeAd.serve(new ArrayList<NativeAdDetails>());
        SidePanel panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        SidebarTest.open(panel, "Market");
        CommonMarket none = App.follow(panel, CommonMarket.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.market_empty).getVisibility());
    }

    /**
     * Builds a fixed ad from a title: a description from the title, rating 4, one category, no
     * image, and an impression call that does nothing. sendClick records the title, so a test can
     * see which ad a tap reached.
     */
    private static NativeAdDetails ad(final String title, final List<String> clicked) {
        return new NativeAdDetails() {
            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return "About " + title;
            }

            public float getRating() {
                return 4;
            }

            public String getCategory() {
                return "Games";
            }

            public Bitmap getImageBitmap() {
                return null;
            }

            public void sendImpression(Context context) {
            }

            public void sendClick(Context context) {
                clicked.add(title);
            }
        };
    }
}
