/*
 * Static helpers: a lowercase hex MD5 digest of a string, a SoundPool built with the API that
 * suits the running Android version, and a random integer in an inclusive range.
 */
package app.game;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class AppUtils {

    public static String md5Hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] digest = md5.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) always keeps
                // exactly two with any leading zero; byte 0x0a becomes 0x10a, "10a", then "0a".
                sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1, 3));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null instead of an exception when the platform offers no MD5 digest.
            return null;
        }
    }

    @TargetApi(21)
    public static SoundPool createSoundPoolModern(int streams) {
        AudioAttributes audioAttribute = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        return new SoundPool.Builder()
                .setMaxStreams(streams)
                .setAudioAttributes(audioAttribute)
                .build();
    }

    public static SoundPool createSoundPoolLegacy(int streams) {
        return new SoundPool(streams, AudioManager.STREAM_MUSIC, 0);
    }

    public static SoundPool createSoundPool(int streams) {
        // SoundPool.Builder and AudioAttributes exist only from API 21, which is why the modern
        // variant carries @TargetApi(21); older devices get the constructor form on the music
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return createSoundPoolModern(streams);
        }

        return createSoundPoolLegacy(streams);
    }

    public static int randomInt(int maxRange) {
        Random r = new Random();
        // The bound of nextInt is exclusive, so adding 1 makes maxRange itself reachable: maxRange
        // 2 yields 0, 1 or 2.
        return r.nextInt(maxRange + 1);
    }
}
