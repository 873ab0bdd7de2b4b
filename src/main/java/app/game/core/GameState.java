/*
 * Holds the game screen's shared static state: the score counters, the layout that Hand and Score
 * views attach themselves to, two sound pools, the background music player and the loaded sound
 * ids. Every user reads these statics directly, so gameLayout must be set before any hand or score
 * is built.
 */
package app.game.core;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.RelativeLayout;

import app.game.AppUtils;

/**
 * State shared by the game screen: the scores of the current game, the layout that hands and
 * scores are added to, and the sounds.
 */
public class GameState {
    public static int playerWins;
    public static int opponentWins;
    public static int turns;

    public static RelativeLayout gameLayout;
    public static SoundPool gamePool = AppUtils.createSoundPool(4);
    public static SoundPool effectPool = AppUtils.createSoundPool(4);
    public static MediaPlayer backgroundMusic;
    /**
     * Stream id of the looping prepare sound in gamePool; Hand.stopWaiting stops the sound through
     * this id.
     */
    public static int loopStreamId;

    public static int winSound, drawSound, lossSound, playSound, prepareSound, clickSound, resetSound;
    public static int smileBabySound, smileGirlSound, smileBoySound, smileWomanSound, smileManSound,
            smileKillerSound;
    public static int cryBabySound, cryGirlSound, cryBoySound, cryWomanSound, cryManSound;
    public static int vocalByeSound, vocalComeOnBuddySound, vocalHelloSound, vocalHiSound, vocalLetGoSound,
            vocalNoSound, vocalOhMyGodSound, vocalOkByeSound, vocalOkLetGoSound, vocalShutUpSound,
            vocalUnbelievableSound, vocalWhatSound, vocalYesSound;

    /**
     * Zeroes only the counters; the layout, pools and sound ids stay as they are.
     */
    public static void resetState() {
        playerWins = 0;
        opponentWins = 0;
        turns = 0;
    }
}
