package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandIn;

import java.util.Map;
import java.util.concurrent.Callable;

/** Stand-in for a place in the Realtime Database (see FirebaseDatabase). */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /** A child with a new key, later keys sorting after earlier ones. */
    public DatabaseReference push() {
        return child(String.format("-%016d", StandIn.uniqueTime()));
    }

    /** Stores a String, number or boolean as it is, any other object as a map of its properties. */
    public Task<Void> setValue(final Object value) {
        return StandIn.later(new Callable<Void>() {
            @Override
            public Void call() {
                boolean plain = value == null || value instanceof String || value instanceof Number
                        || value instanceof Boolean;
                database.write(path, plain ? value : StandIn.MAPPER.convertValue(value, Map.class));
                return null;
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }
}
