package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvaro.rpsonline.GameTestBase;
import com.talvaro.rpsonline.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameRoomMatcherTest extends GameTestBase {

    @Test
    public void searchDeletesExpiredRoomsAndClaimsTheFirstLiveOne() throws InterruptedException {
        OpenRoom expired = new OpenRoom("uid-old", "/OpenGameMoves/old");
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
        assertEquals("uid-bob", matcher.openRoomPath);
        assertEquals("/OpenGameMoves/bob", matcher.currentRoomPath);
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
        write("/GameRooms/t", null);
        assertTrue(matcher.isJoined());
        assertEquals(1, ready.size());
        write(matcher.currentRoomPath + "/play/player1/what", -1);

        matcher.attachCleanupListener();
        idle();
        assertNull(matcher.cleanupListener);
        assertEquals(-1L, read(matcher.currentRoomPath + "/play/player1/what"));
    }
}
