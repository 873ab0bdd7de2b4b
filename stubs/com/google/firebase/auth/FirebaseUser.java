// Stand-in for Firebase Auth's user; the sign-in service is Google's and not served here.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    /**
     * Constructible here; Firebase's FirebaseUser is abstract.
     */
    public FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
