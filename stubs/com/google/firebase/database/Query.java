/*
 * Stand-in for the realtime database client: the children of a location ordered by a child
 * field (then by key), filtered by equalTo and cut to the last n.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final Object equalTo;
    private final int limitToLast;

    Query(FirebaseDatabase database, String path, String orderBy, Object equalTo, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalTo, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, limitToLast);
    }

    /**
     * No check on the limit: the real client throws IllegalArgumentException for zero or less,
     * while here zero means no limit and a negative one is ignored.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, equalTo, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /**
     * Calls the listener with the data now, then again after every change to it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    Object evaluate() {
        Object value = database.read(path);
        if (orderBy == null && equalTo == null && limitToLast == 0 || !(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(FirebaseDatabase.asMap(value).entrySet());
        if (equalTo != null) {
            children.removeIf(child -> !Objects.equals(sortValue(child), equalTo));
        }
        children.sort((a, b) -> {
            int order = compareValues(sortValue(a), sortValue(b));
            // Ties use plain string order of keys, unlike the real client, which puts keys that
            // parse as 32-bit integers first, in numeric order.
            return order != 0 ? order : a.getKey().compareTo(b.getKey());
        });
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        children.forEach(child -> result.put(child.getKey(), child.getValue()));
        return result.isEmpty() ? null : result;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return orderBy == null ? null : FirebaseDatabase.at(child.getValue(), orderBy);
    }

    /**
     * The database's order of values: null, false, true, numbers, strings, then objects.
     */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        } else if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
