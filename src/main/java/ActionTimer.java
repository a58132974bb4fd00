/**
 * The clock of the board in milliseconds. It runs while enabled is set, from the first key of a
 * game until the board is left.
 */
public final class ActionTimer {

    public static int tickRef = 0;

    public static boolean enabled = false;

    /**
     * Called once a frame by the board with the frame time.
     */
    public static final void advance(int frameDelta) {
        if (enabled) {
            tickRef += frameDelta;
        }
    }
}
