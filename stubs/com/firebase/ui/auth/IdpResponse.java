// Stand-in for FirebaseUI's sign-in result; the sign-in service is Google's and not served here.
package com.firebase.ui.auth;

import android.content.Intent;
import java.io.Serializable;

/**
 * Serializable here, while FirebaseUI's IdpResponse is Parcelable.
 */
public class IdpResponse implements Serializable {
    static final String EXTRA = "com.firebase.ui.auth.RESPONSE";
    private final String name;

    IdpResponse(String name) {
        this.name = name;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : (IdpResponse) data.getSerializableExtra(EXTRA);
    }

    @Override
    public String toString() {
        return "IdpResponse{" + name + "}";
    }
}
