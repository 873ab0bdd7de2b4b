/*
 * Checks the pure helpers: move comparison, delay configuration, MD5 hex output and bounded random
 * ints.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

    @Test
    public void movesBeatCyclically() {
        // Row is the player's move and column the opponent's, with 0 rock, 1 paper, 2 scissors; 1
        // means the player wins, so compareMoves(0, 2) is 1 and compareMoves(2, 0) is -1.
        int[][] expected = {{0, -1, 1}, {1, 0, -1}, {-1, 1, 0}};
        for (int m = 0; m < 3; m++) {
            for (int o = 0; o < 3; o++) {
                assertEquals(m + " vs " + o, expected[m][o], RpsResolver.compareMoves(m, o));
            }
        }
        // A move outside 0 to 2 gives -2.
        assertEquals(-2, RpsResolver.compareMoves(3, 0));
    }

    @Test
    public void delaysTakeEitherArgumentOrder() {
        // configure orders its two arguments itself, so both orders give min 300 and max 900.
        for (int[] args : new int[][] {{900, 300}, {300, 900}}) {
            DelayConfig.configure(args[0], args[1]);
            assertEquals(300, DelayConfig.minValue);
            assertEquals(900, DelayConfig.maxValue);
            assertEquals(150, DelayConfig.handWidth);
            assertEquals(150, DelayConfig.handHeight);
            assertEquals(64, DelayConfig.spacing);
        }
    }

    @Test
    public void md5IsLowercaseZeroPaddedHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5Hex(""));
    }

    @Test
    public void randomIntCoversZeroToMaxInclusive() {
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 1000; i++) {
            // With 1000 draws, missing any of the three values is practically impossible.
            seen[AppUtils.randomInt(2)] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        assertThrows(IllegalArgumentException.class, () -> AppUtils.randomInt(-1));
    }
}
