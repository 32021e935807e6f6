package com.google.firebase.firestore;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore, a server not served here: collections of documents kept in memory
 * on this device. A write replaces the document's map, so a snapshot already handed out keeps its
 * data. Answers come later on the main thread, as Tasks or snapshot events.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Query.Listening> listeners = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The collection's documents by id, in id order. */
    TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    void changed() {
        for (final Query.Listening listening : new ArrayList<>(listeners)) {
            StandIn.post(listening);
        }
    }
}
