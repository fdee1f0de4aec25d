/*
 * Stand-in for the realtime database client (not served by any registry here): one in-memory tree
 * of JSON-like values for the whole app, with live and single-value listeners whose events arrive
 * on the main looper. It starts empty; the data comes only from writes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Live> live = new ArrayList<>();
    private long lastPushTime;

    private static class Live {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Live(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    /**
     * The database of the default FirebaseApp, as the real client gives it.
     */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * A key made of the time, that sorts after every key this database made before it.
     */
    String pushKey() {
        // Push keys here are only these eight time characters, kept unique by stepping one past
        // the last time, unlike the real client, whose push IDs add twelve more random characters.
        long time = lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        char[] key = new char[8];
        for (int i = key.length - 1; i >= 0; i--, time /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
        }
        return new String(key);
    }

    Object read(String path) {
        return copy(at(root, path));
    }

    /**
     * Writes each value (already a tree) at its path, drops emptied nodes and tells the live
     * listeners whose data changed.
     */
    void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String[] keys = segments(entry.getKey());
            if (keys.length == 0) {
                root.clear();
                if (entry.getValue() instanceof Map) {
                    root.putAll(asMap(entry.getValue()));
                }
                continue;
            }
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) {
                    node.put(keys[i], new TreeMap<String, Object>());
                }
                node = asMap(node.get(keys[i]));
            }
            node.put(keys[keys.length - 1], entry.getValue());
        }
        prune(root);
        for (Live registration : new ArrayList<>(live)) {
            Object now = registration.query.evaluate();
            if (!Objects.equals(now, registration.last)) {
                deliver(registration, now);
            }
        }
    }

    void listen(Query query, ValueEventListener listener, boolean keep) {
        Live registration = new Live(query, listener);
        if (keep) {
            live.add(registration);
        }
        deliver(registration, query.evaluate());
    }

    /**
     * Drops the listener from every query it was added to, not only from the query it was removed
     * through, as the real client does.
     */
    void unlisten(ValueEventListener listener) {
        live.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Live registration, Object value) {
        registration.last = value;
        DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), value);
        mainThread.post(() -> registration.listener.onDataChange(snapshot));
    }

    static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    /**
     * A value as the tree holds it: maps of strings, Booleans, Longs for whole numbers and Doubles,
     * with empty maps and nulls left out. Objects go through Gson, by their fields.
     */
    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), fromJson(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                map.put(String.valueOf(i), fromJson(json.getAsJsonArray().get(i)));
            }
            return map;
        }
        if (!json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValueExact() : (Object) number.doubleValue();
        }
        return primitive.getAsString();
    }

    private static boolean prune(Map<String, Object> node) {
        node.values().removeIf(v -> v == null || v instanceof Map && prune(asMap(v)));
        return node.isEmpty();
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = node instanceof TreeMap ? new TreeMap<>() : new LinkedHashMap<>();
        asMap(node).forEach((k, v) -> copy.put(k, copy(v)));
        return copy;
    }
}
