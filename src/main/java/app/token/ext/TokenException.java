/*
 * A FirebaseException subtype that carries only a message.
 */
package app.token.ext;

import com.google.firebase.FirebaseException;

public class TokenException extends FirebaseException {

	public TokenException(String message) {
		super(message);
	}
}
