// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory
// FirebaseDatabase of this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The path may hold several keys and begin with '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** A new child whose key sorts after those of the children pushed before it. */
    public DatabaseReference push() {
        // Keys are a zero-padded counter here, unlike Firebase's time-based push IDs; both sort in
        // push order.
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** null deletes the value. */
    public void setValue(Object value) {
        database.set(path, FirebaseDatabase.toData(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.add(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(path, listener);
    }

    /**
     * Runs doTransaction on the data now at this path and writes what it set on that data, with no
     * other write between the two; onComplete follows on the main looper.
     */
    public void runTransaction(Transaction.Handler handler) {
        DataSnapshot snapshot;
        synchronized (database) {
            List<Object[]> writes = new ArrayList<>();
            // Runs once on stored data; Firebase may run doTransaction several times, first on
            // cached data that can be null.
            handler.doTransaction(new MutableData(path, database.get(path), writes));
            for (Object[] write : writes) {
                database.set((List<String>) write[0], write[1]);
            }
            snapshot = new DataSnapshot(getKey(), database.get(path));
        }
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, true, snapshot));
    }
}
