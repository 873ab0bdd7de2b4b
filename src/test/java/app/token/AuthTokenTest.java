/*
 * Checks that AuthToken equality, hash and text all come from its token string, null tokens
 * included, and that TokenException is a FirebaseException that keeps its message.
 */
package app.token;

import static org.junit.Assert.*;

import app.token.ext.TokenException;
import com.google.firebase.FirebaseException;
import org.junit.Test;

public class AuthTokenTest {

    @Test
    public void equalityHashAndTextGoByToken() {
        AuthToken t = new AuthToken("abc");
        assertEquals(t, new AuthToken("abc"));
        assertEquals(t.hashCode(), new AuthToken("abc").hashCode());
        assertNotEquals(t, new AuthToken("xyz"));
        assertEquals(new AuthToken(null), new AuthToken(null));
        assertTrue(t.toString().contains("abc"));
    }

    @Test
    public void tokenExceptionIsFirebaseExceptionWithMessage() {
        FirebaseException e = new TokenException("bad token");
        assertEquals("bad token", e.getMessage());
    }
}
