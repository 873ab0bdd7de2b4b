/*
 * Pairs two players through the Firebase Realtime Database under /GameRooms/<roomId>.
 * findOrCreateRoom first runs a transaction that claims an open room by deleting it; if none is
 * claimed, a second transaction publishes this user's own room with a fresh /OpenGameMoves
 * location and watches it. The listeners share the matcher's paths and flags and report through
 * setJoined, which calls OnRoomReady: false for the player who claimed a room, true for the one
 * whose room was claimed. attachCleanupListener withdraws a published room nobody has claimed.
 */
package app.game;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.talvaro.rpsonline.MainActivity;

public class GameRoomMatcher {
    public DatabaseReference roomRef;
    /**
     * Holds the userId of the claimed room's creator, not a database path.
     */
    public String openRoomPath;
    /**
     * The /OpenGameMoves path both players use, set on whichever side this user ends up.
     */
    public String currentRoomPath;
    /**
     * Non-null only from the start of room creation until an opponent claims the room;
     * attachCleanupListener relies on it.
     */
    public OpenRoomListener openRoomListener;
    public RoomSearchListener searchListener;
    public RoomCleanupListener cleanupListener;
    public OnRoomReady callback;
    /**
     * False when this user claimed someone else's room, true when an opponent claimed this user's
     * room.
     */
    public boolean joined;

    public GameRoomMatcher(DatabaseReference roomRef, OnRoomReady callback) {
        this.roomRef = roomRef;
        this.callback = callback;
    }

    public static GameRoomMatcher create(String roomId, OnRoomReady callback) {
        DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference("/GameRooms/" + roomId);
        return new GameRoomMatcher(roomRef, callback);
    }

    /**
     * The thread only starts the search; results arrive on Firebase callbacks, and room creation
     * starts only after the search reports not-found, so a single call either claims or publishes,
     * never both.
     */
    public void findOrCreateRoom(final MainActivity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RoomSearchCallback callback = new RoomSearchCallback() {
                    @Override
                    public void onNotFound() {
                        activity.showToast("No open challenge found. Creating one...");
                        searchListener = null;
                        openRoomListener = new OpenRoomListener();
                        roomRef.runTransaction(openRoomListener);
                    }
                };
                searchListener = new RoomSearchListener(callback);
                roomRef.runTransaction(searchListener);
            }
        }).start();
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
        // Fires the callback on every call, so callers must set currentRoomPath before calling it.
        callback.onRoomReady(this);
    }

    public void attachCleanupListener() {
        // Does nothing when no room is published or a cleanup has already started, so at most one
        // cleanup transaction runs per matcher.
        if (this.openRoomListener == null || cleanupListener != null) return;

        cleanupListener = new RoomCleanupListener(openRoomListener);
        roomRef.runTransaction(cleanupListener);
    }

    public class RoomSearchListener implements Transaction.Handler {
        public OpenRoom found = null;
        public final RoomSearchCallback searchCallback;

        public RoomSearchListener(RoomSearchCallback searchCallback) {
            this.searchCallback = searchCallback;
        }

        @Override
        public Transaction.Result doTransaction(MutableData mutableData) {
            long now = System.currentTimeMillis();
            // A rerun starts over on new data, so a room seen by an earlier run is forgotten.
            found = null;

            // Expired rooms are deleted during the scan; the first unexpired room that isMatch
            // accepts is removed and remembered, and because a transaction reruns on conflicting
            // data, a concurrent claimer sees the room gone.
            for (MutableData room : mutableData.getChildren()) {
                OpenRoom open = room.getValue(OpenRoom.class);
                long lifetime = now - open.createdAt;
                // Check if room is active
                if (lifetime > 60 * 5 * 1000) {
                    // Remove if it exceeds 5 minutes
                    room.setValue(null);
                } else {
                    // Check whether the room matches
                    if (isMatch(open)) {
                        found = open;
                        // Remove if is matched
                        room.setValue(null);
                        break;
                    }
                }
            }

            return Transaction.success(mutableData);
        }

        @Override
        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
            // Only a committed transaction that claimed a room counts as joining; an error, an
            // abort or an empty scan all go on to creating a room.
            if (databaseError == null && committed && found != null) {
                openRoomPath = found.userId;
                currentRoomPath = found.path;
                setJoined(false);
            } else {
                if (searchCallback != null) searchCallback.onNotFound();
            }
        }
    }

    public class OpenRoomListener implements Transaction.Handler, ValueEventListener {
        /**
         * The room records the current user's uid and a createdAt taken when this listener is
         * built, so a user must be signed in by then.
         */
        public final OpenRoom room = new OpenRoom(FirebaseAuth.getInstance().getCurrentUser().getUid(), null);
        public DatabaseReference openRoomRef;
        public DatabaseReference movesRef;

        @Override
        public Transaction.Result doTransaction(MutableData mutableData) {
            // The first run pushes a new moves key and stores its path in the room, so the opponent
            // who claims the room uses the same moves location; reruns publish no further room.
            if (openRoomRef == null) {
                movesRef = FirebaseDatabase.getInstance().getReference().child("/OpenGameMoves").push();
                room.path = "/OpenGameMoves/" + movesRef.getKey();
                currentRoomPath = room.path;
                // The room entry is written outside the transaction's data, at a new push key
                // under roomRef; the transaction itself commits the data unchanged.
                openRoomRef = roomRef.push();
                openRoomRef.setValue(room);
                // Watching its own entry lets onDataChange notice the claim, since a claimer
                // deletes the entry.
                openRoomRef.addValueEventListener(this);
            }

            return Transaction.success(mutableData);
        }

        @Override
        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The open room entry was removed, so an opponent has joined
            if (dataSnapshot.getValue() != null) return;

            // Clearing openRoomListener afterward turns attachCleanupListener into a no-op for a
            // room that is already claimed.
            openRoomRef.removeEventListener(this);
            openRoomRef = null;
            movesRef = null;
            openRoomListener = null;

            setJoined(true);
        }
    }

    public class RoomCleanupListener implements Transaction.Handler {
        public final OpenRoomListener listener;

        public RoomCleanupListener(OpenRoomListener listener) {
            this.listener = listener;
        }

        @Override
        public Transaction.Result doTransaction(MutableData mutableData) {
            // Stops watching before deleting, so this deletion is not taken for an opponent
            // joining in onDataChange.
            listener.openRoomRef.removeEventListener(listener);

            String path = listener.openRoomRef.getKey();
            // Deletes only the child whose key matches this user's push key, leaving other rooms
            // in place.
            for (MutableData room : mutableData.getChildren()) {
                if (room.getKey().contentEquals(path)) {
                    room.setValue(null);
                }
            }

            return Transaction.success(mutableData);
        }

        @Override
        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
            listener.openRoomRef = null;

            // Also deletes the moves location this room had reserved.
            if (listener.movesRef != null) {
                listener.movesRef.setValue(null);
            }
        }
    }

    public final boolean isMatch(OpenRoom room) {
        // Accepts every room, so the search takes the first unexpired one it meets.
        return true;
    }

    public interface RoomSearchCallback {
        void onNotFound();
    }

    public interface OnRoomReady {
        void onRoomReady(GameRoomMatcher matcher);
    }
}
