/*
 * Drives the play-with-friends flow through MainActivity, with purchases set before the activity
 * starts. Without an owned rps_friends_package the button opens the locked offer. Once the
 * purchase is acknowledged, it opens a room-id prompt instead, and a non-empty id goes to the wait
 * screen and publishes a room under /GameRooms/<id>.
 */
package com.talvaro.rpsonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Play with friends: locked behind the rps_friends_package purchase, then rooms by id. */
public class FriendsPurchaseTest extends GameTestBase {
    private static final String LOCKED = "Play with friends";

    private static MainActivity startOwning(Purchase... bought) {
        // Purchases go in first because the activity reads them while starting, as the
        // acknowledgement toast right after start shows.
        BillingClient.setPurchasesForTest(bought);
        signIn(ANN);
        return start();
    }

    private static AlertDialog openFriends(MainActivity activity, String title) {
        click(activity, R.id.button_play_with_friends);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title tells which dialog opened: LOCKED for the offer, the room-id prompt once
        // unlocked.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static void createRoom(MainActivity activity, String id) {
        AlertDialog dialog = openFriends(activity, "Enter a room id");
        ((EditText) shadowOf(dialog).getView()).setText(id);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void nothingBoughtPurchaseIsUnavailableAndCancelCloses() {
        MainActivity activity = startOwning();
        AlertDialog offer = openFriends(activity, LOCKED);
        // The positive button tries to buy; with no purchase available it only shows a toast and
        // friends stay locked.
        press(offer, AlertDialog.BUTTON_POSITIVE);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("unavailable"));
        assertFalse(activity.friendsUnlocked);
        AlertDialog again = openFriends(activity, LOCKED);
        // Each click builds a new dialog rather than reusing the last one.
        assertNotSame(offer, again);
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
    }

    @Test
    public void boughtPackageIsAcknowledgedAndOpensRoomsById() throws InterruptedException {
        // State 1 is treated as bought here, and state 2 in the last test as pending.
        Purchase bought = new Purchase("rps_friends_package", 1, "token-1");
        MainActivity activity = startOwning(bought);
        assertEquals("Purchase acknowledged", ShadowToast.getTextOfLatestToast());
        assertTrue(bought.isAcknowledged());
        assertTrue(activity.friendsUnlocked);

        // An empty id is refused and the wait screen stays hidden.
        createRoom(activity, "");
        assertFalse(shown(activity, R.id.screen_wait));
        createRoom(activity, "club");
        assertTrue(shown(activity, R.id.screen_wait));

        // The room may land after later tasks, so the test polls until it appears.
        runUntil(() -> read("/GameRooms/club") != null);
        Map<?, ?> rooms = (Map<?, ?>) read("/GameRooms/club");
        assertEquals(1, rooms.size());
        assertEquals("uid-ann", ((Map<?, ?>) rooms.values().iterator().next()).get("userId"));
        // Exactly one room, owned by ANN's user id, because no open challenge existed under that
        // id.
        assertEquals("No open challenge found. Creating one...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseKeepsFriendsLocked() {
        MainActivity activity = startOwning(new Purchase("rps_friends_package", 2, "token-2"));

        assertEquals(activity.getString(R.string.msg_pending_substription), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.friendsUnlocked);
        // The offer still opens with the locked title.
        openFriends(activity, LOCKED);
    }
}
