// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database and its server are
// Google's and not served here): one in-memory database per process. Writes replace the maps on
// their path instead of changing them, so a value once read never changes under its reader.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private Object root;
    private long pushed;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized String nextPushKey() {
        return String.format("%020d", ++pushed);
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Writes the value and tells each listener whose value this changed, in the order of the writes. */
    synchronized void set(List<String> path, Object value) {
        root = setIn(root, path, 0, value);
        for (Registration registration : registrations) {
            Object now = get(registration.path);
            if (!Objects.equals(now, registration.last)) {
                registration.last = now;
                registration.deliver(now);
            }
        }
    }

    synchronized void add(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener, get(path));
        registrations.add(registration);
        registration.deliver(registration.last);
    }

    synchronized void remove(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    private static Object setIn(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) {
            map.putAll((Map<String, Object>) node);
        }
        Object child = setIn(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Stores whole numbers as Long, other numbers as Double, and objects as maps of their public fields. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // A List or enum has no public instance fields, so it stores as nothing here, while
        // Firebase stores a list under index keys and an enum as its name.
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putData(map, entry.getKey().toString(), entry.getValue());
            }
        } else {
            // Only public non-static fields are stored, while Firebase also maps public getters
            // and honours @Exclude.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        putData(map, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putData(Map<String, Object> map, String key, Object value) {
        Object data = toData(value);
        if (data != null) {
            map.put(key, data);
        }
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;
        volatile boolean removed;

        Registration(List<String> path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }

        /** Posts the value to the main looper; a listener removed meanwhile gets nothing. */
        void deliver(Object value) {
            DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }
}
