package com.ralravik.onenote;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
    private final Map<String, String> feeds = new ConcurrentHashMap<>();

    @Before
    public void serveFeeds() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = feeds.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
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
        builtInGroupsOff(db);
        db.addNoteGroupInfo(new NoteGroup("Tech", Note.Category.COMMON, "", "news").setRssFeedLists(url("/tech.xml") + ", " + url("/science.xml")));

        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_common_group));
        NoteListSimpleActivity common = App.follow(main, NoteListSimpleActivity.class);

        setOnline(false);
        common = refresh(common);
        assertEquals(0, db.getNoteCount("Tech", Note.Category.COMMON));
        assertNull(notification());

        setOnline(true);
        common = refresh(common);
        waitFor(() -> "InfoBox Updated (3)".equals(title()));
        assertEquals(3, db.getNoteCount("Tech", Note.Category.COMMON));
        String chips = db.getNote(db.getNoteId(new Path("Chips", "Tech", Note.Category.COMMON))).getData();
        assertTrue(chips, chips.contains("<hr/><br/>About Chips, it's new<br><h2>Content</h2><hr>Chips in full<br>"));

        feeds.put("/tech.xml", rss("Chips", "Phones", "Robots"));
        notifications().cancelAll();
        refresh(common);
        waitFor(() -> "InfoBox Updated (1)".equals(title()));
        assertEquals(4, db.getNoteCount("Tech", Note.Category.COMMON));
    }

    /** The COMMON groups the app seeds at its first start point outside: the user turns their sync off. */
    static void builtInGroupsOff(MyDatabase db) throws Exception {
        waitFor(() -> db.isNoteGroupExists(new Path("Ralravik Update", Note.Category.COMMON)));
        Thread.sleep(200);
        for (NoteGroup g : db.getNoteGroupList(Note.Category.COMMON, false)) {
            g.setShouldDownloadRss(false);
            assertTrue(db.updateNoteGroup(g).isSuccess());
        }
    }

    /** The screen's Refresh: starts the download service (run here as the system would) and reopens. */
    static NoteListSimpleActivity refresh(NoteListSimpleActivity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh_category));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FeedsDownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(FeedsDownloadService.class, service).create().startCommand(0, 1);
        return App.follow(screen, NoteListSimpleActivity.class);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification() {
        return shadowOf(notifications()).getNotification(1315);
    }

    static String title() {
        Notification n = notification();
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
