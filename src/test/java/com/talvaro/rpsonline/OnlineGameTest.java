/*
 * Plays online games through MainActivity with one activity per phone and the database as the only
 * link between them; when the other phone is not started, the test writes at the room paths what
 * that phone would write. A room's data sits under its currentRoomPath: info holds the player
 * names, play each side's move, result the counters from player1's side, messager the emotes and
 * reset requests, and chat the lines as name###text.
 */
package com.talvaro.rpsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.game.OpenRoom;
import app.game.core.GameState;

/** Where one phone is played by the test, it writes what MainActivity.GameSession writes. */
public class OnlineGameTest extends GameTestBase {

    /** Ann's quick game publishes a room, which Bob's phone claims before writing its name. */
    private static MainActivity annOwnsGameWithBob() throws InterruptedException {
        signIn(ANN);
        MainActivity activity = start();
        click(activity, R.id.button_quick_game);
        runUntil(() -> activity.room.openRoomListener != null);
        // Deleting the published room is how the owner sees a claim; writing player2's name then
        // completes the join.
        write("/GameRooms/random", null);
        write(activity.room.currentRoomPath + "/info/player2", "Bob");
        return activity;
    }

    @Test
    public void quickGameMatchesTwoPhones() throws InterruptedException {
        signIn(ANN);
        MainActivity owner = start();
        click(owner, R.id.button_quick_game);
        assertTrue(shown(owner, R.id.screen_wait));
        runUntil(() -> owner.room.openRoomListener != null);
        assertEquals("No open challenge found. Creating one...", ShadowToast.getTextOfLatestToast());
        Map<?, ?> rooms = (Map<?, ?>) read("/GameRooms/random");
        assertEquals(1, rooms.size());
        assertEquals("uid-ann", ((Map<?, ?>) rooms.values().iterator().next()).get("userId"));

        // Both activities share one sign-in state, so the current user is switched to whichever
        // phone's pending work is about to run.
        signIn(BOB);
        MainActivity joiner = start();
        joiner.findViewById(R.id.button_quick_game).performClick();
        signIn(ANN);
        runUntil(() -> owner.session != null);
        signIn(BOB);
        runUntil(() -> joiner.session != null);
        idle();

        // The claim removed the open room; the owner side reports isJoined and the joiner does
        // not, while both share one room path.
        assertNull(read("/GameRooms/random"));
        assertTrue(shown(owner, R.id.mainLayout) && shown(joiner, R.id.mainLayout));
        assertTrue(owner.room.isJoined());
        assertFalse(joiner.room.isJoined());
        String path = owner.room.currentRoomPath;
        assertEquals(path, joiner.room.currentRoomPath);
        assertEquals("Ann", read(path + "/info/player1"));
        assertEquals("Bob", read(path + "/info/player2"));
        // Each phone shows the other player's name.
        assertEquals("Bob", text(owner.playerNameView));
        assertEquals("Ann", text(joiner.playerNameView));
    }

    @Test
    public void roundResolvesThroughTheDatabase() throws InterruptedException {
        MainActivity owner = annOwnsGameWithBob();
        String path = owner.room.currentRoomPath;
        assertEquals("Bob", text(owner.playerNameView));

        click(owner, R.id.play_rock);
        // Rock is written as 0 under player1, and the hand shows waiting until the other move
        // arrives.
        assertEquals(0L, read(path + "/play/player1/what"));
        assertEquals(R.drawable.hand_waiting, drawn(owner.firstHand));
        // Writing the opponent's scissors (2) reveals both moves at once.
        write(path + "/play/player2/what", 2);
        assertEquals(R.drawable.hand_rock, drawn(owner.firstHand));
        assertEquals(R.drawable.hand_scissors, drawn(owner.secondHand));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms rock beats scissors: the owner scores 1, writes the result counters and
        // resets the opponent's move to -1 for the next round.
        assertEquals("You: 1", text(owner.yourScore));
        assertEquals("Opponent: 0", text(owner.opponentScore));
        assertEquals(1L, read(path + "/result/player1_wins"));
        assertEquals(0L, read(path + "/result/player2_wins"));
        assertEquals(1L, read(path + "/result/games"));
        assertEquals(-1L, read(path + "/play/player2/what"));
    }

