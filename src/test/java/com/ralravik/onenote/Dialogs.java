/*
 * A test calls enable once (App.start does), queues its answers with then, onNext or answer, and
 * only then makes the call that opens a dialog. The queued runnables run inside the dialog's
 * nested loop on the main looper. onNext keeps reposting itself until a new, showing dialog
 * appears. The static answered field makes each queued answer claim a different dialog, so prompts
 * that open one after another are answered in posting order.
 */
package com.ralravik.onenote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;

/**
 * Lets the app's blocking dialogs run under Robolectric. They wait in a nested Looper.loop() and
 * leave it by a RuntimeException thrown from a Handler; Robolectric's paused main looper marks
 * itself crashed there and waits for ever. A watcher thread puts it back to paused and wakes it,
 * so the nested loop returns as it does on a device. A test posts the user's answers with
 * {@link #then} before the call that opens the dialog.
 */
public final class Dialogs {
    /**
     * One watcher per JVM. It is static so later tests reuse it, and it is a daemon so it never
     * keeps the JVM alive.
     */
    private static Thread watcher;
    /**
     * The last dialog any onNext acted on. It is shared by all posted answers, so a dialog is
     * never answered twice.
     */
    private static Dialog answered;

    private Dialogs() {
    }

    public static synchronized void enable() {
        // Set on every call, while the thread below is started only once.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        if (watcher != null) return;
        watcher = new Thread(() -> {
            while (true) {
                try {
                    // Polls every 2 ms. Any failure in the reflective steps below is caught and
                    // the loop polls again.
                    Thread.sleep(2);
                    // Reads private fields of Robolectric's looper control service by reflection.
                    // getDeclaredField looks only at the runtime class itself, not its
                    // superclasses.
                    Object service = field(Shadow.extract(Looper.getMainLooper()), "looperControlService");
                    Object lock = field(service, "lock");
                    // The state is read and changed under the service's own lock, so the looper
                    // cannot change it in between.
                    synchronized (lock) {
                        Field state = service.getClass().getDeclaredField("state");
                        state.setAccessible(true);
                        Object current = state.get(service);
                        // Only a crashed looper is touched; any other state is left as it is.
                        if (!"CRASHED".equals(String.valueOf(current))) continue;
                        // A raw Class is needed because the enum type is not visible here; valueOf
                        // looks the constant up by name.
                        state.set(service, Enum.valueOf((Class) current.getClass(), "PAUSED"));
                    }
                    // After the reset, an empty future is queued on the control queue. This wakes
                    // the looper that waits on it, outside the lock.
                    Class<?> empty = Class.forName("org.robolectric.shadows.LooperControlService$EmptyCancelableFuture");
                    Constructor<?> c = empty.getDeclaredConstructor();
                    c.setAccessible(true);
                    ((BlockingQueue<Object>) field(service, "controlQueue")).add(c.newInstance());
                } catch (Exception ignored) {
                }
            }
        }, "blocking-dialogs");
        watcher.setDaemon(true);
        watcher.start();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs the user's answer on the main looper, once the dialog that is about to open shows. */
    public static void then(Runnable answer) {
        // Posted to the main looper's queue, so answers run in the order they were posted, after
        // any task posted earlier.
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Posts: once a dialog not answered yet shows, act on it. Prompts that open one after the
     * other (a button's click is handled after the answers already posted) get one answer each.
     */
    public static void onNext(final Consumer<Dialog> act) {
        // An anonymous class, so it can repost itself and keep its own retry count.
        then(new Runnable() {
            int waits;

            @Override
            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits while there is no dialog, or only the one already answered, or it is not
                // showing yet. After 1000 reposts it stops silently.
                if (d == null || d == answered || !d.isShowing()) {
                    if (waits++ < 1000) then(this);
                    return;
                }
                // Recorded before act runs, so a dialog that act opens counts as new for the next
                // answer.
                answered = d;
                act.accept(d);
            }
        });
    }

    /** Posts: type the text in the next dialog's field, then press its button (e.g. BUTTON_POSITIVE). */
    public static void answer(final String text, final int button) {
        onNext(d -> {
            // A null text skips typing. Otherwise the first EditText found depth first gets the
            // text before the button is pressed, on either the framework or the support
            // AlertDialog.
            if (text != null) findEdit(d.getWindow().getDecorView()).setText(text);
            if (d instanceof AlertDialog) ((AlertDialog) d).getButton(button).performClick();
            else ((android.support.v7.app.AlertDialog) d).getButton(button).performClick();
        });
    }

    /**
     * Returns the first EditText in depth-first order, or null if the tree has none.
     */
    public static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
