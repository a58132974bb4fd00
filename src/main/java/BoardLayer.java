import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class BoardLayer
        extends Game {
    protected ScubaSolitaire game;

    BoardLayer(int order, ScubaSolitaire game, BackdropScreen snapshot, int type, int screen)
            throws IOException {
        super(order, type, screen);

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
     *  Once the submitter has finished, drops it and shows the
     *  tutorial if it has not been seen yet.
     */
    public final int handleScroll(int delta) {
        int result = super.handleScroll(delta);

        // submitter must be non-null while animationsEnabled is set; clearing the flag keeps
        // this block to one run.
        if (Solitaire.animationsEnabled && !game.submitter.isAlive()) {
            game.submitter = null;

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
