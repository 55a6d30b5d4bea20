/*
 * Covers the floating sidebar end to end: the overlay-permission flow from the main screen, the
 * strip service's touch handling and its two notifications, the SidePanel's lists and favourites,
 * and how services restart when the main screen ends or the device boots. install plants packages,
 * launcher filters and resolve results in Robolectric's package manager, so the panel's app lists
 * have known rows. The small helpers read the panel's title, find rows by the "name" entry of
 * their item map and fetch the next intent that was started. Favourites persist between SidePanel
 * instances, so the count in the title goes from 5 to 6 and back as one app is added and removed.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    /**
     * Both fields belong to the Robolectric application, so notifications posted by the service
     * can be read back here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static Intent target(Notification n) {
        // A notification's target is the intent stored in its content PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static List<String> started(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        // The class names keep the order in which the services were started, which the restart
        // test compares.
        for (Intent i : intents) names.add(i.getComponent().getClassName());
        return names;
    }

    private static void permissionRequest(Activity from) {
        // Started-for-result intents are taken off until the overlay permission action turns up,
        // so any earlier ones are dropped. If there is none, the test fails.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(r.intent.getAction())) return;
        throw new AssertionError("no overlay permission request");
    }

    /** Job 23: the overlay permission starts the strip service; its strip opens the side panel; its two notifications. */
    @Test
    public void overlayPermissionStartsStripAndNotifications() throws Exception {
        FullNoteMainActivity main = App.start();
        MyDatabase db = new MyDatabase(main);
        for (String name : new String[]{"Quote", "Proverb"}) {
            Note note = new Note(name, name + " text", Note.Category.NOTE);
            note.setGroupName("Sayings");
            assertTrue(db.addNote(note).isSuccess());
        }

        // "Sidebar panel": Turn On asks for the permission; the user first comes back without it and retries.
        Dialog ask = null;
        // The last matching dialog is used. If the "Sidebar panel" dialog never appeared, ask
        // stays null and the click throws.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && "Sidebar panel".equals(shadowOf((AlertDialog) d).getTitle().toString())) ask = d;
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        permissionRequest(main);
        // The answer is queued for the dialog that appears after the cancelled result. The test
        // then expects no service and a second permission request.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).callOnActivityResult(GeneralHandler.RESULT_CODE_OVERLAY_PERMISSION, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedService());
        permissionRequest(main);
        // Once overlays are allowed, a RESULT_OK for the same request code has to start
        // SidebarTouchDetectService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).callOnActivityResult(GeneralHandler.RESULT_CODE_OVERLAY_PERMISSION, Activity.RESULT_OK, null);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SidebarTouchDetectService.class.getName(), service.getComponent().getClassName());

        // The service is created and then given a start command with flags 0 and start id 1, using
        // the intent it was started with.
        SidebarTouchDetectService sidebar = Robolectric.buildService(SidebarTouchDetectService.class, service).create().startCommand(0, 1).get();
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(sidebar.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The strip is taken as the last view added to the service's window manager, and it must
        // be a TYPE_PHONE overlay window.
        ImageView strip = (ImageView) overlays.get(overlays.size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) strip.getLayoutParams()).type);
        // A single ACTION_DOWN at x 1, y 50 on the strip is enough to start SidePanel.
        strip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 50, 0));
        Intent panel = shadowOf(sidebar).getNextStartedActivity();
        assertEquals(SidePanel.class.getName(), panel.getComponent().getClassName());

        // The ongoing "make note" notification opens the pad.
        Notification pad = shadowOf(nm).getNotification(1);
        // Notification id 1 must carry FLAG_ONGOING_EVENT and open OneNotePad.
        assertTrue((pad.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Click to make note", shadowOf(pad).getContentText());
        assertEquals(OneNotePad.class.getName(), target(pad).getComponent().getClassName());

        // The random-note notification, soon after the start, opens that note.
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(1314) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification random = shadowOf(nm).getNotification(1314);
        String title = shadowOf(random).getContentTitle().toString();
        assertTrue(title.equals("Quote") || title.equals("Proverb"));
        assertEquals(Preview.class.getName(), target(random).getComponent().getClassName());
        // The extra must be the database id of the note whose title the notification shows. The
        // default of -1 only appears if the extra is missing.
        assertEquals(db.getNoteId(new Path(title, "Sayings", Note.Category.NOTE)), target(random).getIntExtra(Note.COLUMN_ID, -1));

        // The pad notification turned off: the next start posts none.
        sidebar.onDestroy();
        nm.cancelAll();
        // With the pad notification turned off in SidebarPref, a freshly created service must not
        // post id 1.
        new SidebarPref(app).setNotificationOn(false);
        Robolectric.buildService(SidebarTouchDetectService.class).create();
        assertNull(shadowOf(nm).getNotification(1));
    }

    /** An installed app with a launcher screen ({@code version} null: a system package). */
    private void install(String pkg, String label, String version) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A component pkg.Main with a MAIN/LAUNCHER filter makes the package show up as a
        // launchable app.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static ListView list(SidePanel panel) {
        return (ListView) panel.findViewById(android.R.id.list);
    }

    private static String title(SidePanel panel) {
        return ((TextView) panel.findViewById(R.id.lbl_title)).getText().toString();
    }

    private static int row(SidePanel panel, String name) {
        for (int i = 0; i < list(panel).getAdapter().getCount(); i++)
            if (name.equals(((Map) list(panel).getAdapter().getItem(i)).get("name"))) return i;
        return -1;
    }

    /** Taps the favourite with that name in the side panel. */
    static void open(SidePanel panel, String name) {
        int i = row(panel, name);
        list(panel).performItemClick(list(panel).getAdapter().getView(i, null, list(panel)), i, i);
    }

    /** The row's manage button, then an item of its popup (400: add / delete). */
    private static void manage(SidePanel panel, String name, int item) {
        // The manage button is clicked on a freshly built row view, and the popup's listener is
        // then called with the menu item that has the given id.
        list(panel).getAdapter().getView(row(panel, name), null, list(panel)).findViewById(R.id.btn_manage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static String next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Intents with a component read as "package/.Class", and intents without one fall back to
        // their action.
        return i.getComponent() != null ? i.getComponent().flattenToShortString() : i.getAction();
    }

    /** Job 23: the side panel: favourites (open, add, delete), installed apps, recent, settings, more. */
    @Test
    public void sidePanelListsAndFavourites() throws Exception {
        App.start();
        install("com.example.mail", "Mail", "2.0");
        install("com.example.maps", "Maps", "1.1");
        install("com.android.settings", "Settings", null);
        // A single resolve result for a VIEW http intent, owned by the maps package, makes the
        // browser list hold exactly that one entry.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.name = "Browse";
        browser.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.maps", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        // With activity checks on, starting an activity that doesn't resolve throws. So every
        // intent the panel starts must point to an installed component.
        shadowOf(app).checkActivities(true);

        SidePanel panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        assertEquals("Favourite(5)", title(panel));
        open(panel, "Write");
        // The app's own package prefix is removed so that only ".OneNotePad" is left to compare.
        // Opening a favourite also finishes the panel.
        assertEquals(".OneNotePad", next(panel).replace(app.getPackageName() + "/", ""));
        assertTrue(panel.isFinishing());
        // Sent to the background (home pressed), the panel closes.
        assertTrue(Robolectric.buildActivity(SidePanel.class).setup().pause().get().isFinishing());

        // Installed apps (not the system one): add Mail to the favourites, twice.
        panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        panel.findViewById(R.id.btn_appList).performClick();
        assertTrue(title(panel).startsWith("App list("));
        // The package installed with a null version is left out of the app list, and the other two
        // are listed.
        assertTrue(row(panel, "Mail") >= 0 && row(panel, "Maps") >= 0 && row(panel, "Settings") < 0);
        manage(panel, "Mail", 400);
        assertEquals("item added!", ShadowToast.getTextOfLatestToast());
        // Adding the same app a second time only reports "item exists!", and the favourite count
        // goes up by one, to 6.
        manage(panel, "Mail", 400);
        assertEquals("item exists!", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Favourite(6)", title(panel));

        // Recent, settings, more: the browsers.
        panel.findViewById(R.id.btn_recent).performClick();
        assertTrue(title(panel).startsWith("Recent list("));
        panel.findViewById(R.id.btn_settings).performClick();
        assertEquals("com.android.settings/.Main", next(panel));
        // Menu item 402 in the "more" popup switches the list to browsers, and the single planted
        // resolve result is its first row.
        panel.findViewById(R.id.btn_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(402));
        assertEquals("Browser(1)", title(panel));
        assertEquals(0, row(panel, "Maps"));

        // A favourite app opens; then it is deleted.
        panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        open(panel, "Mail");
        assertEquals("com.example.mail/.Main", next(panel));
        panel = Robolectric.buildActivity(SidePanel.class).setup().get();
        // The removal asks for confirmation, so the positive answer is queued before the manage
        // item is chosen. The favourite count then drops back to 5.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        manage(panel, "Mail", 400);
        assertEquals("item removed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourite(5)", title(panel));
    }

    /** Job 23: the main screen's end and the boot start the services again; the strip only with the overlay permission. */
    @Test
    public void servicesRestartByBroadcastAndAtBoot() {
        // AsyncTasks run inline on the calling thread, so any service starts they make have
        // happened by the time the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FullNoteMainActivity main = App.start();
        ShadowSettings.setCanDrawOverlays(true);
        // Services started by App.start are cleared, so only the restarts are counted.
        shadowOf(app).clearStartedServices();
        main.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // With overlays allowed, the main screen's end restarts the strip service first and the
        // clipboard service second.
        assertEquals(Arrays.asList(SidebarTouchDetectService.class.getName(), CopyClipService.class.getName()), started(shadowOf(app).getAllStartedServices()));

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).clearStartedServices();
        // With overlays denied, the boot broadcast restarts only CopyClipService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(CopyClipService.class.getName()), started(shadowOf(app).getAllStartedServices()));
    }
}
