package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firestore query (see FirebaseFirestore). Filters and order compare values of one
 * type only (strings in string order), and a document without the ordered field is left out.
 */
public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, Collections.<Object[]>emptyList(), null, null);
    }

    private Query(FirebaseFirestore firestore, String path, List<Object[]> filters, String orderField,
                  Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, 0, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, 1, value);
    }

    public Query orderBy(String field, Direction direction) {
        // This replaces any earlier ordering instead of adding one after it, as a second orderBy
        // does in Firestore, and it does not check, as Firestore does, that a range filter's field
        // is the first one ordered by.
        return new Query(firestore, path, filters, field, direction);
    }

    private Query where(String field, int sign, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, sign, value});
        return new Query(firestore, path, more, orderField, direction);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Listening listening = new Listening(this, listener);
        firestore.listeners.add(listening);
        StandIn.post(listening);
        return listening;
    }

    /** The listener ends when the activity stops. */
    public ListenerRegistration addSnapshotListener(final Activity activity, EventListener<QuerySnapshot> listener) {
        final ListenerRegistration registration = addSnapshotListener(listener);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                if (stopped == activity) {
                    registration.remove();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        return registration;
    }

    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
            if (matches(document.getValue())) {
                result.add(new DocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        if (orderField != null) {
            final int sign = direction == Direction.DESCENDING ? -1 : 1;
            Collections.sort(result, new Comparator<DocumentSnapshot>() {
                @Override
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    return sign * Query.compare(a.data.get(orderField), b.data.get(orderField));
                }
            });
        }
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            // A filter on null matches no document here, whereas Firestore's whereEqualTo(field,
            // null) matches documents whose field holds null.
            Object value = data.get((String) filter[0]);
            if (value == null || rank(value) != rank(filter[2])
                    || Integer.signum(compare(value, filter[2])) != (Integer) filter[1]) {
                return false;
            }
        }
        return orderField == null || data.containsKey(orderField);
    }

    private static int rank(Object value) {
        return value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof Date ? 3
                : value instanceof String ? 4 : 5;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (rank(a) != rank(b)) {
            return rank(a) - rank(b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    /** One listener: each run reports what changed in the query's result since it last reported. */
    static final class Listening implements Runnable, ListenerRegistration {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private Map<String, DocumentSnapshot> reported;

        Listening(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!query.firestore.listeners.contains(this)) {
                return;
            }
            List<DocumentSnapshot> documents = query.run();
            Map<String, DocumentSnapshot> now = new LinkedHashMap<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (DocumentSnapshot document : documents) {
                now.put(document.getId(), document);
            }
            if (reported != null) {
                for (DocumentSnapshot old : reported.values()) {
                    if (!now.containsKey(old.getId())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old));
                    }
                }
            }
            for (DocumentSnapshot document : documents) {
                DocumentSnapshot old = reported == null ? null : reported.get(document.getId());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                } else if (old.data != document.data) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            if (reported != null && changes.isEmpty()) {
                return;
            }
            reported = now;
            listener.onEvent(new QuerySnapshot(documents, changes), null);
        }

        @Override
        public void remove() {
            query.firestore.listeners.remove(this);
        }
    }
}
