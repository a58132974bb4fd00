import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
        extends Canvas {
    private GameMIDlet midlet;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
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
     *  @see  Sprite#paint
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
        if (Sprite.current != null) {
            Sprite.current.keyPressed(this, keyCode);
            midlet.wakeThread();
        }
    }

    /**
     *  Passes the released key to the current key handler.
     *
     *  @param  keyCode The code of the button that was released.
     */
    protected final synchronized void keyReleased(int keyCode) {
        if (Sprite.current != null) {
            Sprite.current.keyReleased(this, keyCode);
        }
    }

    /**
     *  Wakes the game loop when a key handler is installed.
     */
    protected final synchronized void pointerPressed(int x, int y) {
        if (Sprite.current != null) {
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
