package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database, a server not served here: one tree of values kept
 * in memory on this device, children in key order. Writes and listener calls happen later on the
 * main thread.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    @SuppressWarnings("unchecked")
    Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new TreeMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        node.put(keys[keys.length - 1], value instanceof Map ? new TreeMap<>((Map<String, Object>) value) : value);
        // Each write reports again to every listener on the path, above or below it, even when the
        // stored value is unchanged; Firebase raises a value event only when the data it watches
        // changes.
        for (Object[] listener : new ArrayList<>(listeners)) {
            String listened = (String) listener[0];
            if (path.equals(listened) || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                report(listened, (ValueEventListener) listener[1]);
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        report(path, listener);
    }

    private void report(final String path, final ValueEventListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read(path)));
            }
        });
    }
}
