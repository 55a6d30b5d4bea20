/*
 * Starts the app's launcher activity under Robolectric and moves from screen to screen the way the
 * system would, by taking the intent a screen started and building the target activity with it. A
 * test calls start first, because it turns on the blocking-dialog support and seeds the account
 * preferences before any activity exists. waitFor runs the main looper while the app's background
 * work finishes, and find searches a view tree for a view to act on.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: from its launcher, into the screens it starts. */
public final class App {
    private App() {
    }

    /** Starts the launcher activity as a returning user (the first-run onboarding already seen). */
    public static FullNoteMainActivity start() {
        // Enabled before any activity is built, so a dialog opened during setup can already return
        // from its nested loop.
        Dialogs.enable();
        // Done before the activity is built, so its setup already sees the preferences.
        new AccountPref(RuntimeEnvironment.getApplication()).initDefaultPreferenceOnce();
        // The package manager's launch intent carries the same action and category the home screen
        // sends, so the activity starts as it does from the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, post-create, resume and makes the window visible before the
        // activity is returned.
        return Robolectric.buildActivity(FullNoteMainActivity.class, launcher).setup().get();
    }

    /** The intent of the latest activity that {@code from} started for {@code screen}, as the system gets it. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        // Takes intents off the shadow's queue in the order they were started. Intents that do not
        // match are dropped, so a later call cannot find them.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Opens the screen that {@code from} started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = started(from, screen);
        assertNotNull(intent);
        // The new activity is built with the very intent that was started, so its extras reach the
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper and the app's worker threads run until done holds. */
    public static void waitFor(BooleanSupplier done) {
        // Gives up after 500 rounds, each about 10 ms plus the looper's work, so roughly five
        // seconds; the assert below then fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets the app's worker threads progress; idle() alone runs only tasks
                // queued on the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle delivers results that a worker posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The first view that is of the class, or a TextView showing the text. */
    public static View find(View v, Object what) {
        // A class matches by isInstance, so subclasses count. Text must equal getText().toString()
        // exactly. The search is depth first with the parent checked before its children, and it
        // returns null when nothing matches.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && what.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), what);
            if (f != null) return f;
        }
        return null;
    }
}
