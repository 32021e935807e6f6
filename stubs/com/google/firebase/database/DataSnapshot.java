package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for a node of the Realtime Database as read (see FirebaseDatabase). */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order. */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<String, Object>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : StandIn.MAPPER.convertValue(value, valueType);
    }
}
