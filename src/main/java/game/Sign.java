/*
 * Returns -1, 0 or 1 according to the sign of an int.
 */
package game;

public class Sign {
    public static final int signum(int i) {
        if (i < 0) {
            return -1;
        }
        if (i != 0) {
            return 1;
        }
        return 0;
    }
}
