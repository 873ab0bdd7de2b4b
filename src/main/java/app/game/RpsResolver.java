/*
 * Decides a round from two move codes 0 to 2, returning 1 when the first wins, -1 when it loses, 0
 * on a tie, and -2 when the first code is outside that range or the second is.
 */
package app.game;

public class RpsResolver {
    public static int compareMoves(int _mSelectedValue, int _oSelectedValue) {
        // Each code beats the one below it cyclically: 1 beats 0, 2 beats 1, 0 beats 2.
        switch (_mSelectedValue) {
            case 0:
                if (_oSelectedValue == 0) return 0;
                if (_oSelectedValue == 1) return -1;
                if (_oSelectedValue == 2) return 1;

                break;
            case 1:
                if (_oSelectedValue == 0) return 1;
                if (_oSelectedValue == 1) return 0;
                if (_oSelectedValue == 2) return -1;

                break;
            case 2:
                if (_oSelectedValue == 0) return -1;
                if (_oSelectedValue == 1) return 1;
                if (_oSelectedValue == 2) return 0;

                break;
        }

        // Unknown move value
        return -2;
    }
}
