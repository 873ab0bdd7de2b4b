/*
 * Database record of a published room: the creator's uid, the shared moves path and the creation
 * time in milliseconds; the empty constructor lets Firebase deserialize it.
 */
package app.game;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class OpenRoom {
    public String path;
    public String userId;
    public long createdAt;

    public OpenRoom() {
    }

    public OpenRoom(String userId, String path) {
        this.path = path;
        this.userId = userId;
        this.createdAt = System.currentTimeMillis();
    }
}
