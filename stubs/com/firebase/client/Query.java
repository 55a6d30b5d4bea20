// A stand-in for the Firebase 2.x client (com.firebase.client), written for this app from its
// calls. The real client only works with Google's server, so this stand-in is client and server
// together: an in-memory database that lives as long as the process.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A location in a database, read through value listeners. Every Firebase object of the process
 * with the same database URL shares one tree of values. An object node is a TreeMap (children in
 * key order), anything else is a leaf. Nodes are never changed in place: a write copies the path
 * down to the written node, so a snapshot can keep the node it was given. All callbacks are posted
 * to the main thread.
 */
public class Query {
    /** Root node of each database, by database URL. Also the lock for all database state. */
    private static final Map<String, Object> DATABASES = new HashMap<>();
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    final String url;
    final List<String> path;
    private final String orderBy;

    Query(String url, List<String> path, String orderBy) {
        this.url = url;
        this.path = path;
        this.orderBy = orderBy;
    }

    /**
     * The listener gets the current value at once, and again after every write that changes the
     * value at this location. It stays registered until removeEventListener.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (DATABASES) {
            REGISTRATIONS.add(new Registration(this, listener));
            post(listener, snapshot(DATABASES.get(url)));
        }
        return listener;
    }

    /** The listener hears no more changes at this location. */
    public void removeEventListener(final ValueEventListener listener) {
        synchronized (DATABASES) {
            REGISTRATIONS.removeIf(r -> r.listener == listener && r.query.url.equals(url) && r.query.path.equals(path));
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        synchronized (DATABASES) {
            post(listener, snapshot(DATABASES.get(url)));
        }
    }

    /** The same location, with snapshot children ordered by the value of their child childKey. */
    public Query orderByChild(String childKey) {
        return new Query(url, path, childKey);
    }

    /** Puts value (null removes) at this location and tells the listeners whose value changed. */
    void write(Object value) {
        synchronized (DATABASES) {
            Object oldRoot = DATABASES.get(url);
            Object newRoot = put(oldRoot, 0, toNode(value));
            DATABASES.put(url, newRoot);
            for (Registration registration : REGISTRATIONS) {
                Query query = registration.query;
                if (query.url.equals(url)
                        && !Objects.equals(nodeAt(oldRoot, query.path), nodeAt(newRoot, query.path))) {
                    post(registration.listener, query.snapshot(newRoot));
                }
            }
        }
    }

    private DataSnapshot snapshot(Object root) {
        return new DataSnapshot(nodeAt(root, path), orderBy);
    }

    /** Returns a copy of node with value at path[depth..]; an object left empty becomes null. */
    @SuppressWarnings("unchecked")
    private Object put(Object node, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        String key = path.get(depth);
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(copy.get(key), depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become object nodes (null values dropped, empty maps become null); the rest are leaves. */
    private static Object toNode(Object value) {
        // Objects that are not maps are stored as they are, and a List stays one leaf. The real
        // client turns a List into children keyed 0, 1, 2 and a Java bean into a map of its
        // properties.
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** "a/b/c" gives [a, b, c]; empty segments are skipped. */
    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
