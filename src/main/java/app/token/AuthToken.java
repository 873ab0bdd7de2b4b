/*
 * Value wrapper around a token string whose equality, hash and string form depend only on that
 * string; a null token is allowed, and two null tokens compare equal.
 */
package app.token;

import com.google.android.gms.common.internal.Objects;

public class AuthToken {

    public String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also returns false for null.
        if (!(obj instanceof AuthToken)) {
            return false;
        }

        AuthToken other = (AuthToken) obj;
        return Objects.equal(token, other.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", token).toString();
    }
}
