import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 *  Main controller class for the sprite game framework.
 */ 

public class GameMIDlet
        extends MIDlet
        implements Runnable {
    
    public static boolean soundEnabled = false;
    
    public static String version;
    
    /**
     * Milliseconds between the last two update cycles, set by updateSprites and limited in
     * hideGame.
     */
    public int frameDelta;
    /**
     * Kept as a truncated int; the difference of two truncated times is still right while the real
     * gap fits in an int.
     */
    public int lastFrameTime;

    /** Display the canvas and alerts are shown on. */
    protected Display display;

    private GameCanvas canvas;
    /**
     * Clearing running ends the game loop at its next check; destroyed only stops wakeThread from
     * notifying.
     */
    private boolean running = true, destroyed;

    public int state = STATE_NONE;
    /**
     * The game loop waits on this monitor and wakeThread notifies it.
     */
    private Object lock = new Object();

    private Vector sprites;
    private Vector pendingSprites;
    /**
     * Set by addSprite and removeSprite, cleared when processSpriteChanges applies the changes.
     */
    private boolean listChanged;

    /**
     *  Creates the empty sprite lists.
     */
    protected void initSprites() {
        sprites = new Vector();
        pendingSprites = new Vector();
        listChanged = false;
    }

    /**
     *  Disposes every sprite and drops the sprite lists.
     */
    protected final void disposeSprites() {
        // Every sprite gets update before the lists are dropped; afterwards both lists are null
        // and only the methods that check for null can still run.
        for (int i = sprites.size(); --i >= 0;) {
            Component sprite = (Component) sprites.elementAt(i);

            sprite.update();
        }
        sprites.removeAllElements();
        sprites = null;
        pendingSprites = null;
        listChanged = false;
    }
    
    protected final GameCanvas createCanvas() {
        GameCanvas canvas = new GameCanvas(this);

        canvas.setFullScreenMode(true);
        return canvas;
    }

    public final static int STATE_NONE = 0;
    public final static int STATE_PAUSED = 1;
    public final static int STATE_RUNNING = 2;
    public final static int STATE_DESTROYED = 3;
    
    /**
     *  If the game is running, pauses every sprite and the clock and
     *  moves to {@link #STATE_PAUSED}. In any state all audio is stopped.
     */
    protected synchronized void pauseGame() {
        if (state == STATE_RUNNING) {
            if (sprites != null) {
                for (int len = sprites.size(), i = 0; i < len; ++i) {
                    Component sprite = (Component) sprites.elementAt(i);

                    sprite.pause();
                }
            }

            pauseClock();

            // Only a running game becomes paused.

            state = STATE_PAUSED;
        }

        Audio.close();
    }

    /**
     *  If the game is paused, moves to {@link #STATE_RUNNING}, resumes
     *  the clock and wakes the game loop. Other states are left alone.
     */
    protected synchronized void resumeGame() {
        if (state == STATE_PAUSED) {
            state = STATE_RUNNING;
            resumeClock();
            wakeThread();
        }
    }

    /**
     *  Calls {@link Component#resume} on every sprite.
     */
    protected void hideGame() {
        if (sprites != null) {
            for (int len = sprites.size(), i = 0; i < len; ++i) {
                Component sprite = (Component) sprites.elementAt(i);

                sprite.resume();
            }
        }
    }

    /**
     *  Queues the given sprite to be added on the next list update.
     */
    public final void addSprite(Component sprite) {
        pendingSprites.addElement(sprite);
        listChanged = true;
    }

    /**
     *  Marks the given sprite for removal. It is taken out of the list
     *  and disposed on the next list update.
     */
    public final void removeSprite(Component sprite) {
        sprite.locked = true;
        listChanged = true;
    }

    /**
     *  Wakes up the game loop so that the next frame is processed
     *  without waiting for the current timeout to expire.
     */
    public final void wakeThread() {
        // Locks the canvas before the lock object, the same order the update cycle uses, so a wake
        // call waits until a running cycle ends.
        synchronized (canvas) {
            if (!destroyed) {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    }

    /**
     *  Stops the audio, destroys the MIDlet and notifies the application
     *  manager that it has been destroyed.
     */
    public final void quit() {
        try {
            Audio.close();

            destroyed = true;
            destroyApp(false);
            notifyDestroyed();
        }
        catch (Exception e) {
            // Swallowed.
        }
    }

    public GameMIDlet() {
        GameMIDlet.version = getAppProperty("MIDlet-Version");
        display = Display.getDisplay(this);
        canvas = createCanvas();
    }

    protected final void startApp()
            throws MIDletStateChangeException {
        if (state == STATE_NONE) {
            state = STATE_RUNNING;
            initSprites();
            
            startTime = System.currentTimeMillis();

            display.setCurrent(canvas);
            // Applies the sprites queued by initSprites so they are in the list before the first
            // cycle.
            processSpriteChanges();
            // Must be set before the game loop thread starts.
            lastFrameTime = (int) System.currentTimeMillis();
            new Thread(this).start();
        }
        else if (state == STATE_PAUSED) {
            resumeGame();
        }
    }
    
    private long startTime = -1;
    // Time when the clock was paused, zero while the clock runs.
    private long pauseTime;
    // Milliseconds since the start, not counting paused time.
    private int elapsed;
    
    public final synchronized void resumeClock() {
        if (pauseTime != 0) {
            // Moves the start forward by the paused span so elapsed excludes it: paused at 10,000
            // and resumed at 13,000 shifts startTime by 3,000.
            startTime += (int) (System.currentTimeMillis() - pauseTime);
            pauseTime = 0;
        }
    }
    
    public final synchronized void pauseClock() {
        // Repeated pauses keep the first pause time.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }

    protected final void pauseApp() {
        pauseGame();
    }

    /**
     * Stops the game loop and disposes all sprites. Calling it more than
     * once has no further effect.
     */
    protected final void destroyApp(boolean unconditionally)
            throws MIDletStateChangeException {
        if (state != STATE_DESTROYED) {
            state = STATE_DESTROYED;
            running = false;

            disposeSprites();
        }
    }

    public final void run() {
        int waitTime;

        while (running) {
            try {
                // Sprites are only updated while the clock is not paused.

                if (pauseTime == 0) {
                    // Stored in the field that processSpriteChanges passes to applyRequests.
                    elapsed = (int) (System.currentTimeMillis() - startTime);
                    waitTime = updateSprites();
                }
                else {
                    // Wait until the thread is notified.

                    waitTime = Integer.MAX_VALUE;
                }

                synchronized (lock) {
                    try {
                        if (Integer.MAX_VALUE == waitTime) {
                            waitTime = 0; // Sleeps until notified.
                        }

                        // updateSprites never returns a finite wait below 1, because wait(0) would
                        // block until notified.
                        lock.wait(waitTime);
                    } 
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Throwable t) {
                // Any throwable ends the loop for good after showing the alert.
                display.setCurrent(new Alert("Fatal error", t.toString(), null, null));
                t.printStackTrace();
                return; // Terminates the execution of the thread.
            }
        }
    }

    public final void markFrameTime() {
        lastFrameTime = (int) System.currentTimeMillis();
    }

    /**
     * Runs one update cycle over the visible sprites, applies pending list
     * changes and repaints the canvas. Returns how long the loop may wait
     * before the next cycle.
     */
    private final int updateSprites() {
        int result = Integer.MAX_VALUE;
        // Holds the current time first and is reused below as the cycle duration.
        int elapsed = (int) System.currentTimeMillis();

        synchronized (canvas) {
            frameDelta = elapsed - lastFrameTime;
            lastFrameTime = elapsed;

            try {
                if (Component.current != null) {
                    Component.current.updateFlags();
                }

                // Stops early if destroyApp clears running during the cycle.
                for (int len = sprites.size(), i = 0; (i < len) && running; ++i) {
                    Component sprite = (Component) sprites.elementAt(i);

                    if (sprite.visible) {
                        // Each visible sprite returns how long it can wait; the smallest wait
                        // across sprites wins. Hidden sprites are not advanced.
                        int time = sprite.handleScroll(frameDelta);

                        if (time < result) {
                            result = time;
                        }
                    }
                }
            }
            catch (Exception e) {
            }

            if (running) {
                if (processSpriteChanges()) {
                    // A changed list asks for the next cycle almost at once.
                    result = 1;
                }
                
                // Subtract the time this cycle took from the wait time.
                
                elapsed = ((int) System.currentTimeMillis() - elapsed);
                
                // A request of 40 ms with a 15 ms cycle waits 25 ms; a 50 ms cycle clamps to 1.
                // MAX_VALUE is kept so the loop sleeps until notified.
                if (Integer.MAX_VALUE != result &&
                		(result -= elapsed) < 1) {
                    result = 1;
                }
            }
        }

        if (running && state == STATE_RUNNING) {
            try {
                canvas.repaintNow();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }

    public final void paintSprites(Graphics g) {
        for (int len = sprites.size(), i = 0; i < len; ++i) {
            Component sprite = (Component) sprites.elementAt(i);

            // Only interactive sprites are drawn, in list order, so later sprites paint over
            // earlier ones.
            if (sprite.interactive) {
                sprite.paint(g);
            }
        }
    }

    /**
     * Removes and disposes the sprites marked for removal, inserts the
     * pending sprites in order, and lets every sprite apply its requests.
     * Returns whether anything changed.
     */
    public final boolean processSpriteChanges() {
        boolean changed = false;

        // Removals run before insertions, so a sprite removed and re-added in one cycle ends up in
        // the list.
        if ((listChanged)) {
            listChanged = false;

            // Eliminate the removed sprites.

            for (int len = sprites.size(), i = 0; i < len;) {
                Component sprite = (Component) sprites.elementAt(i);

                if (sprite.locked) {
                    sprites.removeElementAt(i);
                    sprite.update();
                    // The next element has shifted into slot i, so i stays.
                    --len;
                    changed = true;
                }
                else {
                    ++i;
                }
            }

            for (int len = (null != pendingSprites ? pendingSprites.size() : 0), i = 0; i < len; ++i) {
                Component sprite = (Component) pendingSprites.elementAt(i);

                // Insert before the first sprite whose order value is not lower.

                int j = 0;

                // The list stays sorted ascending; a new sprite goes before existing ones with the
                // same value and is painted beneath them.
                for (int count = sprites.size(); j < count; ++j) {
                    Component sprite2 = (Component) sprites.elementAt(j);

                    if (sprite2.order >= sprite.order) {
                        break;
                    }
                }

                sprite.start(this);

                sprites.insertElementAt(sprite, j);
                changed = true;
            }

            if (null != pendingSprites) {
                pendingSprites.removeAllElements();
            }

            // Keeps the time spent on list changes out of the next frameDelta.
            markFrameTime();
        }

        // applyRequests is on the left of the || so every sprite gets it on every call, even after
        // a change is found.
        for (int i = (null != sprites ? sprites.size() : 0); --i >= 0; changed = ((Component) sprites.elementAt(i))
                .applyRequests(elapsed) ||
                changed);
        return changed;
    }
}
