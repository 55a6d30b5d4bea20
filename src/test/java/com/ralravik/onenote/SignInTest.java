/*
 * Drives the sign-in flow under Robolectric from the drawer's inbox item through the intro and the
 * sign-in form, then checks the toast, the confirmation dialog, the records under "users" in the
 * Firebase database, the saved account and the drawer header. Before each test clearFirebase
 * empties the whole database, so the first sign-in is the only thing that creates "users".
 * Firebase listeners report on the main looper, so each write is followed by idle(), and read()
 * turns a single-value listener into a plain return value by idling the looper before it returns.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void clearFirebase() {
        // Removing the value at the root deletes every record, and idle lets any callbacks queued
        // by that write run before the test begins.
        firebase().removeValue();
        idle();
    }

    /** Job 21: the sign-in intro leads to the sign-in screen, which records the user; the drawer shows it. */
    @Test
    public void signInRecordsUserAndDrawerShowsIt() {
        FullNoteMainActivity main = App.start();
        // The header views are looked up once, before anyone signs in; the later asserts read
        // these same views after onResume, with the email still empty at first.
        TextView name = (TextView) header(main).findViewById(R.id.user_name);
        TextView email = (TextView) header(main).findViewById(R.id.user_email);
        assertEquals("", email.getText().toString());

        // The inbox asks a user who has not signed in to do so, through the intro.
        Dialogs.answer(null, DialogInterface.BUTTON_POSITIVE);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_inbox));
        // Follows the main activity into the Inbox it opened, then the Inbox into the SigninIntro
        // it opened.
        SigninIntro intro = App.follow(App.follow(main, Inbox.class), SigninIntro.class);
        // button() returns the first Button of a depth-first walk, so this presses whichever
        // button comes first in the intro's layout.
        button(intro.getWindow().getDecorView()).performClick();
        GoogleLogin login = App.follow(intro, GoogleLogin.class);

        // No network: nothing is recorded.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline attempt, since
        // setting null makes the app see no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(login, "Ann Lee", "Ann@Mail.example");
        assertEquals("Internet Required!", ShadowToast.getTextOfLatestToast());
        // read gives null both for a missing path and when its listener never ran, and
        // clearFirebase left the database empty.
        assertNull(read("users"));

        shadowOf(cm).setActiveNetworkInfo(network);
        signIn(login, "Ann Lee", "Ann@Mail.example");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Username: ann"));
        Map<?, ?> ann = (Map<?, ?>) read("users/ann");
        assertEquals("Ann Lee", ann.get("fullName"));
        assertEquals("ann@mail.example", ann.get("email"));
        // The same username must also be kept on the device through AccountPref, not only in the
        // database.
        assertEquals("ann", new AccountPref(main).getUserAccountInfo().userName);

        // Back on the main screen, the drawer header shows the account.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("ann", name.getText().toString());
        assertEquals("ann@mail.example", email.getText().toString());

        // Another user signs in from the header's button on the same device; both stay recorded.
        signIn(main, "Bob", "bob@mail.example");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("bob@mail.example", email.getText().toString());
        // Both keys remain, so a second sign-in adds a record beside the first instead of
        // replacing it.
        assertEquals("[ann, bob]", ((Map<?, ?>) read("users")).keySet().toString());
    }

    /** Signs a user in through the drawer header's "Sign in" button and the sign-in screen. */
    static void signIn(FullNoteMainActivity main, String name, String email) {
        button(header(main)).performClick();
        signIn(App.follow(main, GoogleLogin.class), name, email);
    }

    /**
     * Fills both fields, presses the screen's first button, then idles so that the database write,
     * its callbacks, the toast and the dialog are done before the caller asserts.
     */
    static void signIn(GoogleLogin login, String name, String email) {
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        button(login.getWindow().getDecorView()).performClick();
        idle();
    }

    static View header(Activity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /**
     * Pre-order depth-first search; null when the tree holds no Button, and a caller's
     * performClick then throws a NullPointerException.
     */
    static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    static Firebase firebase() {
        // A new reference on each call, always at the root of the database named by that string
        // resource.
        return new Firebase(RuntimeEnvironment.getApplication().getString(R.string.FIREBASE_API_KEY_URL));
    }

    /** The value at path in the app's Firebase database (maps and strings). */
    static Object read(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local.
        final Object[] value = new Object[1];
        firebase().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            // Errors are ignored, so a cancelled read also returns null.
            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        // Runs the listener posted to the main looper; without this, value[0] would still be null
        // on return.
        idle();
        return value[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
