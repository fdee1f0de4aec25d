/*
 * Stand-in for the realtime database client: a location in the in-memory tree of
 * FirebaseDatabase. Every write completes at once.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    public String getKey() {
        String[] keys = FirebaseDatabase.segments(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /**
     * Replaces the value here; null removes it.
     */
    public Task<Void> setValue(Object value) {
        Map<String, Object> write = new HashMap<>();
        write.put(path, FirebaseDatabase.toTree(value));
        database.write(write);
        return Tasks.forResult(null);
    }

    /**
     * Writes only the given children.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> write = new HashMap<>();
        update.forEach((key, value) -> write.put(path + "/" + key, FirebaseDatabase.toTree(value)));
        database.write(write);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