    @Test
    public void joinerShowsTheOwnersScoresWithSidesSwapped() throws InterruptedException {
        signIn(ANN);
        MainActivity joiner = start();
        // An open room and its player1 name are written first, so the quick game claims this room
        // instead of publishing one.
        write("/GameRooms/random/bob", new OpenRoom("uid-bob", "/OpenGameMoves/bob"));
        write("/OpenGameMoves/bob/info/player1", "Bob");
        click(joiner, R.id.button_quick_game);
        runUntil(() -> joiner.session != null);
        idle();
        assertEquals("Bob", text(joiner.playerNameView));
        // The joiner writes its own name as player2.
        assertEquals("Ann", read("/OpenGameMoves/bob/info/player2"));

        write("/OpenGameMoves/bob/result/player1_wins", 2);
        write("/OpenGameMoves/bob/result/player2_wins", 1);
        write("/OpenGameMoves/bob/result/games", 3);
        // result counts from player1's side, so on the joiner player1_wins 2 shows as Opponent 2
        // and player2_wins 1 as You 1.
        assertEquals("Opponent: 2", text(joiner.opponentScore));
        assertEquals("You: 1", text(joiner.yourScore));
        assertEquals("Turn: 3", text(joiner.turnScore));
    }

    @Test
    public void emotesChatAndLeavingGoThroughTheRoom() throws InterruptedException {
        MainActivity owner = annOwnsGameWithBob();
        String path = owner.room.currentRoomPath;

        click(owner, R.id.play_cry);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        // Picking cry entry 2 sends CRY:2 to the room's messager.
        assertEquals("CRY:2", read(path + "/messager/message"));
        shadowOf(GameState.effectPool).clearPlayed();
        write(path + "/messager/message", "SMILE:5");
        // An incoming SMILE:5 plays the sixth smile sound, the killer one.
        assertTrue(shadowOf(GameState.effectPool).wasResourcePlayed(R.raw.snd_smile_killer));

        write(path + "/chat/message", "Bob###hi");
        click(owner, R.id.play_chat);
        AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(chat).getView()).setText("yo");
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ann###yo", read(path + "/chat/message"));
        // Incoming and sent lines both append to the chat as name: text.
        assertEquals("Bob: hi\nAnn: yo", text(owner.chatView).trim());

        owner.onBackPressed();
        idle();
        assertEquals("Ann left the game", ShadowToast.getTextOfLatestToast());
        // Leaving deletes the whole room and shows a toast with the leaver's name.
        assertNull(read(path));
        assertTrue(shown(owner, R.id.screen_main));
    }

    @Test
    public void resetRequestIsAnsweredYesOrNo() throws InterruptedException {
        MainActivity owner = annOwnsGameWithBob();
        String messages = owner.room.currentRoomPath + "/messager/message";
        GameState.playerWins = 2;
        owner.yourScore.setNum(2, "You");

        // An incoming reset request opens a dialog; yes writes RESET:YES and zeroes both the
        // owner's shown score and its player1_wins.
        write(messages, "RESET:REQUEST:bob");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("RESET:YES", read(messages));
        assertEquals("You: 0", text(owner.yourScore));
        assertEquals(0L, read(owner.room.currentRoomPath + "/result/player1_wins"));

        write(messages, "RESET:REQUEST:bob-again");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Answering no writes RESET:NO.
        assertEquals("RESET:NO", read(messages));

        click(owner, R.id.play_reset);
        // The owner's own reset only sends a request and opens no dialog on its side; a RESET:NO
        // reply then shows the refusal toast.
        assertEquals("RESET:REQUEST:" + ANN, read(messages));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        write(messages, "RESET:NO");
        assertEquals(owner.getString(R.string.request_reset_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnWaitScreenWithdrawsTheRoomAndStartsNoGame() throws InterruptedException {
        signIn(ANN);
        MainActivity activity = start();
        click(activity, R.id.button_quick_game);
        runUntil(() -> activity.room.openRoomListener != null);

        activity.onBackPressed();
        idle();
        assertTrue(shown(activity, R.id.screen_main));
        // Going back from the wait screen deletes the published room and never creates a session.
        assertNull(read("/GameRooms/random"));
        assertNull(activity.session);
    }
}
