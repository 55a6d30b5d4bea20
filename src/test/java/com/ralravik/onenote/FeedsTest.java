/*
 * Tests the feed features against a local HTTP server that answers with the RSS bodies in the
 * feeds map, keyed by request path. One test refreshes the COMMON group screen offline and then
 * online, and checks that new feed items become notes and a notification. The others use the
 * InfoBox screen, whose channels are read from Firebase, to subscribe, post, search and delete.
 * Helpers queue dialog answers through Dialogs before the click that opens a dialog. Before
 * asserting, they run the main looper or wait for background work.
 */
package com.ralravik.onenote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;
import com.ralravik.onenote.model.ShareNote;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private HttpServer server;
    /**
     * A concurrent map, because the server's handler thread reads it while the test thread changes
     * it.
     */
    private final Map<String, String> feeds = new ConcurrentHashMap<>();
    /**
     * Kept so a test can take InfoBox through pause, stop and destroy.
     */
    private ActivityController<InfoBox> screen;

    @Before
    public void serveFeeds() throws Exception {
        // Bound to loopback on a free port picked by the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A path not in the map gets an empty body and status 404.
            String body = feeds.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // With HttpServer a length of -1 sends no body, so an empty body is sent as -1 rather
            // than 0.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // anything that is not 127.0.0.1 goes to a closed local port: no run reaches outside
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    @After
    public void stop() {
        server.stop(0);
        // The proxy settings are system-wide, so they are cleared so later tests in the same JVM
        // do not inherit them.
        for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"})
            System.clearProperty(p);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String rss(String... titles) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Feed</title>");
        for (String t : titles)
            s.append("<item><title>").append(t).append("</title><link>http://127.0.0.1/").append(t.length())
                    .append("</link><description>About ").append(t).append(", it's new</description><content:encoded>")
                    .append(t).append(" in full</content:encoded></item>");
        return s.append("</channel></rss>").toString();
    }

    /** Job 16: Common group refresh: nothing offline; online the new items become notes and a notification. */
    @Test
    public void refreshDownloadsNewFeedItemsAndNotifies() throws Exception {
        feeds.put("/tech.xml", rss("Chips", "Phones"));
        feeds.put("/science.xml", rss("Stars"));
        FullNoteMainActivity main = App.start();
        MyDatabase db = new MyDatabase(main);
        // Seeded groups stop downloading, so only Tech's two feeds are fetched.
        builtInGroupsOff(db);
        // One group lists both feed URLs, separated by a comma.
        db.addNoteGroupInfo(new NoteGroup("Tech", Note.Category.COMMON, "", "news").setRssFeedLists(url("/tech.xml") + ", " + url("/science.xml")));

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_common_group));
        NoteListSimpleActivity common = App.follow(main, NoteListSimpleActivity.class);

        setOnline(false);
        // refresh returns the reopened screen, which the next refresh must use.
        common = refresh(common);
        // Offline, the refresh only shows a toast: no note is stored and no notification is
        // posted.
        App.waitFor(() -> ShadowToast.showedToast("Internet needed"));
        assertEquals(0, db.getNoteCount("Tech", Note.Category.COMMON));
        assertNull(notification());

        setOnline(true);
        common = refresh(common);
        // Two tech items plus one science item make 3 new notes, and the notification's title
        // carries that count.
        App.waitFor(() -> "InfoBox Updated (3)".equals(title()));
        assertEquals(3, db.getNoteCount("Tech", Note.Category.COMMON));
        String chips = db.getNote(db.getNoteId(new Path("Chips", "Tech", Note.Category.COMMON))).getData();
        // The stored note joins the item's description and its encoded content with the app's
        // markup.
        assertTrue(chips, chips.contains("<hr/><br/>About Chips, it's new<br><h2>Content</h2><hr>Chips in full<br>"));

        // Robots is the only new item: Chips and Phones are already notes, so the count goes from
        // 3 to 4.
        feeds.put("/tech.xml", rss("Chips", "Phones", "Robots"));
        // Cancelled so the title checked next comes from this refresh.
        notifications().cancelAll();
        refresh(common);
        App.waitFor(() -> "InfoBox Updated (1)".equals(title()));
        assertEquals(4, db.getNoteCount("Tech", Note.Category.COMMON));
    }

    /**
     * True when some row's ListItemHolder title equals the group name.
     */
    static boolean lists(NoteListSimpleActivity screen, String group) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
            if (group.equals(((ListItemHolder) list.getItemAtPosition(i)).title)) return true;
        return false;
    }

    /** Job 17: InfoBox: subscribe to an online and an own channel, post to the own one (once offline), search, delete it. */
    @Test
    public void infoBoxChannels() throws Exception {
        feeds.put("/town.xml", rss("Fair", "Market"));
        InfoBox box = openInfoBox();
        MyDatabase db = new MyDatabase(box);
        Note recipe = new Note("Recipe", "soup", Note.Category.NOTE);
        recipe.setGroupName("Kitchen");
        db.addNote(recipe);
        ListView list = (ListView) box.findViewById(android.R.id.list);
        // The row count before the test changes anything, compared against after the search and
        // the deletion.
        int rows = list.getCount();
        // Delete is hidden on a channel whose author is not the signed-in account.
        assertEquals(View.GONE, row(list, "Town News").findViewById(R.id.btn_delete).getVisibility());

        notifications().cancelAll();
        subscribe(list, "Town News");
        // Subscribing downloads both items of town.xml as notes and posts a notification.
        App.waitFor(() -> db.getNoteCount("Town News", Note.Category.COMMON) == 2 && notification() != null);
        assertEquals(Note.Category.SUBTYPE_WEB, db.getNoteGroup(new Path("Town News", Note.Category.COMMON), false, false).getSubCategory());
        // A second subscription is refused with a toast instead of adding the group again.
        subscribe(list, "Town News");
        assertEquals("NoteGroup Exist in [COMMON]", ShadowToast.getTextOfLatestToast());
        // For the own channel, its stored post "Hello" arrives as a note.
        subscribe(list, "Ann Diary");
        App.waitFor(() -> db.isNoteExists(new Path("Hello", "Ann Diary", Note.Category.COMMON)));

        // post a note to the own channel: first offline, then it reaches the channel's subscribers
        setOnline(false);
        // Offline, posting stops at the toast.
        post(list, "Kitchen", "Recipe");
        assertEquals("Network required!", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        post(list, "Kitchen", "Recipe");
        App.waitFor(() -> db.isNoteExists(new Path("Recipe", "Ann Diary", Note.Category.COMMON)));
        // The shared note keeps its text.
        assertEquals("soup", db.getNote(db.getNoteId(new Path("Recipe", "Ann Diary", Note.Category.COMMON))).getData());

        Dialogs.answer("CNN", DialogInterface.BUTTON_POSITIVE);
        box.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_note_category));
        assertEquals(4, list.getCount());
        box.onBackPressed();
        // Back ends the search and restores the full list.
        assertEquals(rows, list.getCount());

        View diary = row(list, "Ann Diary");
        // Queued before the click, so the confirmation is answered when it opens.
        whenShown("delete channel (Ann Diary)", DialogInterface.BUTTON_POSITIVE);
        diary.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows - 1, list.getCount());
        // The channel's entry is gone from the database, so the read gives null rather than
        // "unread".
        assertNull(value("feedChannel_rss/annsdiary"));

        // Closed, the screen no longer follows the channels.
        screen.pause().stop().destroy();
        new Firebase(box.getString(R.string.FIREBASE_API_KEY_URL)).child("feedChannel_rss/Town Talk").setValue(channel("Town Talk", "bob", url("/town.xml")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows - 1, list.getCount());
    }

    /** Subscribing to a Firebase channel offline tells the user instead of failing in the download task. */
    @Test
    public void subscribeOfflineSaysNetworkRequired() throws Exception {
        InfoBox box = openInfoBox();
        setOnline(false);
        subscribe((ListView) box.findViewById(android.R.id.list), "Ann Diary");
        App.waitFor(() -> "Network required!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signed in as ann, with an online RSS channel of bob's and ann's own Firebase channel, from the drawer. */
    private InfoBox openInfoBox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Signs in the account that is the author of the own channel, which allows posting to it
        // and deleting it.
        new AccountPref(app).setUserAccountInfo("ann", "ann@mail.example", "", "");
        Firebase server = new Firebase(app.getString(R.string.FIREBASE_API_KEY_URL));
        // The RSS channel belongs to another author and points at the local town.xml.
        server.child("feedChannel_rss/Town News").setValue(channel("Town News", "bob", url("/town.xml")));
        server.child("feedChannel_rss/annsdiary").setValue(channel("Ann Diary", "ann", "annsdiary"));
        // The own channel's posts are stored under feeds/ with the same key as its channel field.
        server.child("feeds/annsdiary/1").setValue(new ShareNote("ann", "annsdiary", "Hello", "first post").toHashMap());
        FullNoteMainActivity main = App.start();
        builtInGroupsOff(new MyDatabase(main));
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_infoBox));
        // The controller is stored in the field so a test can close the screen later.
        InfoBox box = (screen = Robolectric.buildActivity(InfoBox.class, App.started(main, InfoBox.class)).setup()).get();
        // The idle delivers the channels read from Firebase to the list.
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    static void subscribe(ListView list, String channel) {
        // The row is found before the confirmation is queued and the add button is clicked.
        View row = row(list, channel);
        whenShown("subscribe to channel (" + channel + ")", DialogInterface.BUTTON_POSITIVE);
        row.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void post(ListView list, String group, String note) {
        View row = row(list, "Ann Diary");
        // Three answers are posted in order before the click: the confirmation, then the group
        // picker, then the note picker. Each waits for its own dialog.
        whenShown("share note with this group(Ann Diary)", DialogInterface.BUTTON_POSITIVE);
        choose(group);
        choose(note);
        row.findViewById(R.id.btn_writePost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object value(String path) {
        // "unread" separates a listener that never ran from a value that is null.
        Object[] value = {"unread"};
        new Firebase(RuntimeEnvironment.getApplication().getString(R.string.FIREBASE_API_KEY_URL)).child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    public void onCancelled(FirebaseError error) {
                    }
                });
        // The idle lets the single-value callback run before the value is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** The shown row of the channel, scrolled to. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
                // Scrolls the row on screen, since the list has child views only for visible rows.
                // The child index is the position minus the first visible position.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        throw new AssertionError(name + " not listed");
    }

    /** Posts: once a picker dialog lists the text, the user taps that row. */
    static void choose(String text) {
        // Only rows that have child views are searched. A row matches when its R.id.text1 shows
        // exactly the text.
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView l = d == null || !d.isShowing() ? null : (ListView) d.findViewById(android.R.id.list);
            if (l == null) return false;
            for (int i = 0; i < l.getChildCount(); i++)
                if (text.equals(((TextView) l.getChildAt(i).findViewById(R.id.text1)).getText().toString())) {
                    l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
                    return true;
                }
            return false;
        });
    }

    /** Posts: once the latest alert shows the text, the user presses the button. */
    static void whenShown(String text, int button) {
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches when the alert's message contains the text; the button is pressed only then.
            if (d == null || !d.isShowing() || !String.valueOf(shadowOf(d).getMessage()).contains(text)) return false;
            d.getButton(button).performClick();
            return true;
        });
    }

    /** Runs the step on the main looper (also inside the app's waiting dialogs) as soon as it can be done. */
    static void until(BooleanSupplier step) {
        Dialogs.then(new Runnable() {
            int tries;

            public void run() {
                // Retries by reposting itself, up to 1000 times, 5 ms apart. Because each try is
                // posted to the main looper, it also runs inside the app's waiting dialogs.
                if (!step.getAsBoolean() && tries++ < 1000) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                    Dialogs.then(this);
                }
            }
        });
    }

    /**
     * A channel entry as InfoBox reads it, with an empty password and the web subcategory.
     */
    static HashMap<String, String> channel(String name, String author, String channel) {
        HashMap<String, String> c = new HashMap<>();
        c.put("name", name);
        c.put("author", author);
        c.put("summary", name + " posts");
        c.put("password", "");
        c.put("subCategory", Note.Category.SUBTYPE_WEB.name());
        c.put("channel", channel);
        return c;
    }

    /** The COMMON groups the app seeds at its first start point outside: the user turns their sync off. */
    static void builtInGroupsOff(MyDatabase db) throws Exception {
        // The seeded groups appear after startup work, so the method waits for one of them before
        // turning the download off for every COMMON group.
        App.waitFor(() -> db.isNoteGroupExists(new Path("Ralravik Update (Blog)", Note.Category.COMMON)));
        for (NoteGroup g : db.getNoteGroupList(Note.Category.COMMON, false)) {
            g.setShouldDownloadRss(false);
            assertTrue(db.updateNoteGroup(g).isSuccess());
        }
    }

    /** The screen's menu Refresh: starts the download service (run here as the system would) and reopens, listing Tech. */
    static NoteListSimpleActivity refresh(NoteListSimpleActivity screen) throws InterruptedException {
        // Cleared so the next started service is the one this refresh starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        App.waitFor(() -> lists(screen, "Tech"));
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_refresh_category));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FeedsDownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built and started
        // here with the intent the screen sent.
        Robolectric.buildService(FeedsDownloadService.class, service).create().startCommand(0, 1);
        // The service reopens the list screen, which is followed with its intent.
        NoteListSimpleActivity reopened = App.follow(screen, NoteListSimpleActivity.class);
        App.waitFor(() -> lists(reopened, "Tech"));
        return reopened;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification() {
        // Null until a notification with id 1315 is posted.
        return shadowOf(notifications()).getNotification(1315);
    }

    static String title() {
        Notification n = notification();
        // Null when there is no notification; otherwise the title from its extras.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

}
