/*
 * Shared Robolectric base for the game tests: it resets the database, sign-in and purchases around
 * each test, and offers helpers that drive the main looper, read and write database paths
 * synchronously, and inspect views. Database callbacks arrive through the main looper, so every
 * write, read and click idles it before returning, which makes their effects visible at once.
 */
package com.talvaro.rpsonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Each test starts with nobody signed in, an empty database and nothing bought. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    public static final FirebaseUser ANN = new FirebaseUser("uid-ann", "Ann");
    public static final FirebaseUser BOB = new FirebaseUser("uid-bob", "Bob");

    @Before
    @After
    public void clearStandIns() {
        // Pending tasks run first so that nothing left over from a test lands after the wipe; the
        // second idle applies the wipe before the next test.
        idle();
        FirebaseDatabase.getInstance().getReference().setValue(null);
        idle();
        FirebaseAuth.getInstance().signOut();
        BillingClient.setPurchasesForTest();
    }

    public static void signIn(FirebaseUser user) {
        FirebaseAuth.getInstance().updateCurrentUser(user);
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper tasks one at a time until the condition holds, waiting for other threads. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 steps; if every step sleeps 10 ms, that is about 5 s before the final
        // assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                // Sleeping gives work on other threads time to post its result to the main looper.
                Thread.sleep(10);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static Object read(String path) {
        // An array holds the value because the anonymous listener can only capture effectively
        // final locals.
        Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener);
        // Idling delivers the current value; if nothing was delivered or the path is empty, null
        // is returned.
        idle();
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener);
        return value[0];
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static int drawn(ImageView hand) {
        // Returns the resource id the hand's drawable was created from, so tests compare drawables
        // by id.
        return shadowOf(hand.getDrawable()).getCreatedFromResId();
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
