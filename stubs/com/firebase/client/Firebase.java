// A stand-in for the Firebase 2.x client (com.firebase.client), written for this app from its
// calls. The real client only works with Google's server, so this stand-in is client and server
// together: an in-memory database that lives as long as the process (see Query).
package com.firebase.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A writable location: the database URL (scheme and host) plus a path of keys.
 */
public class Firebase extends Query {

    public interface CompletionListener {
        void onComplete(FirebaseError firebaseError, Firebase firebase);
    }

    /** "https://db.example.com/a/b" is location a/b of database "https://db.example.com". */
    public Firebase(String url) {
        this(url.substring(0, hostEnd(url)), segments(url.substring(hostEnd(url))));
    }

    private Firebase(String url, List<String> path) {
        super(url, path, null);
    }

    /** The in-memory database needs no context, so this does nothing. */
    public static void setAndroidContext(Context context) {
    }

    /** pathString may hold several keys separated by "/". */
    public Firebase child(String pathString) {
        // Any key is accepted here, while the real client throws for paths that hold '.', '#',
        // '$', '[' or ']'.
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(segments(pathString));
        return new Firebase(url, childPath);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /**
     * Replaces the value here (maps become object nodes). The listener is called with a null error
     * after the value listeners have been told.
     */
    public void setValue(Object value, final CompletionListener listener) {
        write(value);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, Firebase.this);
                }
            });
        }
    }

    public void removeValue() {
        write(null);
    }

    @Override
    public String toString() {
        return url + "/" + android.text.TextUtils.join("/", path);
    }

    private static int hostEnd(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? url.length() : slash;
    }
}
