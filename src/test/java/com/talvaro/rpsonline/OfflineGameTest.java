/*
 * Drives sign-in, sign-out and the single-player game through MainActivity's buttons, and reads
 * the results from views, toasts, the effects pool and the database. A single-player round shows
 * the player's move and a random computer move at once, updates the three scores and shows a score
 * toast 1500 ms later, and readies both hands another 1500 ms after that; later() advances the
 * main looper clock to reach those points. game() starts with nobody signed in and opens the
 * single-player screen.
 */
package com.talvaro.rpsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.game.RpsResolver;
import app.game.core.GameState;
import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Sign-in, sign-out and the single-player game, driven through MainActivity's buttons. */
public class OfflineGameTest extends GameTestBase {
    private static final int MUSIC = 2131689512;
    private static final int[] MOVES = {R.drawable.hand_rock, R.drawable.hand_paper, R.drawable.hand_scissors};

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity game() {
        MainActivity activity = start();
        click(activity, R.id.button_single_player_2);
        return activity;
    }

    private static AlertDialog open(MainActivity activity, int button) {
        click(activity, button);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertScores(MainActivity a, int you, int opponent, int turn) {
        assertEquals("You: " + you, text(a.yourScore));
        assertEquals("Opponent: " + opponent, text(a.opponentScore));
        assertEquals("Turn: " + turn, text(a.turnScore));
    }

    @Test
    public void signInRefusesAnEmptyNameThenOpensMainScreenAndLogsIt() {
        MainActivity main = start();
        click(main, R.id.button_sign_in);
        // The sign-in button starts SignInActivity for a result; the test builds that activity
        // from the same intent and feeds its result back by hand.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, new Intent(request)).setup().get();

        // With the name field empty, a toast appears and the screen stays open.
        screen.signInButton.performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.nameField.setText("Cy");
        screen.signInButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Feeding RESULT_OK back shows the main screen and stores the sign-in time under
        // users/<uid>/signin as yyyy/MM/dd HH:mm:ss.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
        assertTrue(shown(main, R.id.screen_main));
        assertFalse(shown(main, R.id.screen_sign_in));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(((String) read("users/" + uid + "/signin"))
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void cancelledSignInStaysOnSignInScreen() {
        MainActivity main = start();
        click(main, R.id.button_sign_in);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        // A cancelled result leaves the sign-in screen up.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shown(main, R.id.screen_sign_in));
        assertFalse(shown(main, R.id.screen_main));
    }

    @Test
    public void signOutReturnsToSignInScreen() {
        signIn(ANN);
        MainActivity activity = start();

        click(activity, R.id.button_sign_out);
        assertTrue(shown(activity, R.id.screen_sign_in));
        assertFalse(shown(activity, R.id.screen_main));
        // Sign-out clears the current user as well as switching screens.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void singlePlayerRoundIsScoredAgainstTheComputerOnce() {
        MainActivity a = game();
        assertTrue(shown(a, R.id.mainLayout));
        assertEquals(R.drawable.hand_ready, drawn(a.firstHand));
        assertEquals(R.drawable.hand_ready, drawn(a.secondHand));
        assertScores(a, 0, 0, 0);

        click(a, R.id.play_rock);
        // The player's hand shows rock at once, and the second hand already shows the computer's
        // move, found by matching its drawable against MOVES.
        assertEquals(R.drawable.hand_rock, drawn(a.firstHand));
        int computer = -1;
        for (int i = 0; i < MOVES.length; i++) {
            if (MOVES[i] == drawn(a.secondHand)) computer = i;
        }
        assertTrue(computer >= 0);

        // A second pick during the round is ignored, so the first hand keeps rock.
        click(a, R.id.play_paper);
        assertEquals(R.drawable.hand_rock, drawn(a.firstHand));

        later(1500);
        // Scores follow compareMoves: if the computer drew scissors (2), result 1 gives You 1,
        // Opponent 0, Turn 1; a draw gives 0 and 0, with Turn still 1.
        int result = RpsResolver.compareMoves(0, computer);
        int you = result == 1 ? 1 : 0;
        int opponent = result == -1 ? 1 : 0;
        assertScores(a, you, opponent, 1);
        assertEquals("Score: " + you + "-" + opponent, ShadowToast.getTextOfLatestToast());

        // After a further 1500 ms both hands are ready again.
        later(1500);
        assertEquals(R.drawable.hand_ready, drawn(a.firstHand));
        assertEquals(R.drawable.hand_ready, drawn(a.secondHand));
    }

    private static boolean bothWon(MainActivity a) {
        return text(a.yourScore).matches("You: [1-9]\\d*") && text(a.opponentScore).matches("Opponent: [1-9]\\d*");
    }

    @Test
    public void resetZeroesAllScores() {
        MainActivity a = game();
        // play until both sides have won a round, so that every score is above 0
        for (int i = 0; i < 200 && !bothWon(a); i++) {
            click(a, R.id.play_rock);
            // 3000 ms covers one full round, so each click starts a fresh round.
            later(3000);
        }
        assertTrue(bothWon(a));

        click(a, R.id.play_reset);
        // Reset zeroes the turn count as well as both win counts.
        assertScores(a, 0, 0, 0);
    }

    @Test
    public void emoteListsPlayThePickedSound() {
        MainActivity a = game();
        // Each case is: button, list size, picked index, expected sound. The sizes match the cry,
        // smile and vocal sound groups in GameState, and the picks are the fourth, sixth and
        // eleventh entries of those groups.
        int[][] cases = {
            {R.id.play_cry, 5, 3, R.raw.snd_cry_woman},
            {R.id.play_smile, 6, 5, R.raw.snd_smile_killer},
            {R.id.play_say, 13, 10, R.raw.snd_vocal_unbelievable},
        };
        for (int[] c : cases) {
            // Clearing the pool's played list makes each case's check see only its own sound.
            shadowOf(GameState.effectPool).clearPlayed();
            AlertDialog dialog = open(a, c[0]);
            assertEquals(c[1], dialog.getListView().getAdapter().getCount());
            shadowOf(dialog).clickOnItem(c[2]);
            idle();
            assertTrue(shadowOf(GameState.effectPool).wasResourcePlayed(c[3]));
        }
    }

    private static void chat(MainActivity a, String line) {
        AlertDialog dialog = open(a, R.id.play_chat);
        ((EditText) shadowOf(dialog).getView()).setText(line);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chatShowsTypedLineAndSkipsEmptyOne() {
        MainActivity a = game();
        TextView chat = a.findViewById(R.id.txtChat);

        chat(a, "hi");
        assertEquals("You: hi", text(chat).trim());
        // An empty line is not sent, so the chat text keeps only the earlier line.
        chat(a, "");
        assertEquals("You: hi", text(chat).trim());
    }

    @Test
    public void settingsSaysNotImplemented() {
        MainActivity a = game();
        click(a, R.id.play_settings);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("not implemented"));
    }

    @Test
    public void backLeavesOfflineGameForMainScreen() {
        signIn(ANN);
        MainActivity a = start();
        click(a, R.id.button_single_player);
        // Five children: the two hands and the three scores, each of which adds itself to the
        // layout.
        assertEquals(5, GameState.gameLayout.getChildCount());

        a.onBackPressed();
        idle();
        assertTrue(shown(a, R.id.screen_main));
        assertFalse(shown(a, R.id.mainLayout));
        // Leaving the game removes every hand and score from the layout.
        assertEquals(0, GameState.gameLayout.getChildCount());
    }

    @Test
    public void musicPausesAndResumesWithTheActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that the numeric id is the resource named music, so the URI below points at it.
        assertEquals("music", context.getResources().getResourceEntryName(MUSIC));
        // Registering media info for the music URI lets the shadow player load it, with a 3000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(context, Uri.parse("android.resource://com.talvaro.rpsonline/" + MUSIC)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.pause();
        // Pausing the activity pauses the shared background music, and resuming starts it again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(GameState.backgroundMusic).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(GameState.backgroundMusic).getState());
    }
}
