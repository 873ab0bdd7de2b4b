/*
 * Starts MainActivity and checks which screen it opens: with nobody signed in, the sign-in screen
 * with its sign-in and single-player buttons and no other screen; with ANN signed in first, the
 * main screen, plus a value at users/uid-ann/signin shaped as year/month/day hour:minute:second.
 */
package com.talvaro.rpsonline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void opensOnSignInScreenWhenNobodyIsSignedIn() {
        MainActivity activity = start();

        assertTrue(shown(activity, R.id.screen_sign_in));
        assertTrue(activity.findViewById(R.id.button_sign_in).isShown());
        assertTrue(activity.findViewById(R.id.button_single_player_2).isShown());
        assertFalse(shown(activity, R.id.screen_main));
        assertFalse(shown(activity, R.id.screen_wait));
        assertFalse(shown(activity, R.id.mainLayout));
    }

    @Test
    public void signedInStartOpensMainScreenAndLogsTheSignIn() {
        // Runs before start, so the activity is created with the user already signed in.
        signIn(ANN);
        MainActivity activity = start();

        assertTrue(shown(activity, R.id.screen_main));
        assertFalse(shown(activity, R.id.screen_sign_in));
        assertTrue(((String) read("users/uid-ann/signin")).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
