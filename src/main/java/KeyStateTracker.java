import javax.microedition.lcdui.Canvas;

/**
 * Tracks the current state of keyboard keys in a bitfield.
 * Provides boolean flags for commonly used directional and action keys.
 * Detects the left/right soft keys by their raw key codes (-6 and -7).
 */
public class KeyStateTracker {
    public boolean anyKeyPressed;

    public boolean upPressed;

    public boolean downPressed;

    public boolean leftPressed;

    public boolean rightPressed;

    public boolean firePressed;

    public boolean leftSoftPressed;

    public boolean rightSoftPressed;

    /** Bitfield encoding currently held keys. */
    protected int keyState;

    /** Snapshot of keyState from the last update. */
    protected int previousKeyState;

    public KeyStateTracker() {
        reset();
    }

    /** Resets all flags and key state to zero. */
    public void reset() {
        anyKeyPressed = false;
        firePressed = false;
        rightPressed = false;
        leftPressed = false;
        downPressed = false;
        upPressed = false;
        rightSoftPressed = false;
        leftSoftPressed = false;

        previousKeyState = 0;
        keyState = 0;
    }

    /**
     * Handles key press events, setting the corresponding state bit.
     * Recognizes both game actions (via canvas translation) and soft keys
     * (raw keyCode values -6 and -7).
     */
    public void keyPressed(Canvas c, int keyCode) {
        // getGameAction may reject key codes with no game action, such as soft-key codes. The safe
        // wrapper returns 0 for those.
        int gameAction = safeGameAction(c, keyCode);

        // Soft keys are checked first and return early, so they never set a game-action bit.
        if (keyCode == -6) {
            // Bit layout: 1 up, 2 down, 4 left, 8 right, 16 fire, 32-256 GAME_A to GAME_D, 512
            // left soft, 1024 right soft.
            keyState |= 512;
            return;
        }

        if (keyCode == -7) {
            keyState |= 1024;
            return;
        }

        switch (gameAction) {
            case 1:
                keyState |= 1;
                break;

            // LEFT is action 2 but bit 4, and DOWN is action 6 but bit 2. The bits do not follow
            // the Canvas action numbers.
            case 2:
                keyState |= 4;
                break;

            case 5:
                keyState |= 8;
                break;

            case 6:
                keyState |= 2;
                break;

            case 8:
                keyState |= 16;
                break;

            case 9:
                keyState |= 32;
                break;

            case 10:
                keyState |= 64;
                break;

            case 11:
                keyState |= 128;
                break;

            case 12:
                keyState |= 256;
                break;
        }
    }

    /**
     * Safely translates a raw key code to a game action.
     * Returns 0 (no action) instead of throwing if the canvas or keyCode is invalid.
     */
    protected final int safeGameAction(Canvas c, int keyCode) {
        int action = 0;
        try {
            // Per MIDP, getGameAction throws IllegalArgumentException for a key code that is not
            // valid.
            action = c.getGameAction(keyCode);
        } catch (Exception e) {
            action = 0;
        }
        return action;
    }

    /** Handles key release events, clearing the corresponding state bit. */
    public void keyReleased(Canvas c, int keyCode) {
        int gameAction = safeGameAction(c, keyCode);

        if (keyCode == -6) {
            keyState &= ~512;
            return;
        }

        if (keyCode == -7) {
            keyState &= ~1024;
            return;
        }

        // These cases must clear the same bits that keyPressed sets, or a key would read as held
        // forever.
        switch (gameAction) {
            case 1:
                keyState &= ~1;
                break;

            case 2:
                keyState &= ~4;
                break;

            case 5:
                keyState &= ~8;
                break;

            case 6:
                keyState &= ~2;
                break;

            case 8:
                keyState &= ~16;
                break;

            case 9:
                keyState &= ~32;
                break;

            case 10:
                keyState &= ~64;
                break;

            case 11:
                keyState &= ~128;
                break;

            case 12:
                keyState &= ~256;
                break;
        }
    }

    /**
     * Takes a snapshot of the current key state, then derives all boolean
     * flags from it.
     * 
     * @return true if any key is currently held
     */
    public boolean updateFlags() {
        // The flags show what is held at this call. A press and release between two calls is never
        // seen.
        previousKeyState = keyState;

        upPressed = (previousKeyState & 1) != 0;

        downPressed = (previousKeyState & 2) != 0;

        rightPressed = (previousKeyState & 8) != 0;

        leftPressed = (previousKeyState & 4) != 0;

        firePressed = (previousKeyState & 16) != 0;

        leftSoftPressed = (previousKeyState & 512) != 0;

        rightSoftPressed = (previousKeyState & 1024) != 0;

        // GAME_A to GAME_D have no flag of their own but still count toward anyKeyPressed.
        anyKeyPressed = previousKeyState != 0;

        return anyKeyPressed;
    }
}
