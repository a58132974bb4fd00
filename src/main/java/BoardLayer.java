import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class BoardLayer
        extends Game {
    protected ScubaSolitaire game;

    BoardLayer(int id, ScubaSolitaire game, BackdropScreen snapshot, int scrollType, int delay)
            throws IOException {
        super(id, scrollType, delay);

        this.game = game;
    }
    
    public final void advance(int scroll) {
        super.advance(scroll);
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);

        // Marked dirty after every paint.
        dirty = true;
    }

    /**
     *  Once the loader thread has finished, drops it and shows the
     *  tutorial if it has not been seen yet.
     */
    public final int handleScroll(int delta) {
        int result = super.handleScroll(delta);

        // loaderThread must be non-null while animationsEnabled is set; clearing the flag keeps
        // this block to one run.
        if (Solitaire.animationsEnabled && !game.loaderThread.isAlive()) {
            game.loaderThread = null;

            if (!Solitaire.tutorialSeen) {
                if (Solitaire.leftHanded) {
                    Actions.showLeftTutorial();
                }
                else {
                    Actions.showRightTutorial();
                }
            }

            Solitaire.animationsEnabled = false;
        }

        return result;
    }

    public final void update() {
        // Drops the game reference before the base class update.
        game = null;
        super.update();
    }

    public final void resetScore() {
        scrollTotal = 0;
    }
}
