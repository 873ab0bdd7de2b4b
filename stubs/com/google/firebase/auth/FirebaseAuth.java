// Stand-in for Firebase Auth; the sign-in service is Google's and not served here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /**
     * Held only in memory; Firebase Auth persists the signed-in user.
     */
    private volatile FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        this.user = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        user = null;
    }
}
