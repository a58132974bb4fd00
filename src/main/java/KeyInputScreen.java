import javax.microedition.lcdui.Canvas;

/**
 * Reads key events and tracks the key state
 * of the phone's keypad.
 */
public final class KeyInputScreen extends KeyStateTracker {

    /**
     * True if the zero key was pressed before the last update.
     */
    public boolean zeroKeyHeld;

    
    /**
     * When true, a pressed right soft key stays
     * set across updates until it is released.
     */
    public boolean keyRepeatEnabled = false;
    

    /**
     * Resets the key state and the zero key flag.
     */
    public final void reset() {
        super.reset();
        zeroKeyHeld = false;
    }


    /**
     * Called whenever a key is pressed on the PhoneCanvas.
     */
    public final void keyPressed(Canvas canvas, int keyCode) {
        // Special key codes are tested before the game action, so they never set directional bits.
        int id = safeGameAction(canvas, keyCode);

        // Handle special keys
        if(keyCode == -6) {
            // Bits: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 0x200 for -6, 0x400 for -7, 0x800
            // zero key, 0x1000 for -11.
            keyState |= 0x200;
            return;
        }
        if(keyCode == -7) {
            keyState |= 0x400;
            return;
        }
        if(keyCode == -11) {
            keyState |= 0x1000;
            return;
        }

        // Handle directional keys
        switch(id) {
            case Canvas.UP: 
            keyState |= 1;
            return;
            case Canvas.DOWN:
            keyState |= 2;
            return;
            case Canvas.LEFT: 
            keyState |= 4;
            return;
            case Canvas.RIGHT:
            keyState |= 8; 
            return;
            case Canvas.FIRE: 
            keyState |= 0x10;
            return;
        }

        // Handle zeroKey
        switch(keyCode) {
        // The zero key is reached only when no directional or fire action matched its key code.
        case Canvas.KEY_NUM0: 
            keyState |= 0x800;
            break;
        }
    }


    /**
     * Called whenever a key is released on the PhoneCanvas.
     */
    public final void keyReleased(Canvas canvas, int keyCode) {
        // With key repeat, clear the held right soft key
	if(keyRepeatEnabled) {
            if(keyCode == -7) {
	        keyState &= ~0x400;
            }
	}
    }


    /**
     * Clear the key state after each update, keeping a held
     * right soft key when key repeat is enabled.
     */
    public final boolean updateFlags() {
        // This runs before keyState is cleared below.
        super.updateFlags();

	// With repeat only the right soft key is kept,
	// all other keys are zeroed out
	if(keyRepeatEnabled) {
            // 1024 is 0x400. Only the right soft key bit carries into the next update.
            keyState = (previousKeyState & 0x400) != 0 ? 1024 : 0;
	}
	else {
	    keyState = 0;
	}

        // Remember whether the zero key was pressed
        zeroKeyHeld = (previousKeyState & 0x800) != 0;

        anyKeyPressed = previousKeyState != 0;
        return anyKeyPressed;
    }
}
