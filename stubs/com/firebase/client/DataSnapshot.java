// A stand-in for the Firebase 2.x client (com.firebase.client), written for this app from its
// calls (see Query).
package com.firebase.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The value at a location when an event was raised. getValue() gives an object node as a new
 * HashMap (nested HashMaps for object children) and a leaf as it was written.
 */
public class DataSnapshot {
    private final Object node;
    private final String orderBy;

    DataSnapshot(Object node, String orderBy) {
        this.node = node;
        this.orderBy = orderBy;
    }

    /** Children in key order, or by the value of their child orderBy for an orderByChild query. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof TreeMap) {
            for (Object child : ((TreeMap<?, ?>) node).values()) {
                children.add(new DataSnapshot(child, null));
            }
        }
        if (orderBy != null) {
            final List<String> orderPath = Query.segments(orderBy);
            // stable, so children with equal values stay in key order
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return compareValues(Query.nodeAt(a.node, orderPath), Query.nodeAt(b.node, orderPath));
                }
            });
        }
        return children;
    }

    /**
     * A leaf comes back as it was written, and every object node comes back as a HashMap. The real
     * client returns only Boolean, Long, Double, String, Map or List, giving whole numbers back as
     * Long.
     */
    public Object getValue() {
        return toValue(node);
    }

    public boolean hasChild(String path) {
        return Query.nodeAt(node, Query.segments(path)) != null;
    }

    @SuppressWarnings("unchecked")
    private static Object toValue(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((TreeMap<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    /** Missing values first, then booleans, numbers, strings, and objects last. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        } else if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
