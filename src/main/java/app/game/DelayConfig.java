package app.game;

public class DelayConfig {
    public static int minValue;
    public static int maxValue;
    public static int firstStep;
    public static int secondStep;
    public static int thirdStep;

    /**
     * The arguments may come in either order, and the smaller becomes minValue. For example, (900,
     * 300) gives min 300, max 900, firstStep 150 and thirdStep 64 (900/14 with integer division).
     */
    public static void configure(int first, int second) {
        if (second > first) {
            minValue = first;
            maxValue = second;
        } else {
            minValue = second;
            maxValue = first;
        }
        firstStep = minValue / 2;
        secondStep = minValue / 2;
        int sixth = minValue / 6;
        int twelfth = maxValue / 12;
        thirdStep = maxValue / 14;
    }
}
