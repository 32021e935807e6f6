package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandIn;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Stand-in for a Firestore document (see FirebaseFirestore). */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return StandIn.later(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() {
                return new DocumentSnapshot(id, firestore.documents(collection).get(id));
            }
        });
    }

    public Task<Void> set(final Map<String, Object> data) {
        return write(data, false);
    }

    /** Fails where the document does not exist. */
    public Task<Void> update(final Map<String, Object> data) {
        return write(data, true);
    }

    private Task<Void> write(final Map<String, Object> data, final boolean merge) {
        return StandIn.later(new Callable<Void>() {
            @Override
            public Void call() throws FirebaseFirestoreException {
                Map<String, Object> old = firestore.documents(collection).get(id);
                if (merge && old == null) {
                    throw new FirebaseFirestoreException("No document to update: " + collection + "/" + id);
                }
                Map<String, Object> document = merge ? new HashMap<>(old) : new HashMap<String, Object>();
                for (Map.Entry<String, Object> field : data.entrySet()) {
                    // FieldValue.delete() drops the field under set() too, where Firestore accepts
                    // it only in update() or a merging set; a key with dots is stored as one field
                    // name, not read as a nested field path as update() does in Firestore.
                    if (field.getValue() == FieldValue.DELETE) {
                        document.remove(field.getKey());
                    } else if (field.getValue() == FieldValue.SERVER_TIMESTAMP) {
                        document.put(field.getKey(), new Date(StandIn.uniqueTime()));
                    } else {
                        document.put(field.getKey(), field.getValue());
                    }
                }
                firestore.documents(collection).put(id, document);
                firestore.changed();
                return null;
            }
        });
    }
}
