/*
 * Holds one shared pair of ints in static fields; setPair writes both and resetPair sets both to
 * 0.
 */
package app.friends.child;

public class PairStore {

    public static int primary;
    public static int secondary;

    public static void setPair(int first, int second) {
        primary = first;
        secondary = second;
    }

    public static void resetPair() {
        primary = 0;
        secondary = 0;
    }
}
