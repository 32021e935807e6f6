package com.google.firebase.firestore;

import com.google.firebase.StandIn;

import java.util.Map;

/** Stand-in for a Firestore document as read (see FirebaseFirestore); data is null where there is none. */
public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }

    /** Fills a new T through its setters from the fields; fields T lacks are left out. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : StandIn.MAPPER.convertValue(data, valueType);
    }
}
