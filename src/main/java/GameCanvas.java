import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
        extends Canvas {
    private GameMIDlet midlet;

    /** The canvas of the running MIDlet, for the static calls of the start-up screen. */
    private static GameCanvas instance;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        instance = this;
    }

    /**
     *  Called when the intro animation starts: keeps the loading time out of the next
     *  frame delta, so the animation starts from its first frame.
     */
    static final void startIntro() {
        instance.midlet.markFrameTime();
    }

    /**
     *  Ends the start-up screen: it leaves the sprite list on the next update, which
     *  calls its update().
     */
    static final void screenFinished(LoadListener screen) {
        instance.midlet.removeSprite(screen);
    }

    /**
     *  Repaints the canvas if it is shown and waits until the paint is
     *  done.
     */
    final void repaintNow() {
        // Nothing is painted while hidden; serviceRepaints blocks until paint returns.
        if (isShown()) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     *  Paints the current state of the game by invoking the paintSprites
     *  method.
     *
     *  @see  Component#paint
     */
    protected final void paint(Graphics g) {
        try {
            midlet.paintSprites(g);
        }
        catch (Throwable t) {}
    }

    /**
     *  Passes the pressed key to the current key handler and wakes the
     *  game loop.
     *
     *  @param  keyCode The code of the button that was pressed.
     */
    protected final synchronized void keyPressed(int keyCode) {
        // Synchronized on the canvas, the monitor the update cycle holds, so key handling never
        // runs during a cycle.
        if (Component.current != null) {
            Component.current.keyPressed(this, keyCode);
            midlet.wakeThread();
        }
    }

    /**
     *  Passes the released key to the current key handler.
     *
     *  @param  keyCode The code of the button that was released.
     */
    protected final synchronized void keyReleased(int keyCode) {
        if (Component.current != null) {
            Component.current.keyReleased(this, keyCode);
        }
    }

    /**
     *  Wakes the game loop when a key handler is installed.
     */
    protected final synchronized void pointerPressed(int x, int y) {
        if (Component.current != null) {
            midlet.wakeThread();
        }
    }

    protected final synchronized void pointerDragged(int x, int y) {
    }

    protected final synchronized void pointerReleased(int x, int y) {
    }

    /**
     * Canvas visibility drives pause and resume.
     */
    protected final void showNotify() {
        midlet.resumeGame();
    }

    protected final void hideNotify() {
        midlet.pauseGame();
    }
}
