/*
 * Tests how GameRoomMatcher searches the rooms under /GameRooms/<type>, claims one or publishes
 * its own, and cleans up afterwards. The search deletes expired rooms and claims a live one, and
 * the publishing side learns of a claim when its room disappears. Two tests replay a handler's
 * doTransaction without its onComplete, as the database does when it reruns a transaction, to
 * check that only the committed run's outcome counts.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvaro.rpsonline.GameTestBase;
import com.talvaro.rpsonline.MainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameRoomMatcherTest extends GameTestBase {

    @Test
    public void searchDeletesExpiredRoomsAndClaimsTheFirstLiveOne() throws InterruptedException {
        OpenRoom expired = new OpenRoom("uid-old", "/OpenGameMoves/old");
        // Moved back by 301_000, past the expiry the search applies, while 290_000 below keeps
        // room b live; room c is fresh.
        expired.createdAt -= 301_000;
        OpenRoom nearlyExpired = new OpenRoom("uid-bob", "/OpenGameMoves/bob");
        nearlyExpired.createdAt -= 290_000;
        write("/GameRooms/t/a", expired);
        write("/GameRooms/t/b", nearlyExpired);
        write("/GameRooms/t/c", new OpenRoom("uid-cy", "/OpenGameMoves/cy"));
        List<GameRoomMatcher> ready = new ArrayList<>();

        GameRoomMatcher matcher = GameRoomMatcher.create("t", ready::add);
        matcher.findOrCreateRoom(null);
        runUntil(() -> !ready.isEmpty());

        assertFalse(matcher.isJoined());
        // The claimer stores the claimed room's user id in openRoomPath and its moves path in
        // currentRoomPath, and isJoined is false on the claiming side.
        assertEquals("uid-bob", matcher.openRoomPath);
        assertEquals("/OpenGameMoves/bob", matcher.currentRoomPath);
        // Only c remains: a was deleted as expired and b was removed by the claim.
        assertEquals(Set.of("c"), ((Map<?, ?>) read("/GameRooms/t")).keySet());
    }

    @Test
    public void cleanupLeavesAStartedGameInPlace() throws InterruptedException {
        signIn(ANN);
        MainActivity activity = start();
        List<GameRoomMatcher> ready = new ArrayList<>();
        GameRoomMatcher matcher = GameRoomMatcher.create("t", ready::add);
        matcher.findOrCreateRoom(activity);
        runUntil(() -> matcher.openRoomListener != null);
        // Deleting the published room is how the owner sees a claim, so it then counts as joined
        // and reports ready exactly once.
        write("/GameRooms/t", null);
        assertTrue(matcher.isJoined());
        assertEquals(1, ready.size());
        // Game data is written here so the check below can see that cleanup leaves it untouched.
        write(matcher.currentRoomPath + "/play/player1/what", -1);

        matcher.attachCleanupListener();
        idle();
        // On a started game, cleanup detaches its listener at once and deletes nothing.
        assertNull(matcher.cleanupListener);
        assertEquals(-1L, read(matcher.currentRoomPath + "/play/player1/what"));
    }

    @Test
    public void searchJoinsOnlyARoomThatItsLastCommittedRunClaimed() {
        write("/GameRooms/t/a", new OpenRoom("uid-bob", "/OpenGameMoves/bob"));
        List<String> events = new ArrayList<>();
        GameRoomMatcher matcher = GameRoomMatcher.create("t", ready -> events.add("joined"));
        GameRoomMatcher.RoomSearchListener search = matcher.new RoomSearchListener(() -> events.add("not found"));

        // The first run claims room a inside doTransaction, but its completion is dropped and then
        // reported as not committed, so the search must report not found instead of joining.
        runWithoutCompleting("/GameRooms/t", search);
        search.onComplete(null, false, null);
        // A rerun on the data after the claim finds no room.
        matcher.roomRef.runTransaction(search);
        idle();
        // Two not-found events and no joined event: the claim made by the uncommitted run is never
        // acted on.
        assertEquals(List.of("not found", "not found"), events);
    }

    @Test
    public void rerunOfThePublishingTransactionLeavesOneRoomToWithdraw() throws InterruptedException {
        signIn(ANN);
        GameRoomMatcher matcher = GameRoomMatcher.create("t", ready -> { });
        matcher.findOrCreateRoom(start());
        runUntil(() -> matcher.openRoomListener != null);

        // A rerun of the publishing handler on data that already holds its room must not add a
        // second room.
        runWithoutCompleting("/GameRooms/t", matcher.openRoomListener);
        assertEquals(1, ((Map<?, ?>) read("/GameRooms/t")).size());
        matcher.attachCleanupListener();
        idle();
        // Cleanup then withdraws that single room, leaving the type's node empty.
        assertNull(read("/GameRooms/t"));
        assertFalse(matcher.isJoined());
    }

    /** Runs the handler's doTransaction as the database does on a run that a later run replaces. */
    private static void runWithoutCompleting(String path, Transaction.Handler handler) {
        // The wrapper's onComplete does nothing, so the handler sees doTransaction but never
        // learns whether that run committed.
        FirebaseDatabase.getInstance().getReference(path).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                return handler.doTransaction(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot data) {
            }
        });
    }
}
