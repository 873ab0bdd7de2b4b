/*
 * Stores the current user's sign-in time as a local-time string under users/<uid>/signin,
 * overwriting the previous value, and does nothing when nobody is signed in.
 */
package app.game;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignInTracker {
    public static FirebaseAuth auth;

    public static void logSignIn() {
        // auth must be assigned before the first call.
        if (auth.getCurrentUser() == null) {
            return;
        }
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        FirebaseDatabase.getInstance().getReference().child("users").child(auth.getCurrentUser().getUid()).child("signin").setValue(format.format(date));
    }
}
