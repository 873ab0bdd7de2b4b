package app.game;

public class DelayConfig {
    public static int minValue;
    public static int maxValue;
    public static int handWidth;
    public static int handHeight;
    public static int spacing;

    /**
     * The arguments may come in either order, and the smaller becomes minValue. For example, (900,
     * 300) gives min 300, max 900, handWidth 150 and spacing 64 (900/14 with integer division).
     */
    public static void configure(int first, int second) {
        if (second > first) {
            minValue = first;
            maxValue = second;
        } else {
            minValue = second;
            maxValue = first;
        }
        handWidth = minValue / 2;
        handHeight = minValue / 2;
        spacing = maxValue / 14;
    }
}
